/*
 * Binds notification entries into rows with content text, time, and a delete view that starts
 * hidden and is revealed by DelSlideListView. Tapping the delete view reports the row's position
 * to the OnDeleteListioner.
 */
package com.example.listview;

import android.content.Context;
import android.view.View;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.qiyunbaoshipper.app.R;
import com.belrimex.qiyunbaoshipper.bean.MessageInfo;

import java.util.List;

/**
 * 我的通知列表：每行带一个侧滑出现的删除按钮
 */
public class MyAdapter extends CommonAdapter<MessageInfo> {
	private OnDeleteListioner mListener;

	public MyAdapter(Context context, List<MessageInfo> list) {
		super(context, list, R.layout.my_adapter_item);
	}

	public void setOnDeleteListioner(OnDeleteListioner listener) {
		mListener = listener;
	}

	public void onDataChange(List<MessageInfo> list) {
		// Forwards to the base adapter's onDateChange.
		onDateChange(list);
	}

	@Override
	public void convert(ViewHolder helper, MessageInfo item) {
		helper.setText(R.id.tv_content, item.getNoticeContent());
		helper.setText(R.id.tv_time, item.getNoticeCreatetime());
		View del = helper.getView(R.id.del_slide_delete);
		// Resets the view to hidden on each bind, since a recycled row may still carry a button
		// left visible.
		del.setVisibility(View.GONE);
		// Captured at bind time, so the click reports the position this row was last bound to.
		final int position = helper.getPosition();
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) mListener.onDelete(position);
			}
		});
	}
}
