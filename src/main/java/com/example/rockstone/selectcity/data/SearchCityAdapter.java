/*
 * A filterable adapter over allCities: performFiltering scans every city on the Filter's worker
 * thread, and publishResults swaps in the matches on the UI thread. The list shows results, each
 * with its province.
 */
package com.example.rockstone.selectcity.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.example.rockstone.R;

import java.util.ArrayList;

/**
 * The cities whose name, pinyin or pinyin initials contain the typed words.
 */
public class SearchCityAdapter extends BaseAdapter implements Filterable {
	private Context context;
	private ArrayList<City> allCities;
	/**
	 * Empty until the first filter runs, so the list starts with no rows.
	 */
	private ArrayList<City> results = new ArrayList<City>();

	public SearchCityAdapter(Context context, ArrayList<City> allCities) {
		this.context = context;
		this.allCities = allCities;
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.search_city_item, parent, false);
		}
		City city = results.get(position);
		((TextView) convertView.findViewById(R.id.column_title)).setText(city.getName());
		((TextView) convertView.findViewById(R.id.search_province)).setText(city.getProvince());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Lower-cased so typed capitals still match the pinyin fields when those are
				// stored in lower case. An empty or blank query is contained in every string, so
				// it returns all cities.
				String words = constraint.toString().trim().toLowerCase();
				ArrayList<City> found = new ArrayList<City>();
				for (City city : allCities) {
					// Any one of the three fields is enough, e.g. "bj" matches a city whose py
					// contains "bj" even if its name and pinyin do not.
					if (city.getName().contains(words) || city.getPinyin().contains(words) || city.getPy().contains(words)) {
						found.add(city);
					}
				}
				FilterResults filterResults = new FilterResults();
				filterResults.values = found;
				filterResults.count = found.size();
				return filterResults;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults filterResults) {
				// Replaced only here, on the UI thread, so getCount and getView never see a
				// half-built list.
				results = (ArrayList<City>) filterResults.values;
				notifyDataSetChanged();
			}
		};
	}
}
