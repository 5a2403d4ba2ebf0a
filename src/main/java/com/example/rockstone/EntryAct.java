/*
 * Shows the current user's invitations with status "7" in an XListView, fetched 20 rows at a time
 * through MyWebServiceHelper and bound by a SimpleAdapter. onCreate reads cuserid and calls
 * fillWorkListItem, which loads the first page with getData before it sets the empty view and
 * pull-to-load. getData appends parsed rows to listMap, the same list the adapter reads, and sets
 * noticeTotal and the no-more flag. onRefresh and onLoadMore do their work one second later on the
 * main thread, then call onLoad to stop the spinners.
 */
package com.example.rockstone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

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

public class EntryAct extends Activity implements XListView.IXListViewListener {
	private XListView worklistitem;
	/**
	 * Backing list for the adapter; getData appends to it and onRefresh clears it, so
	 * notifyDataSetChanged must follow each change.
	 */
	private List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
	private MyWebServiceHelper helper = new MyWebServiceHelper();
	/**
	 * Last value passed to worklistitem.noMore: true when the response was empty or the current
	 * page reaches noticeTotal.
	 */
	private boolean isnone = false;
	private Handler handler1;
	/**
	 * Counts pages of 20: getData asks for rows from noticeOffset * 20, so offset 2 starts at row
	 * 40.
	 */
	private int noticeOffset;// 偏移量（加载中...）
	private int noticeTotal;// 总的网络条目数量
	private SimpleAdapter simpleAdapter = null;
	private ImageLoader imageLoader;
	private SharedPreferences settings;
	private String cuserid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrypager_layout);
		settings = getSharedPreferences("hunttingjobinfo", MODE_PRIVATE);
		cuserid = settings.getString("cuserid", "");
		imageLoader = new ImageLoader(this);

		ImageView gobackimg = (ImageView) findViewById(R.id.gobackimg);
		gobackimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		handler1 = new Handler();
		fillWorkListItem();

	}

	private void fillWorkListItem() {
		// worklistitem must be found before getData runs, since getData calls noMore on it.
		worklistitem = (XListView) findViewById(R.id.entrydetail);
		worklistitem.setPullLoadEnable(true);
		worklistitem.setXListViewListener(this);
		getData();
		TextView noData = (TextView) findViewById(R.id.noData);
		// Judged on the first page only: 0 rows shows noData, 12 rows of a total of 12 hides
		// load-more, and 20 of 45 keeps it on.
		if (listMap.size() == 0) {
			noData.setVisibility(View.VISIBLE);
			worklistitem.setPullLoadEnable(false);// 加载全部，不出现上啦加载更多控件
		} else if (listMap.size() >= noticeTotal) {
			noData.setVisibility(View.GONE);
			worklistitem.setPullLoadEnable(false);// 加载全部，不出现上啦加载更多控件
		} else {
			noData.setVisibility(View.GONE);
			worklistitem.setPullLoadEnable(true);
		}

		// Each key feeds the view at the same index; jobid is written into tv_jobid so the button
		// can read it back from the row.
		simpleAdapter = new SimpleAdapter(EntryAct.this, listMap, R.layout.confirmentry_detail_layout,
				new String[] { "companyname", "salary", "jproperty", "jobname", "aptitudecheck",
						"applytype", "shopimage","jobid" }, new int[] { R.id.tv_companyname, R.id.tv_salary,
						R.id.tv_jproperty, R.id.tv_jobname, R.id.img_resumestate, R.id.tv_applytype, R.id.userheadimg ,R.id.tv_jobid}) {
			@Override
			public void setViewImage(ImageView v, String imagepath) {
				switch (v.getId()) {
				case R.id.userheadimg:
					imageLoader.DisplayImage(imagepath, v, R.drawable.c_the_default);
					break;
				case R.id.img_resumestate:
					v.setImageDrawable(null);
					break;

				default:
					break;
				}
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);

				Button btn_view = (Button) view.findViewById(R.id.btn_view);
				final TextView tv_jobid = (TextView) view.findViewById(R.id.tv_jobid);
				
				btn_view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(EntryAct.this,EmployActivity.class);
						intent.putExtra("jobid", tv_jobid.getText().toString());
						intent.putExtra("cuserid", cuserid);
						startActivity(intent);
					}
				});
				return view;
			}
		};

		worklistitem.setAdapter(simpleAdapter);
	}

	private void getData() {
		try {
			JSONObject searchJson = new JSONObject();
			searchJson.put("cuserid", cuserid);
			searchJson.put("status", "7");
			// The user id and status code go as one JSON string; with noticeOffset 1 this asks for
			// 20 rows starting at 20.
			String result = helper.getInvitationByID(searchJson.toString(), noticeOffset * 20, 20);
			if (null != result && !"".equals(result)) {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray datalistArray = jsonObject.getJSONArray("datas");
				noticeTotal = jsonObject.getInt("total");
				for (int i = 0; i < datalistArray.length(); i++) {
					JSONObject oneObject = datalistArray.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("jobid", oneObject.getString("jobid"));
					map.put("jobname", oneObject.getString("jobname"));
					map.put("jproperty", oneObject.getString("jproperty"));
					String salaryVal = oneObject.getString("salary");
					// For example " 3000;5000 " becomes "3000-5000元".
					map.put("salary", salaryVal.trim().replace(";", "-") + "元");
					map.put("companyname", oneObject.getString("companyname"));
					if (oneObject.getString("applytype").equals("manual")) {
						map.put("applytype", "手动申请");
					} else {
						map.put("applytype", "自动申请");
					}

					if (!oneObject.getString("aptitudecheck").equals("1")) {
						map.put("aptitudecheck", "");

					} else {
						// The value is an int drawable id, so SimpleAdapter sets the image
						// resource; the empty string for any other value clears the badge.
						map.put("aptitudecheck", R.drawable.c_verification_ico);
					}
					map.put("bcid", oneObject.getString("bcid"));
					map.put("shopimage", oneObject.getString("shopimage"));
					
					listMap.add(map);
				}
				// With a total of 45, pages 0 and 1 leave more (20 < 45, 40 < 45), while page 2
				// gives 60 and marks the end.
				if ((noticeOffset + 1) * 20 < noticeTotal) {
					isnone = false;
				} else {
					isnone = true;
				}

			} else {
				isnone = true;
			}

			worklistitem.noMore(isnone);// 没有更多
		} catch (Exception e) {
			System.out.println("  error :" + e.getMessage());
		}
	}

	@Override
	public void onRefresh() {
		handler1.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Offset and list are reset before getData, so the first page replaces the shown
				// rows instead of extending them.
				noticeOffset = 0;
				listMap.clear();
				getData();
				simpleAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 1 * 1000);
	}

	@Override
	public void onLoadMore() {
		handler1.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Fetches only when another page exists; onLoad still runs so the footer spinner
				// stops either way.
				if ((noticeOffset + 1) * 20 < noticeTotal) {
					noticeOffset++;
					getData();
					simpleAdapter.notifyDataSetChanged();
				}
				onLoad();
			}
		}, 1 * 1000);
	}

	/**
	 * Stops both spinners and stamps the refresh time; "HH" is the 24-hour clock.
	 */
	private void onLoad() {
		Date now = new Date();
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 可以方便地修改日期格式
		worklistitem.stopRefresh();
		worklistitem.stopLoadMore();
		worklistitem.setRefreshTime(df.format(now));
	}
}
