package com.belrimex.pinyin;

/**
 * 取得一个值所属的分类键
 */
public interface KeySort<K, V> {
	public K getKey(V value);
}
