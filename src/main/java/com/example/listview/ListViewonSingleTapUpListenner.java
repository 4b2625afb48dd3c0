/*
 * Declares a single callback for a single tap on a list view.
 */
package com.example.listview;

public interface ListViewonSingleTapUpListenner {

	//单击的回调方法
	void onSingleTapUp();

}
