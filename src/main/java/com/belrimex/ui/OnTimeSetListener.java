/*
 * Callback through which both picker popups deliver the chosen time as formatted text.
 */
package com.belrimex.ui;

/**
 * 时间选择回调，time 为选中的时间文本
 */
public interface OnTimeSetListener {
	void onTimeSet(String time);
}
