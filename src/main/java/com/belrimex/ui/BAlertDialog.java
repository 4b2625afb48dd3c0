/*
 * Shows a dialog with a message line and an optional single button, built in code as a vertical
 * layout rather than from a layout resource. setMessage, setPositiveButton and noButton each
 * return the dialog, so the calls can be chained before show().
 */
package com.belrimex.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：一条消息，可带一个确认按钮
 */
public class BAlertDialog extends Dialog {
	private TextView message;
	private Button positive;

	public BAlertDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(40, 30, 40, 30);
		message = new TextView(context);
		message.setTextSize(16);
		layout.addView(message);
		positive = new Button(context);
		// Hidden until setPositiveButton supplies a label, so a message-only dialog has no empty
		// button.
		positive.setVisibility(View.GONE);
		layout.addView(positive);
		setContentView(layout);
	}

	public BAlertDialog setMessage(String msg) {
		message.setText(msg);
		return this;
	}

	public BAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		positive.setText(text);
		positive.setVisibility(View.VISIBLE);
		positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before calling the listener, so the listener can open another dialog
				// or finish the screen without this one staying up.
				dismiss();
				listener.onClick(v);
			}
		});
		return this;
	}

	public BAlertDialog noButton() {
		positive.setVisibility(View.GONE);
		return this;
	}
}
