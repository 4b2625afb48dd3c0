package com.belrimex.qiyunbaoshipper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrimex.qiyunbaoshipper.app.CustomMsgActivity;
import com.belrimex.qiyunbaoshipper.app.MyInfoActivity;
import com.belrimex.qiyunbaoshipper.app.MyMessageActivity;
import com.belrimex.qiyunbaoshipper.app.R;
import com.belrimex.qiyunbaoshipper.app.SettingActivity;
import com.belrimex.qiyunbaoshipper.app.ZhangDanActivity;

/**
 * 更多：我的资料、我的消息、月结账单、设置、客服留言
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {
	private final int[] ids = { R.id.tv_more_myinfo, R.id.tv_more_message, R.id.tv_more_zhangdan,
			R.id.tv_more_setting, R.id.tv_more_custommsg };
	private final Class<?>[] pages = { MyInfoActivity.class, MyMessageActivity.class, ZhangDanActivity.class,
			SettingActivity.class, CustomMsgActivity.class };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more, container, false);
		setName(view, "更多");
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == v.getId()) {
				startActivity(new Intent(getActivity(), pages[i]));
			}
		}
	}
}
