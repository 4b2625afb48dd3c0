/*
 * Keeps the stored user info taken at creation, and fills and shows title-bar text in a given
 * view. It lazily creates one alert dialog and one loading dialog per fragment and reuses them. It
 * also changes the host window's alpha.
 */
package com.belrimex.qiyunbaoshipper.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belrimex.qiyunbaoshipper.app.R;
import com.belrimex.qiyunbaoshipper.bean.LocalData;
import com.belrimex.qiyunbaoshipper.bean.UserInfo;
import com.belrimex.ui.BAlertDialog;
import com.belrimex.ui.LoadingDialog;

public class BaseFragment extends Fragment {

	protected TextView titlebar_name;
	protected TextView titlebar_right;
	protected UserInfo userInfo;
	protected BAlertDialog bAlertDialog;
	protected LoadingDialog lDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = LocalData.getInstance().getUserInfo();
	}
	protected void setName(View view, String name){
		// The view must contain titlebar_name, or findViewById returns null and setText throws.
		titlebar_name = (TextView)view.findViewById(R.id.titlebar_name);
		titlebar_name.setText(name);
		titlebar_name.setVisibility(View.VISIBLE);
	}
	protected void setRight(View view,String text){
		titlebar_right = (TextView) view.findViewById(R.id.titlebar_right);
		titlebar_right.setText(text);
		titlebar_right.setVisibility(View.VISIBLE);
	}
	public BAlertDialog getBAlertDialog(Context cx) {
		// Built on the first call only; later calls return the same dialog and ignore cx.
		if (bAlertDialog == null) {
			bAlertDialog = new BAlertDialog(cx);
		}
		return bAlertDialog;
	}
	
	public LoadingDialog getlDialog() {
		if(lDialog == null){
			// Needs the fragment attached, because getActivity() supplies the dialog's context.
			lDialog = new LoadingDialog(getActivity());
		}
		return lDialog;
	}
	/**屏幕不透明度*/
	protected void setAlpha(Float f){
		WindowManager.LayoutParams lp=getActivity().getWindow().getAttributes();
		// Window alpha runs from 0 (transparent) to 1 (opaque), so 0.5f dims the activity by half;
		// a null f throws when unboxed.
		lp.alpha = f;
		getActivity().getWindow().setAttributes(lp);
	}
	
	
	
}
