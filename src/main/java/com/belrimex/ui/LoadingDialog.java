/*
 * Builds a dialog in code with a spinning progress bar and, beside it in a horizontal
 * LinearLayout, the text 加载中 (loading).
 */
package com.belrimex.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		// setPadding takes raw pixels, not density-independent units.
		layout.setPadding(40, 30, 40, 30);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText("加载中...");
		text.setPadding(20, 20, 0, 0);
		layout.addView(text);
		setContentView(layout);
	}
}
