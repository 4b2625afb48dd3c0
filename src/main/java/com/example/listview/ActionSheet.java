/*
 * Shows a bottom-anchored, full-width dialog inflated from a layout with a delete row and a cancel
 * row. Delete dismisses the dialog and reports 0 to the callback. Cancel, a touch outside or back
 * cancels the dialog, which reaches only cancelListener. The dialog is already showing when
 * returned, so callers can close it themselves.
 */
package com.example.listview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.belrimex.qiyunbaoshipper.app.R;

/**
 * 底部弹出的操作菜单：删除（0）/取消
 */
public class ActionSheet {

	public interface OnActionSheetSelected {
		void onClick(int whichButton);
	}

	public static Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected,
			OnCancelListener cancelListener) {
		final Dialog dlg = new Dialog(context);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View layout = LayoutInflater.from(context).inflate(R.layout.action_sheet, null);
		layout.findViewById(R.id.action_sheet_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// Uses dismiss rather than cancel, so cancelListener isn't called when delete is
				// chosen.
				actionSheetSelected.onClick(0);
			}
		});
		layout.findViewById(R.id.action_sheet_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		dlg.setContentView(layout);
		// The window is placed at the bottom and stretched to the full width after the content is
		// set.
		dlg.getWindow().setGravity(Gravity.BOTTOM);
		dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setOnCancelListener(cancelListener);
		dlg.show();
		return dlg;
	}
}
