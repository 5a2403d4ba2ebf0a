/*
 * Lets the user pick a city from a list read out of a bundled SQLite file and returns the choice
 * to the calling activity. onCreate runs initData, which copies the database out of the assets on
 * first start, loads and sorts all cities and builds the main adapter. It then runs setupViews,
 * which binds that adapter and the search, clear, index-bar and row listeners, and finally
 * setCity, which shows the saved current city. Typing in the search box swaps the full-list
 * container for a filtered search list. A result with code 111 and the name in the "city" extra
 * comes back only for the 上海 row or the tv_city_sh button; other choices get a toast and the page
 * stays open.
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.rockstone.selectcity.data.City;
import com.example.rockstone.selectcity.data.CityDB;
import com.example.rockstone.selectcity.data.CityListAdapter;
import com.example.rockstone.selectcity.data.PinyinComparator;
import com.example.rockstone.selectcity.data.SearchCityAdapter;
import com.example.rockstone.selectcity.views.BladeView;
import com.example.rockstone.selectcity.views.PinnedHeaderListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class SelectCityAct extends Activity {

	private TextView tv_current_city;
	private ListView mSearchListView;
	private CityDB cityDB;
	private CityListAdapter mainListViewAdapter;
	private PinnedHeaderListView mListView;
	private SearchCityAdapter searchCityAdapter;
	private ArrayList<City> mCityList;
	private FrameLayout allCityLayoutContainer,
	/* 所有城市的布局 */searchCityLayoutContainer; /* 搜索城市时显示的布局 */
	private InputMethodManager mInputMethodManager;

	private EditText searchEditText;
	private ImageButton clearSearchBtn;

	private TextView titleTextView;
	private ImageView backBtn;

	private Button cancelSearchBtn;

	private String searchKeywords;
	private String city;
	private Button tv_city_gz, tv_city_sh, tv_city_bj, tv_city_sz;

	private SharedPreferences settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The three steps must run in this order, because setupViews binds the adapter that
		// initData built. Any exception from them, such as a missing database or an empty city
		// list, lands in the catch below, which toasts and closes the page instead of leaving it
		// half built.
		try {
			setContentView(R.layout.biz_plugin_weather_select_city);

			initData();
			setupViews();
			setCity();

		} catch (Exception e) {
			System.out.println("  error :" + e.getMessage());
			// 城市数据读取失败：提示并关闭，不留下未初始化的页面
			SimpleToast simpleToast = new SimpleToast(SelectCityAct.this, "城市列表加载失败");
			simpleToast.setGravity(Gravity.CENTER, 0, 0);
			simpleToast.show();
			finish();
		}
	}

	/**
	 * Reads the saved city under key "city" from the "city" preferences file; with nothing saved,
	 * the empty default leaves the current-city label blank. It also looks up the hot-city
	 * buttons, whose text onSelectClick sends back.
	 */
	public void setCity() {

		settings = getSharedPreferences("city", Context.MODE_PRIVATE);

		city = settings.getString("city", "");
		tv_city_bj = (Button) findViewById(R.id.tv_city_bj);
		tv_city_sh = (Button) findViewById(R.id.tv_city_sh);
		tv_city_gz = (Button) findViewById(R.id.tv_city_gz);
		tv_city_sz = (Button) findViewById(R.id.tv_city_sz);
		tv_current_city = (TextView) findViewById(R.id.tv_current_city);
		tv_current_city.setText(city);
	}

	/**
	 * Only a click on the view with id tv_city_sh produces a result: its button text goes back
	 * under "city" with code 111 and the page closes. Any other id falls through to the
	 * not-yet-open toast.
	 */
	public void onSelectClick(View v) {
		switch (v.getId()) {
		case R.id.tv_city_sh:
			Intent intent = new Intent();
			intent.putExtra("city", tv_city_sh.getText().toString());
			setResult(111, intent); // 使用setResult进行反馈，参数是：处理完成的状态码，返回的信息被包装在intent进行返回
			finish();
			break;

		default:
			SimpleToast simpleToast = new SimpleToast(SelectCityAct.this, "目前该城市尚未开通");
			simpleToast.setGravity(Gravity.CENTER, 0, 0);
			simpleToast.show();
			break;
		}
	}

	/**
	 * 初始化
	 */
	private void initData() {
		/* 初始化城市数据库 */
		cityDB = openCityDB();// 生成ＳＱＬ数据库文件
		// The list is sorted once here, and the same instance is shared by the main adapter and by
		// every search adapter built while typing.
		mCityList = cityDB.getAllCity();// 把数据段信息读出放在集合中
		/* 按字母排序 */
		PinyinComparator comparator = new PinyinComparator();
		Collections.sort(mCityList, comparator);
		/* 初始化输入法管理 */
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);// 获取键盘“管理者”，对键盘隐藏显示操作

		// get(0) throws on an empty city list, which onCreate catches and turns into the failure
		// toast and finish. The log line only dumps the first city's fields.
		City city = mCityList.get(0);
		Log.v("MainActivity",
				new StringBuilder().append(city.getName()).append("\n")
						.toString()
						+ new StringBuilder().append(city.getNumber())
								.append("\n").toString()
						+ new StringBuilder().append(city.getPinyin())
								.append("\n").toString()
						+ new StringBuilder().append(city.getProvince())
								.append("\n").toString()
						+ new StringBuilder().append(city.getPy())
								.append("\n").toString());

		// Built here, before setupViews runs, because setupViews hands this adapter to the
		// pinned-header list.
		mainListViewAdapter = new CityListAdapter(this/* 第一个参数表示当前的Activity，通常用来传递Context */, mCityList);
	}

	/**
	 * 绑定监听器
	 */
	private void setupViews() {

		/* 初始化搜索结果ListView */
		mSearchListView = (ListView) findViewById(R.id.search_list);
		titleTextView = (TextView) findViewById(R.id.title_name);
		backBtn = (ImageView) findViewById(R.id.title_back);
		titleTextView.setText("城市列表");
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectCityAct.this.finish();
			}
		});

		/* 初始化搜索区域，并添加文本变化监听器 */
		View search_layout = findViewById(R.id.search_container);
		cancelSearchBtn = (Button) search_layout
				.findViewById(R.id.btn_cancel_search);
		searchEditText = (EditText) search_layout
				.findViewById(R.id.search_edit);
		clearSearchBtn = (ImageButton) search_layout
				.findViewById(R.id.ib_clear_text);
		searchEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke builds a fresh SearchCityAdapter over the full sorted list, so
				// filtering always starts from all cities rather than from the previous result.
				searchKeywords = s.toString();
				Log.v("mainactivity", searchKeywords);
				Log.v("mainactivity", mCityList.size() + "");
				searchCityAdapter = new SearchCityAdapter(SelectCityAct.this,
						mCityList);
				mSearchListView.setAdapter(searchCityAdapter);
				mSearchListView.setTextFilterEnabled(true);

				// Empty text, for example after the clear button, restores the full list and hides
				// the search list and the clear button. Otherwise the search list is shown and
				// filtered with the keyword, so typing "sh" filters the adapter with "sh".
				if (TextUtils.isEmpty(searchKeywords)) {
					allCityLayoutContainer.setVisibility(View.VISIBLE);
					searchCityLayoutContainer.setVisibility(View.GONE);
					clearSearchBtn.setVisibility(View.GONE);

				} else {
					allCityLayoutContainer.setVisibility(View.GONE);
					searchCityLayoutContainer.setVisibility(View.VISIBLE);
					mSearchListView.setVisibility(View.VISIBLE);
					clearSearchBtn.setVisibility(View.VISIBLE);
					searchCityAdapter.getFilter().filter(searchKeywords);

				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// This runs after onTextChanged and shows the clear button only while there is text.
			public void afterTextChanged(Editable s) {
				clearSearchBtn.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);

			}
		});

		/* 初始化清除关键字按钮 */
		clearSearchBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Setting empty text fires the watcher above with an empty string, which switches
				// back to the full list; the keyboard is hidden afterwards.
				searchKeywords = "";
				searchEditText.setText("");
				mInputMethodManager.hideSoftInputFromWindow(
						searchEditText.getWindowToken(),
						InputMethodManager.RESULT_UNCHANGED_SHOWN);

			}
		});

		/* 初始化主列表项 */
		mListView = (PinnedHeaderListView) findViewById(R.id.citys_list);
		mListView.setAdapter(mainListViewAdapter);
		// The list already has its data at this point, so the empty placeholder is hidden and the
		// list is shown directly.
		findViewById(R.id.citys_list_empty).setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);

		/* 初始化城市导航栏 */
		BladeView bladeView = (BladeView) findViewById(R.id.citys_bladeview);
		bladeView.setOnItemClickListener(new BladeView.OnItemClickListener() {
			@Override
			public void onItemClick(String s) {
				// The index bar passes a letter string, and its first char is mapped to the first
				// row of that section. A result of -1 means the adapter has no such section, and
				// the list keeps its scroll position.
				int position = mainListViewAdapter
						.getPositionForSection(s.charAt(0));
				if (position != -1) {
					mListView.setSelection(position);

				}

			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The city name is read from the tapped row's column_title view rather than looked
				// up by position, and only the exact text 上海 returns a result.
				TextView tv_city = ((TextView) view
						.findViewById(R.id.column_title));

				if (tv_city.getText().toString().equals("上海")) {
					Intent intent = new Intent();
					intent.putExtra("city", tv_city.getText().toString());
					setResult(111, intent); // 使用setResult进行反馈，参数是：处理完成的状态码，返回的信息被包装在intent进行返回
					finish();
				} else {
					SimpleToast simpleToast = new SimpleToast(
							SelectCityAct.this, "目前该城市尚未开通");
					simpleToast.setGravity(Gravity.CENTER, 0, 0);
					simpleToast.show();
				}

			}

		});

		mSearchListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Search rows are checked the same way by their displayed text, so a position in
				// the filtered list never has to be mapped back to mCityList.
				TextView tv_city = ((TextView) view
						.findViewById(R.id.column_title));

				if (tv_city.getText().toString().equals("上海")) {
					Intent intent = new Intent();
					intent.putExtra("city", tv_city.getText().toString());
					setResult(111, intent); // 使用setResult进行反馈，参数是：处理完成的状态码，返回的信息被包装在intent进行返回
					finish();
				} else {
					SimpleToast simpleToast = new SimpleToast(
							SelectCityAct.this, "目前该城市尚未开通");
					simpleToast.setGravity(Gravity.CENTER, 0, 0);
					simpleToast.show();
				}
			}
		});

		/* 全部城市与搜索结果的容器布局 */

		allCityLayoutContainer = (FrameLayout) findViewById(R.id.city_content_container);
		searchCityLayoutContainer = (FrameLayout) findViewById(R.id.search_content_container);

	}

	private CityDB openCityDB() {
		// The file sits in the parent of the files directory: a files dir ending in …/files gives
		// the path …/city.db.
		String path = getFilesDir().getParent() + "/city.db";// 定义路径: the app's data folder

		Log.v("MainActivity", path);

		File db = new File(path);// 定义数据库文件
		// The asset is copied only when the file is missing, so later starts reuse the existing
		// copy.
		if (!db.exists()) {
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// If the copy fails after this, the empty or partial file is deleted below, so the
				// next start copies again.
				db.createNewFile();// 创建数据库文件
				is = getAssets().open("city.db");// 读取源文件
				fos = new FileOutputStream(db);// 定义目的文件
				// The asset is streamed in 1 KB chunks, and read returns -1 at its end.
				byte[] buffer = new byte[1024];// 定义缓冲带
				int len = 0;
				while ((len = is.read(buffer)) != -1) {// 把源文件写入目的文件
					fos.write(buffer, 0, len);
					fos.flush();
				}
				fos.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				try {
					if (fos != null) fos.close();
					if (is != null) is.close();
				} catch (Exception ce) {
					ce.printStackTrace();
				}
				db.delete();
			}
		}
		// The CityDB is built on this path whether or not the copy above succeeded.
		return new CityDB(this, path);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		// Returning true makes the inflated activity_main menu show.
		return true;
	}

}
