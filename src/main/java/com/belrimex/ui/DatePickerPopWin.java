/*
 * Popup that lets the user pick a date and a 24-hour time and hands the choice to an
 * OnTimeSetListener as zero-padded year-month-day hour:minute text. Callers construct it, call
 * setDayView to inflate the layout and preset the pickers, set the listener, and then show it.
 * onClick handles both the OK and the cancel button.
 */
package com.belrimex.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.belrimex.qiyunbaoshipper.app.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择弹窗，点确定后以 yyyy-MM-dd HH:mm 回调
 */
@SuppressWarnings("deprecation")
public class DatePickerPopWin extends PopupWindow implements View.OnClickListener {

	private Context mContext;
	/**
	 * Chooses the starting offset from now: true gives 30 minutes, false gives 60 minutes.
	 */
	private boolean isInt;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private OnTimeSetListener onTimeSetListener;

	/**
	 * @param isInt 是否是截标时间
	 */
	public DatePickerPopWin(Context context, boolean isInt) {
		super(context);
		mContext = context;
		this.isInt = isInt;
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable so the pickers' number fields can take keyboard input.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setDayView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.date_picker_popwin, null);
		datePicker = (DatePicker) view.findViewById(R.id.picker_date);
		timePicker = (TimePicker) view.findViewById(R.id.picker_time);
		view.findViewById(R.id.btn_pop_cancel).setOnClickListener(this);
		view.findViewById(R.id.btn_pop_ok).setOnClickListener(this);
		// 截标时间须比当前晚20分钟以上，默认30分钟后；提货、到货时间默认1小时后
		Calendar c = Calendar.getInstance();
		// Calendar.add carries over into the hour, day, month and year, so at 23:45 with isInt
		// false the pickers start at 00:45 on the next day.
		c.add(Calendar.MINUTE, isInt ? 30 : 60);
		// Calendar and DatePicker both count months from 0, so the value passes through unchanged.
		// The null change listener means the values are read only when OK is tapped.
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
		// setDayView has to run before the popup is shown, because onClick reads datePicker and
		// timePicker, which are assigned only here.
		setContentView(view);
	}

	public void setOnTimeSetListener(OnTimeSetListener listener) {
		onTimeSetListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Cancel, or OK with no listener set, only closes the popup.
		if (v.getId() == R.id.btn_pop_ok && onTimeSetListener != null) {
			// 让手动输入的数字生效
			datePicker.clearFocus();
			timePicker.clearFocus();
			// getMonth is 0-based, hence the +1, so month index 0 prints as 01. Locale.US keeps
			// the digits ASCII whatever the device locale.
			onTimeSetListener.onTimeSet(String.format(Locale.US, "%04d-%02d-%02d %02d:%02d",
					datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
					timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
		}
		dismiss();
	}
}
