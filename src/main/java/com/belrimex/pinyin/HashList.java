package com.belrimex.pinyin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 按键分组的列表：键按加入的先后排列，每个键对应一组值
 */
public class HashList<K, V> {
	private KeySort<K, V> keySort;
	private List<K> keys = new ArrayList<K>();
	private HashMap<K, List<V>> map = new HashMap<K, List<V>>();

	public HashList(KeySort<K, V> keySort) {
		this.keySort = keySort;
	}

	public void add(V value) {
		K key = keySort.getKey(value);
		List<V> values = map.get(key);
		if (values == null) {
			values = new ArrayList<V>();
			map.put(key, values);
			keys.add(key);
		}
		values.add(value);
	}

	public int size() {
		return keys.size();
	}

	public K getKey(int index) {
		return keys.get(index);
	}

	public List<V> getValueListIndex(int index) {
		return map.get(keys.get(index));
	}

	/** 键的位置，没有时返回-1 */
	public int indexOfKey(K key) {
		return keys.indexOf(key);
	}
}
