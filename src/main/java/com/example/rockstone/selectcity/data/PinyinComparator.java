/*
 * Plain String order on pinyin, e.g. "anshan" sorts before "beijing"; case matters.
 */
package com.example.rockstone.selectcity.data;

import java.util.Comparator;

/**
 * Orders cities by their pinyin.
 */
public class PinyinComparator implements Comparator<City> {
	@Override
	public int compare(City a, City b) {
		return a.getPinyin().compareTo(b.getPinyin());
	}
}
