/*
 * Lists the user's invitations with status "5" in an XListView and lets the user confirm or refuse
 * each one. getData fetches up to 20 rows starting at listMap.size() and appends them to listMap,
 * which the SimpleAdapter also reads, and records noticeTotal. onRefresh and onLoadMore rerun it
 * one second later on the main thread and then stop the spinners in onLoad. A row's confirm and
 * refuse buttons each open a yes/no dialog: yes sends updateResumestate with "6" or "9" for the
 * row's bcid, removes that row from listMap and refreshes the adapter, while no only shows a
 * toast.
 */
package com.example.rockstone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class EntryNoticeAct extends Activity implements XListView.IXListViewListener {
	private XListView worklistitem;
	/**
	 * Shared by getData, the adapter and the dialog handlers; its size is both the count of rows
	 * shown and the start index of the next request.
	 */
	private List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
	private MyWebServiceHelper helper = new MyWebServiceHelper();
	private boolean isnone = false;
	private Handler handler1;
	private int noticeOffset; // 偏移量（加载中...）
	private int noticeTotal; // 总的网络条目数量
	private SimpleAdapter simpleAdapter = null;
	private ImageLoader imageLoader;
	private SharedPreferences settings;
	/**
	 * Read once in onCreate and empty when nothing is stored; it is sent with each query and
	 * passed on to EmployActivity.
	 */
	private String cuserid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrypager_notice_layout);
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
		// Must be assigned before getData, which calls noMore on it.
		worklistitem = (XListView) findViewById(R.id.entrydetail);
		worklistitem.setPullLoadEnable(true);
		worklistitem.setXListViewListener(this);
		getData();
		TextView noData = (TextView) findViewById(R.id.noData);
		// Judged on the first page only: 0 rows shows noData, 7 rows of a total of 7 hides
		// load-more, and 20 of 45 keeps it on.
		if (listMap.size() == 0) {
			noData.setVisibility(View.VISIBLE);
			worklistitem.setPullLoadEnable(false); // 取消工具条

		} else if (listMap.size() >= noticeTotal) {
			noData.setVisibility(View.GONE);
			worklistitem.setPullLoadEnable(false);// 加载全部，不出现上啦加载更多控件
		} else {
			noData.setVisibility(View.GONE);
			worklistitem.setPullLoadEnable(true);
		}

		// Nine keys map to nine views by index; bcid and jobid are written into tv_bcid and
		// tv_jobid so the click handlers can read them back from the row.
		simpleAdapter = new SimpleAdapter(EntryNoticeAct.this, listMap, R.layout.entrymessage_detail_layout,
				new String[] { "companyname", "salary", "jproperty", "jobname", "aptitudecheck",
						"applytype", "shopimage","bcid","jobid" }, new int[] { R.id.tv_companyname, R.id.tv_salary,
						R.id.tv_jproperty, R.id.tv_jobname, R.id.img_resumestate, R.id.tv_applytype, R.id.userheadimg ,R.id.tv_bcid,R.id.tv_jobid }) {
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
			public View getView(final int position, View convertView,ViewGroup parent) {
				View view = super.getView(position, convertView, parent);

				Button btn_refuse = (Button) view.findViewById(R.id.btn_refuse);
				final TextView tv_bcid = (TextView) view.findViewById(R.id.tv_bcid);
				Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
				Button btn_view = (Button) view.findViewById(R.id.btn_view);
				final TextView tv_jobid = (TextView) view.findViewById(R.id.tv_jobid);
				btn_view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// 工作详情
						Intent intent = new Intent(EntryNoticeAct.this,EmployActivity.class);
						intent.putExtra("jobid", tv_jobid.getText().toString());
						intent.putExtra("cuserid", cuserid);
						startActivity(intent);
					}
				});
				
				btn_confirm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// A new dialog is built on each tap; nothing happens to the row until yes
						// is pressed.
						final Dialog addressDialog = new Dialog(EntryNoticeAct.this,R.style.ask_mess_dialog_style);
						addressDialog.setContentView(R.layout.ask_mess_dialog);
						TextView messContent = (TextView) addressDialog.findViewById(R.id.messContent);
						messContent.setText("是否执行操作");
						addressDialog.show();
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取分辨率
						int width = dm.widthPixels;
						LinearLayout linertishi = (LinearLayout) addressDialog.findViewById(R.id.linertishi);
						// Sets the dialog body to 80% of the screen width, truncated to whole
						// pixels; a 1080 px screen gives 864 px.
						LinearLayout.LayoutParams params =new LinearLayout.LayoutParams((int) (width * 0.8),LinearLayout.LayoutParams.WRAP_CONTENT);
						linertishi.setLayoutParams(params);
						TextView yesBtn = (TextView) addressDialog.findViewById(R.id.yesBtn);
						yesBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								addressDialog.dismiss();
								// The bcid comes from this row's tv_bcid text, and "6" is the
								// status sent for confirm.
								helper.updateResumestate(tv_bcid.getText().toString(), "6");

								// position is the index captured when the row was bound; it is removed
								// only after the dialog is confirmed, and the adapter is then told
								// the data changed.
								listMap.remove(position);
								simpleAdapter.notifyDataSetChanged();
								SimpleToast simpleToast = new SimpleToast(EntryNoticeAct.this, "操作成功");
								simpleToast.setGravity(Gravity.CENTER, 0, 0);
								simpleToast.show();
							}
						});

						// Cancel makes no server call and leaves listMap unchanged.
						TextView noBtn = (TextView) addressDialog.findViewById(R.id.noBtn);
						noBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								addressDialog.dismiss();
								SimpleToast simpleToast = new SimpleToast(EntryNoticeAct.this, "取消操作");
								simpleToast.setGravity(Gravity.CENTER, 0, 0);
								simpleToast.show();
							}
						});
					}
				});

				btn_refuse.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						final Dialog addressDialog = new Dialog(EntryNoticeAct.this,R.style.ask_mess_dialog_style);
						addressDialog.setContentView(R.layout.ask_mess_dialog);
						TextView messContent = (TextView) addressDialog.findViewById(R.id.messContent);
						messContent.setText("是否执行操作");
						addressDialog.show();
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取分辨率
						int width = dm.widthPixels;
						LinearLayout linertishi = (LinearLayout) addressDialog.findViewById(R.id.linertishi);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (width * 0.8),LinearLayout.LayoutParams.WRAP_CONTENT);
						linertishi.setLayoutParams(params);
						TextView yesBtn = (TextView) addressDialog.findViewById(R.id.yesBtn);
						// Same steps as confirm, except that status "9" is sent for this row's
						// bcid.
						yesBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								addressDialog.dismiss();
								helper.updateResumestate(tv_bcid.getText().toString(), "9");// 拒绝状态

								// Removing a row lowers listMap.size(), so the next page request
								// starts one row earlier.
								listMap.remove(position);
								simpleAdapter.notifyDataSetChanged();
								SimpleToast simpleToast = new SimpleToast(EntryNoticeAct.this, "操作成功");
								simpleToast.setGravity(Gravity.CENTER, 0, 0);
								simpleToast.show();
							}
						});

						TextView noBtn = (TextView) addressDialog.findViewById(R.id.noBtn);
						noBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								addressDialog.dismiss();
								SimpleToast simpleToast = new SimpleToast(EntryNoticeAct.this, "取消操作");
								simpleToast.setGravity(Gravity.CENTER, 0, 0);
								simpleToast.show();
							}
						});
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
			searchJson.put("status", "5");
			// Rows are requested 20 at a time from the rows shown, so rows confirmed or refused here
			// skip none of those that moved up on the server.
			String result = helper.getInvitationByID(searchJson.toString(), listMap.size(),20);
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
						map.put("aptitudecheck", R.drawable.c_verification_ico);
					}
					map.put("bcid", oneObject.getString("bcid"));
					map.put("shopimage", oneObject.getString("shopimage"));
					listMap.add(map);
				}
				// With a total of 45, holding 40 rows leaves more to load, and holding 45 sets
				// isnone.
				if (listMap.size() < noticeTotal) {
					isnone = false;
				} else {
					isnone = true;
				}

			} else {
				// A null or empty response is treated as the end of the list.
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
				// Clearing listMap also resets the start index to 0, since getData reads its size.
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
				// Compares the rows held with noticeTotal from the last response; onLoad runs
				// either way so the footer spinner stops.
				if (listMap.size() < noticeTotal) {
					noticeOffset++;
					getData();
					simpleAdapter.notifyDataSetChanged();
				}
				onLoad();
			}
		}, 1 * 1000);
	}

	private void onLoad() {
		Date now = new Date();
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 可以方便地修改日期格式
		worklistitem.stopRefresh();
		worklistitem.stopLoadMore();
		worklistitem.setRefreshTime(df.format(now));
	}
}
