/*
 * Lets the user pick a province and one of its cities on two wheels, then hands "province city" to
 * a ProvinceListener and closes. The constructor reads every city once from a database file that
 * cityDBPath copies out of the assets on first use, and groups the city names by province in
 * cityMap. Turning the province wheel goes through onChanged, which swaps the city wheel's adapter
 * for that province's list and moves it back to the first city. The confirm button reads the
 * current item of both wheels and looks the names up in provinces and cityMap.
 */
package com.example.rockstone;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.example.rockstone.selectcity.data.City;
import com.example.rockstone.selectcity.data.CityDB;
import com.example.rockstone.wheel.adapter.ArrayWheelAdapter;
import com.example.rockstone.wheel.widget.OnWheelChangedListener;
import com.example.rockstone.wheel.widget.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 老家选择: a province wheel and a wheel of its cities, both from assets/city.db; the confirm button
 * answers "省 市", e.g. "江苏 南京".
 */
public class ProvinceDialog extends Dialog implements OnWheelChangedListener {
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private ProvinceListener proListener;
	/**
	 * A LinkedHashMap keeps provinces in the order their first city came out of the database, so
	 * the provinces array and the wheel follow that order.
	 */
	private Map<String, List<String>> cityMap = new LinkedHashMap<String, List<String>>();
	private String[] provinces;

	/** current is the hometown shown now, "省 市" or empty. */
	public ProvinceDialog(Context context, ProvinceListener listener, String current) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.province_layout);
		proListener = listener;
		mViewProvince = (WheelView) findViewById(R.id.id_province);
		mViewCity = (WheelView) findViewById(R.id.id_city);
		// Each city name is appended to its province's list, which is created when the province
		// first appears; rows (A, c1), (A, c2), (B, c3) give A→[c1, c2] and B→[c3].
		for (City city : new CityDB(context, cityDBPath(context)).getAllCity()) {
			if (!cityMap.containsKey(city.getProvince())) {
				cityMap.put(city.getProvince(), new ArrayList<String>());
			}
			cityMap.get(city.getProvince()).add(city.getName());
		}
		provinces = cityMap.keySet().toArray(new String[] {});
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(context, provinces));
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		// "江苏 南京" splits into two parts, so both wheels are preselected; a value with no space
		// gives one part, and only the province is looked up.
		String[] chosen = current.split(" ");
		mViewProvince.setCurrentItem(Arrays.asList(provinces).indexOf(chosen[0]));
		// The city wheel needs the chosen province's adapter before a city index on it can be set
		// below.
		updateCities();
		if (chosen.length == 2) {
			mViewCity.setCurrentItem(cityMap.get(provinces[mViewProvince.getCurrentItem()]).indexOf(chosen[1]));
		}
		// The listener is attached only after the preselection, so setting the initial items does
		// not run onChanged, which would move the city wheel back to 0.
		mViewProvince.addChangingListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String province = provinces[mViewProvince.getCurrentItem()];
				proListener.refreshActivity(province + " "
						+ cityMap.get(province).get(mViewCity.getCurrentItem()));
				dismiss();
			}
		});
	}

	/** The database copied once from the asset into the app's files. */
	private static String cityDBPath(Context context) {
		// The copy is made only when the file is absent, so later dialogs reuse it; the asset is
		// streamed in 1 KB chunks until read returns -1.
		File db = new File(context.getFilesDir(), "city.db");
		if (!db.exists()) {
			try {
				InputStream is = context.getAssets().open("city.db");
				FileOutputStream fos = new FileOutputStream(db);
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				fos.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return db.getPath();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		updateCities();
		// The new province's list may be shorter than the old one, so the city index is reset to
		// its first entry instead of being kept.
		mViewCity.setCurrentItem(0);
	}

	private void updateCities() {
		List<String> cities = cityMap.get(provinces[mViewProvince.getCurrentItem()]);
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), cities.toArray(new String[] {})));
	}

	public interface ProvinceListener {
		public void refreshActivity(String relParm);
	}
}
