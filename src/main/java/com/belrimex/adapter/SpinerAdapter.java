package com.belrimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrimex.qiyunbaoshipper.app.R;

import java.util.List;

public class SpinerAdapter extends BaseAdapter {
	private List<String> mObjects;
	private LayoutInflater mInflater;

	public SpinerAdapter(Context context, List<String> objects) {

		mObjects = objects;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void refreshData(List<String> mObjects, int selIndex) {
		this.mObjects = mObjects;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public String getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.spiner_item_layout, parent,
					false);
		}
		((TextView) convertView).setText(getItem(pos));
		return convertView;
	}

	public interface IOnItemSelectListener {
		public void onItemClick(int pos);
	};
}
