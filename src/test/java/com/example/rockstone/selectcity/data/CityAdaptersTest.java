/*
 * Checks two adapters against a fixed list of four cities: the section lookup of the city list
 * after PinyinComparator sorts it, and the search filter matching a name, full pinyin or initials.
 * search starts the filter and polls the main looper until results are published.
 */
package com.example.rockstone.selectcity.data;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CityAdaptersTest {
	/**
	 * Two cities share the initials sz, which the search test relies on.
	 */
	private final ArrayList<City> cities = new ArrayList<City>(Arrays.asList(
			new City("上海", "上海", "310000", "shanghai", "sh"), new City("北京", "北京", "110000", "beijing", "bj"),
			new City("广东", "深圳", "440300", "shenzhen", "sz"), new City("江苏", "苏州", "320500", "suzhou", "sz")));

	@Test
	public void bladeLetterFindsFirstCityOfItsSection() {
		Collections.sort(cities, new PinyinComparator());
		CityListAdapter adapter = new CityListAdapter(RuntimeEnvironment.getApplication(), cities);
		// Sorted by pinyin: beijing, shanghai, shenzhen, suzhou. B starts at 0 and S at 1.
		assertEquals(0, adapter.getPositionForSection('B'));
		assertEquals(1, adapter.getPositionForSection('S'));
		// No city starts with Z, so -1.
		assertEquals(-1, adapter.getPositionForSection('Z'));
	}

	@Test
	public void searchMatchesNamePinyinOrInitials() throws InterruptedException {
		assertEquals(Arrays.asList("上海", "深圳"), search("sh"));
		// Both sz cities match, in list order.
		assertEquals(Arrays.asList("深圳", "苏州"), search("sz"));
		// 京 matches the Chinese name 北京.
		assertEquals(Arrays.asList("北京"), search("京"));
	}

	private ArrayList<String> search(String words) throws InterruptedException {
		SearchCityAdapter adapter = new SearchCityAdapter(RuntimeEnvironment.getApplication(), cities);
		adapter.getFilter().filter(words);
		// the filter runs on its own thread and publishes on the main looper
		for (int i = 0; i < 200 && adapter.getCount() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((City) adapter.getItem(i)).getName());
		}
		return names;
	}
}
