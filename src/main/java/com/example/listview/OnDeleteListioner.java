/*
 * Lets a list check whether a row may be deleted, delete it, and refresh.
 */
package com.example.listview;

public interface OnDeleteListioner {
	
	
	/**
	 * 判断该位置的条目是否可以删除
	 */
	public boolean isCandelete(int position);
	
	public void onDelete(int position);
	
	/**
	 * 返回刷新数据
	 */
	public void onBack();

}
