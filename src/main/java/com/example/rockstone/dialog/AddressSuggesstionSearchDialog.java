/*
 * A full-screen dialog that searches places in one city while the user types an address. Each edit
 * runs searchAddress, which puts the new result in places and rebuilds addressData, the name and
 * district rows of the SimpleAdapter, in the same order. A list position therefore picks the
 * matching entry of places. selectPlace closes the dialog and passes "address`longitude`latitude"
 * to the listener.
 */
package com.example.rockstone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.Place;
import com.example.rockstone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//地址搜索弹框
public class AddressSuggesstionSearchDialog extends Dialog {
	private String city;
	private AddressSelectListener addressSelectListener;
	/**
	 * One GeoCoder per dialog, used again for each search.
	 */
	private GeoCoder geoCoder = GeoCoder.newInstance();
	private List<Place> places = new ArrayList<Place>();
	/**
	 * The SimpleAdapter's backing list; searchAddress refills it in place so the adapter keeps
	 * seeing it.
	 */
	private List<Map<String, String>> addressData = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	public interface AddressSelectListener {
		void refreshActivity(String selectString);
	}

	/**
	 * Lists the places of the city that match the typed address; picking one, or OK for the first, sends
	 * "address`longitude`latitude" to the listener and closes the dialog.
	 */
	public AddressSuggesstionSearchDialog(Activity activity, String city, AddressSelectListener listener) {
		super(activity, android.R.style.Theme_Light_NoTitleBar);
		setContentView(R.layout.address_suggesstion_search);
		this.city = city;
		addressSelectListener = listener;
		adapter = new SimpleAdapter(activity, addressData, R.layout.address_select_list_item,
				new String[] { "name", "district" }, new int[] { R.id.addressname, R.id.districtText });
		ListView addresslist = (ListView) findViewById(R.id.addresslist);
		addresslist.setAdapter(adapter);
		addresslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes places directly, because the rows were built from
				// places in the same order.
				selectPlace(places.get(position));
			}
		});
		EditText addressinput = (EditText) findViewById(R.id.addressinput);
		addressinput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A search runs after every edit, also when the trimmed text is empty.
				searchAddress(s.toString().trim());
			}
		});
		findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no result, OK shows a toast and the dialog stays open.
				if (places.isEmpty()) {
					Toast.makeText(getContext(), "没有找到该地址", Toast.LENGTH_SHORT).show();
				} else {
					selectPlace(places.get(0));
				}
			}
		});
		findViewById(R.id.gobackimg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

	private void searchAddress(String text) {
		// The result list replaces places instead of being added to it, and the rows are rebuilt
		// from scratch to match it.
		places = geoCoder.searchPlaces(city, text);
		addressData.clear();
		for (Place place : places) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", place.name);
			row.put("district", place.district);
			addressData.add(row);
		}
		adapter.notifyDataSetChanged();
	}

	private void selectPlace(Place place) {
		// The dialog closes before the listener is called; a place with address X at longitude
		// 118.8 and latitude 32.0 is sent as "X`118.8`32.0".
		dismiss();
		addressSelectListener.refreshActivity(place.address + "`" + place.location.longitude + "`"
				+ place.location.latitude);
	}
}
