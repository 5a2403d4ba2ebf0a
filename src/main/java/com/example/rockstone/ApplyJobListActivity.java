/*
 * Shows a user's job applications on two swipeable pages, each a pull-to-refresh XListView, with
 * two tab labels and a sliding cursor image marking the selected page. onCreate reads the user id
 * and coordinates from the launching Intent, then sets up the cursor, the labels and the pager,
 * which loads each list's first batch. The refresh and load-more callbacks are shared by both
 * lists, and currentItem decides which list they act on. Each fetch parses a JSON reply with
 * "total" and "datas", appends rows to that list's maps, and compares the row count with the total
 * to decide whether more can be loaded. Tapping a row opens JobDetailedActivity with that job's id
 * and name and the coordinates.
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.rockstone.adapter.MyPageviewAdapter;
import com.example.rockstone.autoListView.XListView;
import com.example.rockstone.tools.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplyJobListActivity extends Activity implements XListView.IXListViewListener {
	private ViewPager viewPager;// 页卡内容
	private List<View> views;// Tab页面列表
	private View view1, view2;// 各个页卡
	private TextView yiqueren, weiqueren;
	private ImageView imageView;// 动画图片
	private ImageLoader imageLoader;
	private Matrix matrix = new Matrix();
	private Bitmap cursor;// 页卡切换图片
	/**
	 * Left margin that centres the cursor within half the screen width; set in InitImageView.
	 */
	private int offSet;// 偏移量
	private int bmWidth;// 图片长度
	private Animation animation;
	/**
	 * Index of the page on screen (0 for the first list, 1 for the second); the page listener
	 * compares against it to pick the animation direction, and onRefresh and onLoadMore use it to
	 * pick the list.
	 */
	private int currentItem;

	private MyWebServiceHelper myhelper = new MyWebServiceHelper();
	private XListView manualListView;
	private SimpleAdapter manualAdapter;
	private Handler manualHandler;
	public int manualoffset = 0;
	private TextView noDatamanual;
	/**
	 * Row count from the last reply's "total"; more rows are requested only while manualList is
	 * smaller than this.
	 */
	public int manualtotal = 0;
	/**
	 * True once every row is held or the reply was empty; passed to noMore after each fetch.
	 */
	private boolean isnonemanual = false;
	/**
	 * Backing list of manualAdapter; it is changed in place and the adapter is notified
	 * afterwards, so it must never be replaced by a new list.
	 */
	private List<Map<String, String>> manualList = new ArrayList<Map<String, String>>();

	private XListView autoListView;
	private SimpleAdapter autoAdapter;
	private Handler autoHandler;
	public int autooffset = 0;
	private TextView noDataauto;
	public int autototal = 0;
	private boolean isnoneauto = false;
	private List<Map<String, String>> autoList = new ArrayList<Map<String, String>>();

	private String userid;
	private String longitude;
	private String latitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_job_list_act);
		imageLoader = new ImageLoader(this);
		userid = getIntent().getStringExtra("userid");
		longitude = getIntent().getStringExtra("longitude");
		latitude = getIntent().getStringExtra("latitude");
		manualHandler = new Handler();
		autoHandler = new Handler();
		// The image and label setup runs first because the page listener installed in
		// InitViewPager uses imageView, offSet, bmWidth and both labels.
		InitImageView();
		InitTextView();
		InitViewPager();

		ImageView gobackimg = (ImageView) findViewById(R.id.gobackimg);
		gobackimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.contactviewPager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		// Both pages inflate the same layout and so share view ids; each list and empty-state view
		// is looked up through view1 or view2 so each page gets its own.
		view1 = inflater.inflate(R.layout.apply_job_list, null);
		view2 = inflater.inflate(R.layout.apply_job_list, null);
		views.add(view1);
		views.add(view2);
		viewPager.setAdapter(new MyPageviewAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// The cursor moves between x 0 and offSet * 2 + bmWidth, which is exactly half the
				// screen: with a 720 px screen and a 120 px bitmap, offSet is (360 - 120) / 2 =
				// 120 and the shift is 120 * 2 + 120 = 360. The selected label turns #6fb4bc and
				// the other #9e9e9e.
				switch (arg0) {
				case 0:
					if (currentItem == 1) {
						animation = new TranslateAnimation(offSet * 2
								+ bmWidth, 0, 0, 0);
						yiqueren.setTextColor(Color.parseColor("#6fb4bc"));
						weiqueren.setTextColor(Color.parseColor("#9e9e9e"));
					} 
					break;
				case 1:
					if (currentItem == 0) {
						animation = new TranslateAnimation(0, offSet * 2
								+ bmWidth, 0, 0);
						yiqueren.setTextColor(Color.parseColor("#9e9e9e"));
						weiqueren.setTextColor(Color.parseColor("#6fb4bc"));
					} 
					break;
				}
				// Stored before animating so the next selection is compared with this page.
				currentItem = arg0;
				animation.setDuration(300);
				// Keeps the cursor at its end position after the animation; the image matrix
				// itself still holds only the starting offset.
				animation.setFillAfter(true);
				imageView.startAnimation(animation);
			}
		});
		// 初始化手动申请listview
		manualListView = (XListView) view1.findViewById(R.id.joblistview);
		manualListView.setPullLoadEnable(true);
		manualListView.setXListViewListener(this);
		manualListView.setFootText();
		// Each key in the String array is bound to the view id at the same position. setViewImage
		// is overridden so the "shopimage" string is loaded through imageLoader with a default
		// drawable instead of SimpleAdapter's own handling, which treats the string as a resource
		// id or URI.
		manualAdapter = new SimpleAdapter(ApplyJobListActivity.this,
				manualList, R.layout.apply_job_list_item, new String[] {
						"jobid", "jobname", "welfare", "salary", "shopaddress",
						"shopimage" }, new int[] { R.id.jobid, R.id.jobname,
						R.id.welfare, R.id.salary, R.id.address, R.id.jobimg }) {
			@Override
			public void setViewImage(ImageView v, String imagepath) {
				switch (v.getId()) {
				case R.id.jobimg:
					imageLoader.DisplayImage(imagepath, v,
							R.drawable.c_the_default);
				}
			}
		};
		manualListView.setAdapter(manualAdapter);
		noDatamanual = (TextView) view1.findViewById(R.id.noData);
		// The first batch is fetched here, during onCreate, before the item listener is set.
		getmanualListData();
		manualListView.setOnItemClickListener(listOnItemClickListener);

		// 初始化自动申请listview
		autoListView = (XListView) view2.findViewById(R.id.joblistview);
		autoListView.setPullLoadEnable(true);
		autoListView.setXListViewListener(this);
		autoListView.setFootText();
		// Same key-to-view mapping and image loading as the first list, bound to autoList.
		autoAdapter = new SimpleAdapter(ApplyJobListActivity.this, autoList,
				R.layout.apply_job_list_item, new String[] { "jobid",
						"jobname", "welfare", "salary", "shopaddress",
						"shopimage" }, new int[] { R.id.jobid, R.id.jobname,
						R.id.welfare, R.id.salary, R.id.address, R.id.jobimg }) {
			@Override
			public void setViewImage(ImageView v, String imagepath) {
				switch (v.getId()) {
				case R.id.jobimg:
					imageLoader.DisplayImage(imagepath, v,
							R.drawable.c_the_default);
				}
			}
		};
		autoListView.setAdapter(autoAdapter);
		noDataauto = (TextView) view2.findViewById(R.id.noData);
		getautoListData();
		autoListView.setOnItemClickListener(listOnItemClickListener);
	}

	private void InitTextView() {
		yiqueren = (TextView) findViewById(R.id.yiqueren);
		weiqueren = (TextView) findViewById(R.id.weiqueren);

		yiqueren.setOnClickListener(new MyOnClickListener(0));
		weiqueren.setOnClickListener(new MyOnClickListener(1));
	}

	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.donghuaimg);
		cursor = BitmapFactory.decodeResource(getResources(),
				R.drawable.b_switch_line_a);
		bmWidth = cursor.getWidth();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Half the screen width minus the bitmap width, split evenly on both sides; for example
		// (1080 / 2 - 140) / 2 = 200.
		offSet = (dm.widthPixels / 2 - bmWidth) / 2;
		matrix.postTranslate(offSet, 0);
		imageView.setImageMatrix(matrix);
		currentItem = 0;
	}

	// 点击头标回调
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	};

	/**
	 * The job id and name are read from the clicked row's text views, which the adapter filled
	 * from the "jobid" and "jobname" keys, so no list index is needed.
	 */
	private AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView jobidText = (TextView) view.findViewById(R.id.jobid);
			TextView jobnameText = (TextView) view.findViewById(R.id.jobname);
			String jobid = jobidText.getText().toString();
			String jobname = jobnameText.getText().toString();
			Intent intent = new Intent(ApplyJobListActivity.this,
					JobDetailedActivity.class);
			intent.putExtra("longitude", longitude);
			intent.putExtra("latitude", latitude);
			intent.putExtra("jobid", jobid);
			intent.putExtra("jobname", jobname);
			startActivity(intent);
		}
	};

	private void getmanualListData() {
		try {
			// Passes the number of rows already held and 20; after a refresh clears the list, the
			// count is 0.
			String manualstr = myhelper.getManualApplyJobList(userid,
					manualList.size(), 20);
			// A null, empty or "0" reply counts as no data: the list is hidden, the empty-state
			// text is shown, and loading more is turned off.
			if (manualstr != null && !manualstr.equals("")
					&& !manualstr.equals("0")) {
				JSONObject jsobject = new JSONObject(manualstr);
				// getInt and getJSONArray throw if the key is missing or has the wrong type; the
				// catch below then leaves the views as they were, and any rows already appended
				// stay in the list.
				manualtotal = jsobject.getInt("total");
				JSONArray jsarray = jsobject.getJSONArray("datas");
				for (int i = 0; i < jsarray.length(); i++) {
					JSONObject object = jsarray.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("jobid", object.optString("jobid"));
					map.put("jobname", object.optString("jobname"));
					// A JSON null comes back from optString as the text "null" and becomes an
					// empty string; otherwise each ";" becomes "、", so "a;b" shows as "a、b".
					map.put(
							"welfare",
							object.optString("welfare") != null
									&& !object.optString("welfare").equals(
											"null") ? object
									.optString("welfare").replace(";", "、")
									: "");
					// "3000;5000" becomes "3000-5000元/月", and a JSON null becomes "0-10000元/月"; a
					// missing key gives optString's empty string, so only "元/月" is shown.
					map.put(
							"salary",
							object.optString("salary") != null
									&& !object.optString("salary").equals(
											"null") ? object
									.optString("salary").replace(";", "-")
									+ "元/月" : "0-10000元/月");
					// shopname and applaydate are stored but are not among the adapter's keys, so
					// they are not displayed.
					map.put("shopname", object.optString("shopname"));
					map.put(
							"shopaddress",
							object.optString("shopaddress") != null
									&& !object.optString("shopaddress").equals(
											"null") ? object
									.optString("shopaddress") : "");
					map.put("applaydate", object.optString("applaydate"));
					map.put("shopimage", object.optString("shopimage"));
					manualList.add(map);
				}
				// With a total of 45 and batches of 20, the first two calls leave 20 and 40 rows,
				// so loading stays on; after the third call 45 is not below 45, so it stops.
				if (manualList.size() < manualtotal) {
					isnonemanual = false;
					manualListView.setPullLoadEnable(true);
					noDatamanual.setVisibility(View.GONE);
				} else {
					// A total of zero or less hides the list and shows the empty-state text;
					// otherwise every row is loaded and the list stays visible.
					if (manualtotal <= 0) {
						noDatamanual.setVisibility(View.VISIBLE);
						manualListView.setVisibility(View.GONE);
					} else {
						noDatamanual.setVisibility(View.GONE);
					}
					isnonemanual = true;
					manualListView.setPullLoadEnable(false);
				}
			} else {
				isnonemanual = true;
				manualListView.setPullLoadEnable(false);
				noDatamanual.setVisibility(View.VISIBLE);
				manualListView.setVisibility(View.GONE);
			}
			manualListView.noMore(isnonemanual);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same request, parsing, formatting and paging rules as getmanualListData, applied to
	 * autoList, autototal and the second page's views.
	 */
	private void getautoListData() {
		try {
			String autostr = myhelper.getAutoApplyJobList(userid,
					autoList.size(), 20);
			if (autostr != null && !autostr.equals("")
					&& !autostr.equals("0")) {
				JSONObject jsobject = new JSONObject(autostr);
				autototal = jsobject.getInt("total");
				JSONArray jsarray = jsobject.getJSONArray("datas");
				for (int i = 0; i < jsarray.length(); i++) {
					JSONObject oneobject = jsarray.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("jobid", oneobject.optString("jobid"));
					map.put("jobname", oneobject.optString("jobname"));
					map.put(
							"welfare",
							oneobject.optString("welfare") != null
									&& !oneobject.optString("welfare").equals(
											"null") ? oneobject
									.optString("welfare").replace(";", "、")
									: "");
					map.put(
							"salary",
							oneobject.optString("salary") != null
									&& !oneobject.optString("salary").equals(
											"null") ? oneobject
									.optString("salary").replace(";", "-")
									+ "元/月" : "0-10000元/月");
					map.put("shopname", oneobject.optString("shopname"));
					map.put(
							"shopaddress",
							oneobject.optString("shopaddress") != null
									&& !oneobject.optString("shopaddress")
											.equals("null") ? oneobject
									.optString("shopaddress") : "");
					map.put("applaydate", oneobject.optString("applaydate"));
					map.put("shopimage", oneobject.optString("shopimage"));
					autoList.add(map);
				}
				if (autoList.size() < autototal) {
					isnoneauto = false;
					autoListView.setPullLoadEnable(true);
					noDataauto.setVisibility(View.GONE);
				} else {
					if (autototal <= 0) {
						noDataauto.setVisibility(View.VISIBLE);
						autoListView.setVisibility(View.GONE);
					} else {
						noDataauto.setVisibility(View.GONE);
					}
					isnoneauto = true;
					autoListView.setPullLoadEnable(false);
				}
			} else {
				isnoneauto = true;
				autoListView.setPullLoadEnable(false);
				noDataauto.setVisibility(View.VISIBLE);
				autoListView.setVisibility(View.GONE);
			}
			autoListView.noMore(isnoneauto);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		if (currentItem == 0) {
			manualHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					manualoffset = 0;
					manualList.clear();
					getmanualListData();
					manualAdapter.notifyDataSetChanged();
					// Called after the fetch whether or not it succeeded, so the refresh header
					// always stops.
					onLoad(0);
				}
			}, 1000);
		} else if (currentItem == 1) {
			autoHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					autooffset = 0;
					autoList.clear();
					getautoListData();
					autoAdapter.notifyDataSetChanged();
					onLoad(1);
				}
			}, 1000);
		}
	}

	@Override
	public void onLoadMore() {
		if (currentItem == 0) {
			manualHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 加载更多数据
					if (manualList.size() < manualtotal) {
						manualoffset++;
						getmanualListData();
						manualAdapter.notifyDataSetChanged();
					}
					onLoad(0);
				}
			}, 1000);
		} else if (currentItem == 1) {
			autoHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 加载更多数据
					if (autoList.size() < autototal) {
						autooffset++;
						getautoListData();
						autoAdapter.notifyDataSetChanged();
					}
					onLoad(1);
				}
			}, 1000);
		}
	}

	/**
	 * Stops both the refresh and load-more indicators of the chosen list and shows the current
	 * time as yyyy-MM-dd HH:mm:ss in the device's default time zone; any item other than 0 or 1
	 * does nothing.
	 */
	private void onLoad(int item) {
		Date now = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (item == 0) {
			manualListView.stopRefresh();
			manualListView.stopLoadMore();
			manualListView.setRefreshTime(df.format(now));
		} else if (item == 1) {
			autoListView.stopRefresh();
			autoListView.stopLoadMore();
			autoListView.setRefreshTime(df.format(now));
		} 
	}

}
