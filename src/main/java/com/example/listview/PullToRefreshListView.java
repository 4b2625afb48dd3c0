/*
 * Plugs DelSlideListView into the pull-to-refresh container as its refreshable view.
 */
package com.example.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.belrimex.pullrefresh.PullToRefreshBase;

/**
 * 可下拉刷新、上拉加载，条目可侧滑删除的列表
 */
public class PullToRefreshListView extends PullToRefreshBase<DelSlideListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected DelSlideListView createRefreshableView(Context context, AttributeSet attrs) {
		// Passes null attributes, so XML attributes given to this view don't reach the inner list.
		return new DelSlideListView(context, null);
	}
}
