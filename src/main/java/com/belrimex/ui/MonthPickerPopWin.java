/*
 * Popup for picking a year and month, reported to an OnTimeSetListener as zero-padded year-month
 * text. It follows the same call order as DatePickerPopWin: construct it, call setDayView, set the
 * listener, then show it.
 */
package com.belrimex.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.belrimex.qiyunbaoshipper.app.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 月份选择弹窗，点确定后以 yyyy-MM 回调
 */
public class MonthPickerPopWin extends PopupWindow implements View.OnClickListener {

	private Context mContext;
	private NumberPicker yearPicker;
	private NumberPicker monthPicker;
	private OnTimeSetListener onTimeSetListener;

	public MonthPickerPopWin(Context context) {
		super(context);
		mContext = context;
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setDayView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.month_picker_popwin, null);
		yearPicker = (NumberPicker) view.findViewById(R.id.picker_year);
		monthPicker = (NumberPicker) view.findViewById(R.id.picker_month);
		view.findViewById(R.id.btn_pop_cancel).setOnClickListener(this);
		view.findViewById(R.id.btn_pop_ok).setOnClickListener(this);
		Calendar c = Calendar.getInstance();
		// Years run from 2000 up to the current year, so a future year can't be chosen; the picker
		// starts on the current year.
		yearPicker.setMaxValue(c.get(Calendar.YEAR));
		yearPicker.setMinValue(2000);
		yearPicker.setValue(c.get(Calendar.YEAR));
		// Months are 1 to 12, so Calendar's 0-based month gets +1 for the starting value.
		monthPicker.setMaxValue(12);
		monthPicker.setMinValue(1);
		monthPicker.setValue(c.get(Calendar.MONTH) + 1);
		setContentView(view);
	}

	public void setOnTimeSetListener(OnTimeSetListener listener) {
		onTimeSetListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_pop_ok && onTimeSetListener != null) {
			// 让手动输入的数字生效
			yearPicker.clearFocus();
			monthPicker.clearFocus();
			// The format pads both values: year 2000 with month 3 gives "2000-03".
			onTimeSetListener.onTimeSet(String.format(Locale.US, "%04d-%02d",
					yearPicker.getValue(), monthPicker.getValue()));
		}
		// Runs for both buttons, so cancel simply closes the popup.
		dismiss();
	}
}
