/*
 * Shows one company, given by the "comid" extra: its details, a picture carousel, a collect
 * toggle, a contact dialog and two paged tabs of its open jobs and its shops. onCreate loads
 * everything synchronously through MyWebServiceHelper. It builds a location JSON (searchpar) from
 * the caller's coordinates, and both tabs send it with their queries. Each tab is a CompanyPage
 * holding its own rows, adapter and paging state; the outer ViewPager swaps them, and showPage
 * recolours the titles and shows the no-data text for the chosen tab. Collecting needs a login,
 * which comes back through onActivityResult.
 */
package com.example.rockstone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.rockstone.adapter.MyPageviewAdapter;
import com.example.rockstone.autoListView.XListView;
import com.example.rockstone.tools.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The company card: the company's details and pictures, its open jobs and its shops in two tabs, saving the
 * company and calling its contact. The coordinates come as double from most callers and as String from the job
 * detail, so they are read as objects.
 */
public class CompanyActivity extends Activity {
	private MyWebServiceHelper helper = new MyWebServiceHelper();
	/**
	 * Two decimals and no grouping: a distance of 3.456 prints as "3.46" and 12 as "12.00".
	 */
	private DecimalFormat doubledf = new DecimalFormat("######0.00");
	private ImageLoader imageLoader;
	private String comid;
	private String mylongitude;
	private String mylatitude;
	private String searchpar;
	private String linkphone;
	private String comintroducestr;
	/**
	 * Starts empty so a failed picture query leaves zero pictures and the default image shows.
	 */
	private String[] imgArray = new String[0];
	private ImageView[] dots;
	private SharedPreferences settings;
	private String isLogin;
	private String cuserid;
	/**
	 * "1" means collected and anything else means not; setCollectImage and collectionOnclick keep
	 * it in step with the icon.
	 */
	private String isCollected = "0";
	private ImageView collectimg;
	private ViewPager companyviewPager;
	/**
	 * Index 0 is the jobs tab and 1 the shops tab, in both arrays and in the ViewPager.
	 */
	private TextView[] tabs = new TextView[2];
	private CompanyPage[] pages = new CompanyPage[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company);
		imageLoader = new ImageLoader(getApplicationContext());
		Bundle extras = getIntent().getExtras();
		comid = extras.getString("comid");
		// extras.get returns the value whatever its type, so a Double and a String both become
		// their text; a missing extra becomes "null".
		mylongitude = String.valueOf(extras.get("mylongitude"));
		mylatitude = String.valueOf(extras.get("mylatitude"));
		Map<String, String> par = new HashMap<String, String>();
		par.put("longitude", mylongitude);
		par.put("latitude", mylatitude);
		searchpar = new JSONObject(par).toString();

		// setCollectImage needs collectimg, so the view is found just before it.
		initCompany(helper.getCompanyInfoById(comid));
		initViewPager(helper.getCorporateImg(comid));
		collectimg = (ImageView) findViewById(R.id.collectionimg);
		setCollectImage();

		tabs[0] = (TextView) findViewById(R.id.tvpagejob);
		tabs[1] = (TextView) findViewById(R.id.tvpageshop);
		// Each CompanyPage loads its first page in its constructor, so both tabs fetch now, before
		// the pager exists; the from and to arrays pair map keys with row view ids in the same
		// order.
		pages[0] = new CompanyPage(false, R.layout.viewjoblist, new String[] { "jobid", "jobname", "shopname",
				"salary", "juli" }, new int[] { R.id.tvpositionid, R.id.tvpositionname, R.id.tvshopname,
				R.id.tvsalary, R.id.tvjobjuli });
		pages[1] = new CompanyPage(true, R.layout.viewshoplist, new String[] { "shopid", "shopname", "jobcount",
				"juli", "longitude", "latitude", "shopaddress" }, new int[] { R.id.shopid, R.id.tvshopname,
				R.id.tvpositionsize, R.id.tvjuli, R.id.tv_longitude, R.id.tv_latitude, R.id.tv_shopaddress });
		List<View> views = new ArrayList<View>();
		views.add(pages[0].listView);
		views.add(pages[1].listView);
		companyviewPager = (ViewPager) findViewById(R.id.companyviewPager);
		companyviewPager.setAdapter(new MyPageviewAdapter(views));
		companyviewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		// The page listener fires only on page changes, so the first tab is styled by hand here;
		// the pages must already be built because showPage reads their rows.
		showPage(0);
	}

	private void initCompany(String comstr) {
		TextView tvcomintroduce = (TextView) findViewById(R.id.tvcomintroduce);
		try {
			// "0" (no such company) is not an object and leaves the card empty.
			JSONObject company = new JSONObject(comstr);
			((TextView) findViewById(R.id.tvcompanyname)).setText(company.optString("companyname"));
			((TextView) findViewById(R.id.tvcomsize)).setText(company.optString("industry") + " | "
					+ company.optString("comsize"));
			((TextView) findViewById(R.id.comdeclaration)).setText(company.optString("comdeclaration"));
			((TextView) findViewById(R.id.tvcomaddress)).setText("地址：" + company.optString("comaddress"));
			((TextView) findViewById(R.id.tvcomlinkname)).setText("联系人：" + company.optString("linkname"));
			linkphone = company.optString("linkphone");
			((TextView) findViewById(R.id.tvlinkphone)).setText(linkphone);
			imageLoader.DisplayImage(company.optString("brandimgpath"), (ImageView) findViewById(R.id.companyimg),
					R.drawable.shop_bg_default);
			// An empty intro is replaced by a placeholder text, so the card never shows a blank
			// intro.
			comintroducestr = company.optString("comintroduce").equals("") ? "暂无公司简介" : company
					.optString("comintroduce");
			// Longer than 100 characters: cut, with "展开" to show all.
			if (comintroducestr.length() > 100) {
				// For example, a 150-character intro shows its first 100 characters plus "...",
				// and the "more" control appears.
				tvcomintroduce.setText(comintroducestr.substring(0, 100) + "...");
				findViewById(R.id.moreEucation).setVisibility(View.VISIBLE);
			} else {
				tvcomintroduce.setText(comintroducestr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Bound from the layout to both the "more" and the "less" controls, and the view id tells
	 * which was tapped. "More" shows the full text and swaps in the "less" control; "less" goes
	 * back to the 100-character cut.
	 */
	public void introduceOnclick(View view) {
		boolean more = view.getId() == R.id.moreEucation;
		findViewById(R.id.moreEucation).setVisibility(more ? View.GONE : View.VISIBLE);
		findViewById(R.id.partEucation).setVisibility(more ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.tvcomintroduce)).setText(more ? comintroducestr : comintroducestr.substring(
				0, 100) + "...");
	}

	// 企业图片轮播，点击看大图
	private void initViewPager(String imgstr) {
		try {
			JSONArray imgjson = new JSONArray(imgstr);
			imgArray = new String[imgjson.length()];
			for (int i = 0; i < imgjson.length(); i++) {
				imgArray[i] = imgjson.getString(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<View> items = new ArrayList<View>();
		for (int i = 0; i < imgArray.length; i++) {
			ImageView image = new ImageView(this);
			image.setScaleType(ScaleType.FIT_XY);
			imageLoader.DisplayImage(imgArray[i], image, R.drawable.c_the_default);
			// The tag carries the picture's index, so the click opens the big-picture screen at
			// the tapped picture along with the whole path array.
			image.setTag(i);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CompanyActivity.this, ShowCompanyBigPicAct.class);
					intent.putExtra("datarray", imgArray);
					intent.putExtra("currentitem", (Integer) v.getTag());
					startActivity(intent);
				}
			});
			items.add(image);
		}
		// Without pictures one default picture shows, and no dots.
		if (items.isEmpty()) {
			ImageView image = new ImageView(this);
			image.setImageResource(R.drawable.c_the_default);
			items.add(image);
		}
		LinearLayout viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
		// There is one dot per page, with the first one lit. Dots are added to the layout only
		// when there are two or more pages, so a single picture or the default one shows none.
		dots = new ImageView[items.size()];
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new ImageView(this);
			dots[i].setPadding(5, 0, 5, 0);
			dots[i].setImageResource(i == 0 ? R.drawable.c_point_1 : R.drawable.c_point_2);
			if (dots.length > 1) {
				viewGroup.addView(dots[i]);
			}
		}
		ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(new MyPageviewAdapter(items));
		viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Lights only the selected page's dot; with 3 pages and page 2 selected, dots 0
				// and 1 get the dim image.
				for (int i = 0; i < dots.length; i++) {
					dots[i].setImageResource(i == position ? R.drawable.c_point_1 : R.drawable.c_point_2);
				}
			}
		});
	}

	public void pageOnclick(View view) {
		// Bound to both tab titles, and anything other than the jobs title goes to the shops page;
		// the page change then calls showPage through onPageSelected.
		companyviewPager.setCurrentItem(view == tabs[0] ? 0 : 1);
	}

	private void showPage(int position) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(Color.parseColor(i == position ? "#35AE8F" : "#333333"));
		}
		// The empty text follows the rows of the tab now shown, not of both tabs.
		findViewById(R.id.nodatatext).setVisibility(pages[position].rows.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** One tab: the company's open jobs or its shops with open jobs, nearest first, 20 a page. */
	private class CompanyPage implements XListView.IXListViewListener, OnItemClickListener {
		private boolean shop;
		private XListView listView;
		private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		private SimpleAdapter adapter;
		/**
		 * The zero-based page index; each page asks for 20 rows starting at offset * 20.
		 */
		private int offset;
		/**
		 * The server's total row count, refreshed by every successful getData.
		 */
		private int total;

		CompanyPage(boolean shop, int item, String[] from, int[] to) {
			this.shop = shop;
			// listView must exist before getData runs, because getData calls noMore on it.
			listView = (XListView) getLayoutInflater().inflate(shop ? R.layout.viewpagershop : R.layout.viewpagerjob,
					null);
			getData();
			// The adapter wraps the same rows list that getData and onRefresh change, so
			// notifyDataSetChanged is enough after each load.
			adapter = new SimpleAdapter(CompanyActivity.this, rows, item, from, to);
			listView.setAdapter(adapter);
			// Pull-to-load is offered only when the first page did not already hold every row.
			listView.setPullLoadEnable(rows.size() < total);
			listView.setXListViewListener(this);
			listView.setOnItemClickListener(this);
		}

		private void getData() {
			// Picks the shop or the job query by tab kind; both take the company, the location
			// JSON, the start row and the page size 20.
			String result = shop ? helper.getShopListBycomId(comid, searchpar, offset * 20, 20) : helper
					.getjobListBycomId(comid, searchpar, offset * 20, 20);
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray datas = jsonObject.getJSONArray("datas");
				// getJSONArray and getInt throw when a key is missing; then no rows from this page
				// are added and total keeps its last value.
				total = jsonObject.getInt("total");
				for (int i = 0; i < datas.length(); i++) {
					JSONObject one = datas.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("shopname", one.optString("shopname"));
					// getDouble throws on a row without a distance, which ends the loop; rows
					// added before it stay.
					map.put("juli", "距离" + doubledf.format(one.getDouble("juli")) + "km");
					if (shop) {
						map.put("shopid", one.optString("shopid"));
						map.put("jobcount", "在招职位" + one.optString("jobcount") + "个");
						map.put("longitude", one.optString("longitude"));
						map.put("latitude", one.optString("latitude"));
						map.put("shopaddress", one.optString("shopaddress"));
					} else {
						map.put("jobid", one.optString("jobid"));
						map.put("jobname", one.optString("jobname"));
						// A salary range "3000;5000" shows as "3000-5000元/月".
						map.put("salary", one.optString("salary").replace(";", "-") + "元/月");
					}
					rows.add(map);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// More pages remain while the next start row is below total. With total 45, pages 0
			// and 1 leave more; page 2 gives (2+1)*20 = 60 >= 45 and ends the list.
			listView.noMore((offset + 1) * 20 >= total);
		}

		@Override
		public void onRefresh() {
			// Restarts at the first page and clears the rows before refetching, so reloaded rows
			// are not appended to the old ones.
			offset = 0;
			rows.clear();
			getData();
			adapter.notifyDataSetChanged();
			listView.stopRefresh();
		}

		@Override
		public void onLoadMore() {
			// Uses the same test as getData, and stopLoadMore runs even when there was nothing to
			// fetch, so the footer never stays loading.
			if ((offset + 1) * 20 < total) {
				offset++;
				getData();
				adapter.notifyDataSetChanged();
			}
			listView.stopLoadMore();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent;
			if (shop) {
				// The shop's jobs, with the shop on the map from the list's map icon.
				String shopid = ((TextView) view.findViewById(R.id.shopid)).getText().toString();
				Map<String, String> par = new HashMap<String, String>();
				par.put("shopid", shopid);
				par.put("longitude", mylongitude);
				par.put("latitude", mylatitude);
				intent = new Intent(CompanyActivity.this, WorkListActivity.class);
				intent.putExtra("fromshop", true);
				intent.putExtra("shopid", Integer.parseInt(shopid));
				intent.putExtra("spname", ((TextView) view.findViewById(R.id.tvshopname)).getText().toString());
				intent.putExtra("splongitude", ((TextView) view.findViewById(R.id.tv_longitude)).getText().toString());
				intent.putExtra("splatitude", ((TextView) view.findViewById(R.id.tv_latitude)).getText().toString());
				intent.putExtra("shopaddress", ((TextView) view.findViewById(R.id.tv_shopaddress)).getText()
						.toString());
				// The shop's jobs screen gets its own search JSON holding the shop id and the
				// user's coordinates.
				intent.putExtra("searchJson", new JSONObject(par).toString());
			} else {
				intent = new Intent(CompanyActivity.this, JobDetailedActivity.class);
				intent.putExtra("jobid", ((TextView) view.findViewById(R.id.tvpositionid)).getText().toString());
				intent.putExtra("longitude", mylongitude);
				intent.putExtra("latitude", mylatitude);
				// Opening a job also tells the detail screen to record it as browsed.
				intent.putExtra("addBrowsejob", "yes");
			}
			startActivity(intent);
		}
	}

	// 拨打企业联系人电话
	public void callOnclick(View view) {
		// A dialog in the full-screen style, placed at the bottom, full width and as tall as its
		// content.
		final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
		dialog.setContentView(R.layout.contact_bterm_dialog);
		dialog.show();
		Window mWindow = dialog.getWindow();
		mWindow.setWindowAnimations(R.style.popWindow_animation);
		mWindow.setGravity(Gravity.BOTTOM);
		mWindow.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		((TextView) dialog.findViewById(R.id.tv_joblinkphone)).setText(linkphone);
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Every button dismisses first; cancel matches neither id, so it only dismisses.
				if (v.getId() == R.id.tv_call) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + linkphone)));
				} else if (v.getId() == R.id.tv_message) {
					startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + linkphone)));
				}
			}
		};
		dialog.findViewById(R.id.tv_call).setOnClickListener(onClickListener);
		dialog.findViewById(R.id.tv_message).setOnClickListener(onClickListener);
		dialog.findViewById(R.id.ly_cancel).setOnClickListener(onClickListener);
	}

	public void collectionOnclick(View view) {
		// When not logged in, the login screen opens with request 101 and nothing changes here;
		// onActivityResult rereads the state afterwards.
		if (!isLogin.equals("exist")) {
			startActivityForResult(new Intent(this, LoginAct.class), 101);
			return;
		}
		String text;
		// Flips the local state and sends the matching add or cancel request; the icon and toast
		// follow the new local state, not a server reply.
		if (!isCollected.equals("1")) {
			isCollected = "1";
			Map<String, String> collcom = new HashMap<String, String>();
			collcom.put("userId", cuserid);
			collcom.put("comId", comid);
			helper.addComCollection(new JSONObject(collcom).toString());
			text = "收藏成功";
		} else {
			isCollected = "0";
			helper.cancelComCollection(cuserid, comid);
			text = "取消收藏";
		}
		collectimg.setImageResource(isCollected.equals("1") ? R.drawable.c_job_collection_b
				: R.drawable.c_job_collection_a);
		SimpleToast simpleToast = new SimpleToast(this, text);
		simpleToast.setGravity(Gravity.CENTER, 0, 0);
		simpleToast.show();
	}

	private void setCollectImage() {
		settings = getSharedPreferences("hunttingjobinfo", MODE_PRIVATE);
		isLogin = settings.getString("cmobexorno", "notexist");
		cuserid = settings.getString("cuserid", "");
		// Asks the server only for a logged-in user; otherwise the company shows as not collected.
		isCollected = isLogin.equals("exist") ? helper.isComCollected(cuserid, comid) : "0";
		collectimg.setImageResource(isCollected.equals("1") ? R.drawable.c_job_collection_b
				: R.drawable.c_job_collection_a);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录后重新读取登录状态和收藏状态
		if (requestCode == 101) {
			setCollectImage();
		}
	}

	public void gobackclick(View view) {
		finish();
	}
}
