/*
 * An adapter over a city list the caller has already sorted by pinyin. Each row shows the city
 * name, and its letter header shows only on the first row of a letter; getPositionForSection finds
 * that same row for the index bar.
 */
package com.example.rockstone.selectcity.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.rockstone.R;

import java.util.ArrayList;

/**
 * All cities in pinyin order; the first city of each letter carries the letter as a header.
 */
public class CityListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<City> cities;

	public CityListAdapter(Context context, ArrayList<City> cities) {
		this.context = context;
		this.cities = cities;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private char letter(int position) {
		return Character.toUpperCase(cities.get(position).getPinyin().charAt(0));
	}

	/** The first row whose pinyin starts with the letter of this char code, or -1. */
	public int getPositionForSection(int section) {
		for (int i = 0; i < cities.size(); i++) {
			if (letter(i) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.select_city_item, parent, false);
		}
		TextView header = (TextView) convertView.findViewById(R.id.group_title);
		header.setText(String.valueOf(letter(position)));
		// Set on every bind because recycled views keep their old visibility.
		header.setVisibility(position == 0 || letter(position - 1) != letter(position) ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.column_title)).setText(cities.get(position).getName());
		return convertView;
	}
}
