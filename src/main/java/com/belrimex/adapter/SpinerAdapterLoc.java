/*
 * Binds a list of AddressInfo to spinner rows, each row showing the address name in a top TextView
 * and the full address in a bottom one. The list is supplied at construction and can be swapped
 * with refreshData; getCount, getItem and getView all read the current list, so the list must be
 * non-null before the adapter is shown. Rows are inflated once and then recycled, with their two
 * TextViews cached in a ViewHolder stored as the row's tag.
 */
package com.belrimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrimex.qiyunbaoshipper.app.R;
import com.belrimex.qiyunbaoshipper.bean.AddressInfo;

import java.util.List;

public class SpinerAdapterLoc extends BaseAdapter {
	private List<AddressInfo> mObjects;
	private LayoutInflater mInflater;

	public SpinerAdapterLoc(Context context, List<AddressInfo> objects) {

		mObjects = objects;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the backing list by reference, so later changes to the caller's list show up in the
	 * adapter.
	 */
	public void refreshData(List<AddressInfo> mObjects, int selIndex) {
		this.mObjects = mObjects;
		if (selIndex < 0) {
			selIndex = 0;
		}
		if (selIndex >= this.mObjects.size()) {
			selIndex = this.mObjects.size() - 1;
		}
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public AddressInfo getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The row id is simply the position, so ids follow the current list order.
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// A null convertView means no recycled row: inflate one, look up both TextViews once and
		// keep them in the tag; a recycled row reads them back from its tag instead.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.spiner_item_layout_loc,
					null);
			viewHolder = new ViewHolder();
			viewHolder.top = (TextView) convertView.findViewById(R.id.tv_top);
			viewHolder.bottom = (TextView) convertView
					.findViewById(R.id.tv_bottom);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AddressInfo address = getItem(pos);
		viewHolder.top.setText(address.getAddr_name());
		viewHolder.bottom.setText(address.getAddress());
		return convertView;
	}

	public static class ViewHolder {
		public TextView top;
		public TextView bottom;
	}

	public interface IOnItemSelectListenerLoc {
		public void onItemClick(int pos);
	};
}
