package com.belrimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.belrimex.base.CityInfo;
import com.belrimex.pinyin.AssortPinyinList;
import com.belrimex.pinyin.HashList;
import com.belrimex.qiyunbaoshipper.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 城市按拼音首字母分组（A-Z，#在最后）
 */
public class PinyinAdapter extends BaseExpandableListAdapter {
	private AssortPinyinList assort = new AssortPinyinList();
	private LayoutInflater mInflater;

	public PinyinAdapter(Context context, List<CityInfo> cities) {
		mInflater = LayoutInflater.from(context);
		List<CityInfo> sorted = new ArrayList<CityInfo>(cities);
		Collections.sort(sorted, new Comparator<CityInfo>() {
			@Override
			public int compare(CityInfo a, CityInfo b) {
				String ka = assort.getFirstChar(a), kb = assort.getFirstChar(b);
				return ka.equals(kb) ? 0 : "#".equals(ka) ? 1 : "#".equals(kb) ? -1 : ka.compareTo(kb);
			}
		});
		for (CityInfo city : sorted) {
			assort.getHashList().add(city);
		}
	}

	public AssortPinyinList getAssort() {
		return assort;
	}

	private HashList<String, CityInfo> list() {
		return assort.getHashList();
	}

	@Override
	public int getGroupCount() {
		return list().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list().getValueListIndex(groupPosition).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return list().getKey(groupPosition);
	}

	/** 城市名 */
	@Override
	public String getChild(int groupPosition, int childPosition) {
		return list().getValueListIndex(groupPosition).get(childPosition).getCityName();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.pinyin_adapter_group, parent, false);
		}
		((TextView) convertView).setText(getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_city, parent, false);
		}
		((TextView) convertView.findViewById(R.id.city_name)).setText(getChild(groupPosition, childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
