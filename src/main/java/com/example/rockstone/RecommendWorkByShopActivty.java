/*
 * Shows a paged list of jobs from a web service, filtered by a search JSON that arrives in the
 * launching intent; the shop id, the user id and the user's location are added to that search.
 * onCreate wires the filter bar, builds two SimpleAdapters that share one row list, and loads the
 * first page. Each filter popup's callback writes its choice into newSearchPar, resets paging,
 * merges the map into searchJson, and fetches again. Pull-to-refresh and load-more run through a
 * Handler after a one-second delay and end in onLoad, which stops the list's indicators. offset
 * counts pages of 20 rows and total is the row count reported by the server.
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.rockstone.autoListView.XListView;
import com.example.rockstone.autoListView.XListView.IXListViewListener;
import com.example.rockstone.dialog.PositionSelectedDialog;
import com.example.rockstone.dialog.PositionSelectedDialog.PositionSelectListener;
import com.example.rockstone.dialog.SalaryDialog;
import com.example.rockstone.dialog.SalaryDialog.SalaryListener;
import com.example.rockstone.dialog.WelfareSelectedDialog.WelfareListener;
import com.example.rockstone.populWindow.AptitudeCheckPopulWindow;
import com.example.rockstone.populWindow.AptitudeCheckPopulWindow.AptitudeCheckListener;
import com.example.rockstone.populWindow.JobTypePopulWindow;
import com.example.rockstone.populWindow.JobTypePopulWindow.JobTypeListener;
import com.example.rockstone.populWindow.PositionPopulWindow;
import com.example.rockstone.populWindow.SalaryPopulWindow;
import com.example.rockstone.populWindow.WelfarePopulWindow;
import com.example.rockstone.tools.ImageLoader;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 以商店推荐的工作
 */
public class RecommendWorkByShopActivty extends Activity implements
		IXListViewListener {

	private MyWebServiceHelper myhelper = new MyWebServiceHelper();
	/**
	 * Zero-based page index; getData asks for rows starting at offset * 20, so offset 2 starts at
	 * row 40.
	 */
	public int offset = 0;
	/**
	 * Row count from the last response that parsed; it keeps its old value when a fetch returns
	 * nothing.
	 */
	public int total = 0;
	private Handler mHandler;
	private XListView joblistview;
	private String cuserid;
	/**
	 * Formats distances with two decimals, e.g. 3.14159 becomes "3.14".
	 */
	private DecimalFormat doubledf = new DecimalFormat("######0.00");
	private TextView noData;
	/**
	 * Filters chosen on this screen, keyed by search JSON field names. Entries are never removed,
	 * so picking a second filter keeps the first one in force.
	 */
	Map<String, String> newSearchPar = new HashMap<String, String>();

	/**
	 * Both adapters read this one list, so rows added or cleared here show in whichever adapter is
	 * set. Clearing it before getData is what starts a fresh search instead of appending to the
	 * old one.
	 */
	private List<Map<String, String>> joblistmap = new ArrayList<Map<String, String>>();
	private SimpleAdapter smallAdapter;
	private SimpleAdapter bigAdapter;
	private ImageView changelist;
	private ImageLoader imageLoader;
	private ImageView goback;

	/**
	 * Current search as JSON text sent to the service and passed on to the map screen.
	 */
	private String searchJson;
	private Activity recworkact;
	TextView searchParam;
	LinearLayout ly_param; // 选择条件显示区域
	/**
	 * Shop whose jobs are listed; it defaults to 0 when the intent has no shopid.
	 */
	private int shopid;
	private boolean fromMap = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommendedwork_layout);

		searchParam = (TextView) findViewById(R.id.searchParam);
		ly_param = (LinearLayout) findViewById(R.id.ly_param);
		goback = (ImageView) findViewById(R.id.goback);

		fromMap = getIntent().getBooleanExtra("fromMap", false);
		shopid = getIntent().getIntExtra("shopid", 0);
		searchJson = getIntent().getStringExtra("searchJson");
		

		// When opened from the map, the map button is hidden and a back button that finishes this
		// screen is shown instead.
		if (fromMap) {
			findViewById(R.id.showmap).setVisibility(View.GONE);
			goback.setVisibility(View.VISIBLE);
		}

		goback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		// 打开筛选条件菜单
		openSelectMenu();
		// Creates the popup windows that the click listener from openSelectMenu dereferences; both
		// calls finish in onCreate, before any click can arrive.
		initOpenMenu();
		joblistview = (XListView) findViewById(R.id.joblistview);
		joblistview.setXListViewListener(this);
		joblistview.setPullLoadEnable(true);
		noData = (TextView) findViewById(R.id.noData);

		changelist = (ImageView) findViewById(R.id.changelist);
		// The button's tag records which layout is showing: "0" switches to the big-image adapter
		// and sets the tag to "1", "1" switches back. Any other tag does nothing.
		changelist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag().equals("0")) {
					v.setTag("1");
					joblistview.setAdapter(bigAdapter);
					changelist.setImageResource(R.drawable.c_map_show_list);
				} else if (v.getTag().equals("1")) {
					v.setTag("0");
					changelist.setImageResource(R.drawable.c_big_pic_show);
					joblistview.setAdapter(smallAdapter);
				}

			}
		});

		mHandler = new Handler();
		SharedPreferences hutppreferences = this.getSharedPreferences(
                "hunttingjobinfo", MODE_PRIVATE);
		// The user id is "" when none has been stored yet.
		cuserid = hutppreferences.getString("cuserid", "");

		imageLoader = new ImageLoader(this);
		try {
			// initSearchParam adds location, user and shop to the parsed search and shows the
			// filter summary; if the intent's searchJson does not parse, the error is only logged.
			JSONObject tempJson = new JSONObject(searchJson);
			initSearchParam(tempJson);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		

		// Keys and view ids pair up by position. The setViewImage override loads the shopimage
		// value through ImageLoader, with a default picture while it loads. Other image views get
		// nothing.
		smallAdapter = new SimpleAdapter(this, joblistmap,
				R.layout.recommendwork_list_item, new String[] {
						"jobid","jobname", "salary", "recommendname",
						"phonebooksname", "shopaddress", "juli", "shopimage",
						"releasedate" }, new int[] { R.id.jobid,  R.id.jobname,
						R.id.salary, R.id.recommendname, R.id.phonebooksname,
						R.id.address, R.id.juli, R.id.shopimg, R.id.createdate }) {
			@Override
			public void setViewImage(ImageView v, String value) {
				if (v.getId() == R.id.shopimg) {
					imageLoader.DisplayImage(value, v, R.drawable.c_the_default);
				} 
			};
		};

		// Also binds aptitudecheck, which getView reads back from the bound row.
		bigAdapter = new SimpleAdapter(this, joblistmap,
				R.layout.recommendwork_list_big_img_item, new String[] {
						"jobid","jobname", "salary", "recommendname",
						"phonebooksname", "shopaddress", "juli", "shopimage",
						"releasedate", "aptitudecheck" }, new int[] {
						R.id.jobid, R.id.jobname, R.id.salary,
						R.id.recommendname, R.id.phonebooksname, R.id.address,
						R.id.juli, R.id.shopimg, R.id.createdate, R.id.aptitudecheck }) {
			@Override
			public void setViewImage(ImageView v, String value) {
				if (v.getId() == R.id.shopimg) {
					imageLoader.DisplayImage(value, v, R.drawable.c_the_default);

				} 
			};

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView binds the row first, so the text views read below already hold
				// this row's values.
				View view = super.getView(position, convertView, parent);
				TextView aptitudecheck = (TextView) view
						.findViewById(R.id.aptitudecheck);
				ImageView yanimg = (ImageView) view.findViewById(R.id.yanimg);
				// Both branches set visibility because rows are recycled; a badge left visible
				// would otherwise reappear on an unverified job.
				if (aptitudecheck.getText().toString().equals("1")) {
					yanimg.setVisibility(View.VISIBLE);
				}else {
					yanimg.setVisibility(View.GONE);
				}
				
				// The job id is read from the row's text view when clicked, so a recycled row
				// applies for the job it currently shows.
				final TextView jobidtv=(TextView) view.findViewById(R.id.jobid);
				TextView appbtn=(TextView) view.findViewById(R.id.appbtn);
				appbtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A result of "0" sends a manual application and confirms it. Any other
						// result shows the already-applied message. An exception from the request
						// is logged and no toast appears.
						if (myhelper.checkExistyp(cuserid,jobidtv.getText().toString()).equals("0")) {
							try {
								JSONObject json=new JSONObject();
								json.put("jobid", jobidtv.getText().toString());
								json.put("cuserid", cuserid);
								json.put("applytype", "manual");
								myhelper.addBcRelation(json.toString());
								SimpleToast simpleToast =new SimpleToast(RecommendWorkByShopActivty.this, "申请成功");
								simpleToast.setGravity(Gravity.CENTER, 0, 0);
								simpleToast.show();
							} catch (Exception e) {
									e.printStackTrace();
							}
						}else {
							SimpleToast simpleToast =new SimpleToast(RecommendWorkByShopActivty.this, "您已申请过该职位");
							simpleToast.setGravity(Gravity.CENTER, 0, 0);
							simpleToast.show();
						}
					}
				});
				
				return view;

			}

		};

		// The big-image layout is shown first.
		joblistview.setAdapter(bigAdapter);
		joblistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The job id comes from the tapped row's view. Coordinates are passed as strings
				// taken from MainActivity's static fields.
				TextView jobidText = (TextView) view.findViewById(R.id.jobid);
				Intent intent = new Intent(RecommendWorkByShopActivty.this,
						JobDetailedActivity.class);
				intent.putExtra("jobid", jobidText.getText().toString());
				intent.putExtra("longitude", String.valueOf(MainActivity.mylongitude));
				intent.putExtra("latitude", String.valueOf(MainActivity.mylatitude));
				intent.putExtra("addBrowsejob", "yes");
				startActivity(intent);
			}
		});

		// Runs after both adapters exist, because getData notifies both of them.
		getData();
		ImageView showmapimg = (ImageView) findViewById(R.id.showmap);
		showmapimg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 打开地图
				Intent intent = new Intent(RecommendWorkByShopActivty.this,
						RecommendworkMapActivity.class);
				// The map screen gets the current searchJson, including any filters picked here.
				intent.putExtra("searchJson", searchJson);
				intent.putExtra("longitude",
						String.valueOf(MainActivity.mylongitude));
				intent.putExtra("latitude",
						String.valueOf(MainActivity.mylatitude));
				intent.putExtra("cuserid", cuserid);
				startActivity(intent);
			}
		});
	}

	// 职位列表页面筛选条件选择的部分
	private SalaryPopulWindow salaryPopupWindow;
	private PositionPopulWindow positionPopulWindow;
	private JobTypePopulWindow jobTypePopulWindow;
	private AptitudeCheckPopulWindow aptitudePopulWindow;
	private WelfarePopulWindow welfarePopulWindow;

	private SalaryDialog.SalaryListener listener; // 薪资回调接口
	private PositionSelectedDialog.PositionSelectListener positionListener; // 职位类型的回调接口
	private JobTypeListener jobTypeListener;// 工作性质回调接口
	private AptitudeCheckListener aptitudeListener;// 验证回调接口
	private WelfareListener welfareListener;// 福利回调接口

	/**
	 * One listener serves all five filter labels and picks a popup by view id. Salary opens with
	 * showPopupWindow, the others drop down below the label.
	 */
	public void openSelectMenu() {
		TextView salarySelect = (TextView) findViewById(R.id.salarySelect);
		TextView positionSelect = (TextView) findViewById(R.id.positionSelect);
		TextView jobtypeSelect = (TextView) findViewById(R.id.jobtypeSelect);
		TextView jobCheckedSelect = (TextView) findViewById(R.id.jobCheckedSelect);
		TextView welfareSelect = (TextView) findViewById(R.id.welfareSelect);

		OnClickListener selListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.salarySelect) {
					salaryPopupWindow.showPopupWindow(v);
				} else if (v.getId() == R.id.positionSelect) {
					positionPopulWindow.showAsDropDown(v);
				} else if (v.getId() == R.id.jobtypeSelect) {
					jobTypePopulWindow.showAsDropDown(v);
				} else if (v.getId() == R.id.jobCheckedSelect) {
					aptitudePopulWindow.showAsDropDown(v);
				} else if (v.getId() == R.id.welfareSelect) {
					welfarePopulWindow.showAsDropDown(v);
				}

			}
		};

		salarySelect.setOnClickListener(selListener);
		positionSelect.setOnClickListener(selListener);
		jobtypeSelect.setOnClickListener(selListener);
		jobCheckedSelect.setOnClickListener(selListener);
		welfareSelect.setOnClickListener(selListener);
	}

	// 初始化选择栏目菜单
	private void initOpenMenu() {
		// 工资资选择框
		listener = new SalaryListener() {

			@Override
			public void refreshActivity(String selectString) {
				if (selectString != null && !selectString.equals("")) {
					// A salary range is stored with ";" in place of "-", e.g. "3000-5000" becomes
					// "3000;5000". initSearchParam turns it back for display.
					newSearchPar.put("salary", selectString.replace("-", ";"));
				} else {
					newSearchPar.put("salary", "");
				}
				// Every filter callback follows the same order. It goes back to page 0, empties
				// the rows, rebuilds searchJson and then fetches, so the request carries the new
				// filter.
				offset = 0;
				joblistmap.clear();
				resetSearchParam();
				getData();

			}

		};
		salaryPopupWindow = new SalaryPopulWindow(this, listener);

		// 职位类型选择
		positionListener = new PositionSelectListener() {

			@Override
			public void refreshActivity(String relParm) {
				// The "全部" choice, or null, stores "" so the summary skips the position filter.
				if (relParm != null && !relParm.equals("全部")) {
					newSearchPar.put("positionName", relParm);
				} else {
					newSearchPar.put("positionName", "");
				}
				offset = 0;
				joblistmap.clear();
				resetSearchParam();
				getData();
			}
		};
		positionPopulWindow = new PositionPopulWindow(this, positionListener);

		// 工作性质选择
		jobTypeListener = new JobTypeListener() {

			@Override
			public void refreshActivity(String relParm) {
				if (relParm != null && !relParm.equals("全部")) {
					newSearchPar.put("jproperty", relParm);
				} else {
					newSearchPar.put("jproperty", "");
				}
				offset = 0;
				joblistmap.clear();
				resetSearchParam();
				getData();

			}
		};
		jobTypePopulWindow = new JobTypePopulWindow(this, jobTypeListener);

		// 资质选择
		aptitudeListener = new AptitudeCheckListener() {

			@Override
			public void refreshActivity(String relParm) {
				// The two labels map to codes "1" and "4", the same codes initSearchParam turns
				// back into labels. Anything else clears the filter.
				if (relParm != null && relParm.equals("已验证")) {
					newSearchPar.put("aptitudecheck", "1");
				} else if (relParm != null && relParm.equals("未验证")) {
					newSearchPar.put("aptitudecheck", "4");
				} else {
					newSearchPar.put("aptitudecheck", "");
				}

				offset = 0;
				joblistmap.clear();
				resetSearchParam();
				getData();

			}

		};
		aptitudePopulWindow = new AptitudeCheckPopulWindow(this,
				aptitudeListener);

		// 福利选择弹出框
		welfareListener = new WelfareListener() {

			@Override
			public void refreshActivity(String relParm) {
				if (relParm != null && !relParm.equals("")) {
					// Items separated by "、" are stored with ";". A null choice stays null, and
					// JSONObject.put with a null value removes the welfare key when
					// resetSearchParam merges it.
					newSearchPar.put("welfare", relParm.replace("、", ";"));
				} else {
					newSearchPar.put("welfare", relParm);
				}

				offset = 0;
				joblistmap.clear();
				resetSearchParam();
				getData();

			}
		};
		welfarePopulWindow = new WelfarePopulWindow(this, welfareListener,
				"welfare", "");

	}

	/**
	 * The search JSON is rebuilt from the current one with newSearchPar over it, so filters that
	 * came in the launching intent's searchJson stay until changed here.
	 */
	private void resetSearchParam() {
		try {
			JSONObject searchpar = searchJson == null ? new JSONObject() : new JSONObject(searchJson);
			Set<Entry<String, String>> set = newSearchPar.entrySet();
			for (Iterator<Entry<String, String>> i = set.iterator(); i
					.hasNext();) {
				Entry<String, String> entry1 = i.next();
				// Each entry overwrites the same key in the search. A "" value keeps the key, but
				// the summary skips empty values.
				searchpar.put(entry1.getKey(), entry1.getValue());
			}
			// initSearchParam adds its fields to this same object, so the string saved next
			// includes them.
			initSearchParam(searchpar);

			searchJson = searchpar.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites longitude, latitude, cuserid and shopid on every call, then builds a "+"-joined
	 * summary in a fixed order: position, salary, welfare, verification, job type. For example,
	 * position "Cook", salary "3000;5000" and aptitudecheck "1" give "Cook+￥3000-5000元+已验证".
	 */
	private void initSearchParam(JSONObject searchpar) {
		try {
			if (searchpar == null) {
				searchpar = new JSONObject();
			}

			searchpar.put("longitude", MainActivity.mylongitude);
			searchpar.put("latitude", MainActivity.mylatitude);
			searchpar.put("cuserid", cuserid);
			searchpar.put("shopid", shopid);
			searchJson = searchpar.toString();
			String positionName = searchpar.optString("positionName");
			String salary = searchpar.optString("salary");
			String welfare = searchpar.optString("welfare");
			String searlongitude = searchpar.optString("longitude");
			String searlatitude = searchpar.optString("latitude");
			String searaddress = searchpar.optString("address");
			String searText = "";
			if (positionName != null && !positionName.equals("")) {
				searText += positionName + "+";
			}

			if (salary != null && !salary.equals("")) {
				searText += "￥" + salary.replace(";", "-") + "元+";
			}

			if (welfare != null && !welfare.equals("")) {
				searText += welfare.replace(";", "、") + "+";
			}
			String yan = searchpar.optString("aptitudecheck");
			if (yan != null) {
				if (yan.equals("1")) {
					searText += "已验证" + "+";
				} else if (yan.equals("4")) {
					searText += "未验证" + "+";
				}
			}

			String jproperty = searchpar.optString("jproperty");
			if (jproperty != null && !jproperty.equals("")) {
				searText += jproperty + "+";
			}

			if (searText.length() > 0) {
				// Drops the trailing "+" added after the last part. The summary area is hidden
				// when no filter is set.
				searText = searText.substring(0, searText.length() - 1);
				searchParam.setText(searText);
				ly_param.setVisibility(View.VISIBLE);
			} else {
				ly_param.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getData() {
		try {
			// Asks for 20 rows starting at offset * 20. A reply of "", "null" or "0" adds no rows.
			String jobstr = myhelper.getRecommendJob(searchJson, offset * 20, 20);
			if (jobstr != null && !jobstr.equals("")
					&& !jobstr.equals("null") && !jobstr.equals("0")) {
				JSONObject jobJsonObject = new JSONObject(jobstr);
				JSONArray array = jobJsonObject.getJSONArray("datas");
				// total is read before any row is added. If the loop fails partway, the rows added
				// so far stay in the list and the notify calls are skipped.
				this.total = jobJsonObject.getInt("total");
				for (int i = 0, j = array.length(); i < j; i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("jobid", jsonObject.optString("jobid"));
					map.put("jobname", jsonObject.optString("jobname"));
					String salary=jsonObject.optString("salary");
					// Salary "a;b" is shown as "￥a-b". A missing value or "null" shows nothing.
					map.put("salary",  (salary != null && !salary.equals("null")&& !salary.equals("")) ?
                             "￥"+salary.replace(";", "-"):"");
					map.put("recommendname",jsonObject.optString("recommendname"));
					map.put("phonebooksname",jsonObject.optString("phonebooksname"));
					map.put("shopaddress", jsonObject.optString("shopaddress"));
					map.put("releasedate", jsonObject.optString("releasedate"));
					map.put("aptitudecheck", jsonObject.optString("aptitudecheck"));
					// Distance is formatted with doubledf and given a kilometre unit.
					map.put("juli", doubledf.format(jsonObject.optDouble("juli"))+ "公里");
					map.put("shopimage", jsonObject.optString("shopimage"));
					joblistmap.add(map);
				}

			}
			System.out.println("bbbbccccccccccccccccccc");
			smallAdapter.notifyDataSetChanged();
			bigAdapter.notifyDataSetChanged();
			System.out.println("ccccccccccccccccccc");
		} catch (Exception e) {
			System.out.println("aaaaccccccccccccccccccc"+e);
			e.printStackTrace();
		}

		// An empty result shows noData and turns off pull-to-load.
		noData.setVisibility(View.GONE);
		if (joblistmap.size() == 0) {
			noData.setVisibility(View.VISIBLE);
			joblistview.setPullLoadEnable(false);
		} else if (joblistmap.size() >= this.total) {
			joblistview.setPullLoadEnable(false);
		} else {
			joblistview.setPullLoadEnable(true);
		}
	}

	@Override
	public void onRefresh() {
		System.out.println("aaaaaaaaaabbbbbbbbbbbbbbbb");
		// After one second, loading restarts at page 0 using the current searchJson, so active
		// filters stay applied. onLoad then stops the refresh header.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				System.out.println("aaaaaaaaaacccccccccccccccccccccccccc");
				offset = 0;
				joblistmap.clear();
				getData();
				smallAdapter.notifyDataSetChanged();
				bigAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The next page exists only if its first row is below total. With total 45, offset
				// 1 gives 40 < 45, so rows 40 to 44 load; offset 2 gives 60, so nothing loads.
				if ((offset + 1) * 20 < total) {
					int loaded = joblistmap.size();
					offset = offset + 1;
					getData();
					// A page that brought no rows, as after a failed fetch, is asked for again next time.
					if (joblistmap.size() == loaded) {
						offset = offset - 1;
					}
					smallAdapter.notifyDataSetChanged();
					bigAdapter.notifyDataSetChanged();
				}
				// Runs even when no page was fetched, so the load-more footer always stops.
				onLoad();
			}
		}, 1000);
	}

	private void onLoad() {
		// Both indicators are stopped, since this is called after either a refresh or a load-more.
		joblistview.stopRefresh();
		joblistview.stopLoadMore();
		Date now = new Date();
		SimpleDateFormat df = new SimpleDateFormat( "yyyy-MM-dd hh:mm:ss" );
		joblistview.setRefreshTime(df.format(now));
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
