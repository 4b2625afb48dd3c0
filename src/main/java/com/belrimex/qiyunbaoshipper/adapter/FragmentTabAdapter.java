package com.belrimex.qiyunbaoshipper.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 底部RadioGroup切换Fragment：选中第i个RadioButton时显示第i个Fragment（首次添加），隐藏其余的。
 * show/hide不会触发生命周期，所以对已在运行的Fragment手动调用onPause/onResume。
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	/** 当前选中的RadioButton的id */
	public static int whichclick;
	private FragmentActivity fragmentActivity;
	private List<Fragment> fragments;
	private int fragmentContentId;
	private RadioGroup rgs;
	private boolean[] added;
	private int currentTab;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
		this.fragmentActivity = fragmentActivity;
		this.fragments = fragments;
		this.fragmentContentId = fragmentContentId;
		this.rgs = rgs;
		added = new boolean[fragments.size()];
		whichclick = rgs.getChildAt(0).getId();
		showTab(0);
		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		for (int i = 0; i < rgs.getChildCount() && i < fragments.size(); i++) {
			if (rgs.getChildAt(i).getId() == checkedId) {
				whichclick = checkedId;
				showTab(i);
				if (onRgsExtraCheckedChangedListener != null) {
					onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
				}
				return;
			}
		}
	}

	private void showTab(int index) {
		Fragment current = fragments.get(currentTab), fragment = fragments.get(index);
		if (current != fragment && current.isResumed()) {
			current.onPause();
		}
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			if (i != index && added[i]) {
				ft.hide(fragments.get(i));
			}
		}
		if (added[index]) {
			ft.show(fragment);
		} else {
			ft.add(fragmentContentId, fragment);
			added[index] = true;
		}
		ft.commitAllowingStateLoss();
		// 首次添加的Fragment由生命周期自己调用onResume
		if (current != fragment && fragment.isResumed()) {
			fragment.onResume();
		}
		currentTab = index;
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}

	/** 切换后的额外处理，index为选中的位置 */
	public static class OnRgsExtraCheckedChangedListener {
		public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
		}
	}
}
