/*
 * Shows the signed-in user's saved subscription conditions in a list, fetched through a web
 * service helper using the user id kept in shared preferences. getDate turns the service's JSON
 * array into row maps held in listMap, which is the same list the SimpleAdapter is built on, so
 * clearing and refilling it and then calling notifyDataSetChanged redraws the list. Rows can be
 * opened for editing, or deleted after a confirmation dialog and a server call. Adding is allowed
 * only while the server-side count is below five and profile completeness is at least 56 percent.
 * Both add and edit return through request code 222, which triggers a reload.
 */
package com.example.rockstone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 完成用户订阅 条件    
 */
public class MySubcribes extends Activity {

	/**
	 * Built in initData over the list that getDate returns, which is listMap itself, so changes to
	 * listMap show after notifyDataSetChanged.
	 */
	private SimpleAdapter adapter;
	private MyWebServiceHelper myWebServiceHelper = new MyWebServiceHelper();
	/**
	 * Rows backing the adapter. getDate only appends to this list, so a reload must clear it
	 * first, as onActivityResult does.
	 */
	private List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
	private String cuserid = "0";
	private SharedPreferences settings;
	private ListView subscribelist;
	private Dialog perferdialog;
	private ImageView gobackimg;

	protected void onCreate(Bundle savedInstanceState) {
		// An exception during setup is only printed, so the remaining steps are skipped and the
		// activity stays open.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.my_subscribe);
			settings = getSharedPreferences("hunttingjobinfo", MODE_PRIVATE);
			// Read before initData because getDate sends this id to the service; if no id was
			// saved, an empty string is used.
			cuserid = settings.getString("cuserid", "");
			initData();
			gobackimg = (ImageView) findViewById(R.id.gobackimg);
			gobackimg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}
			});

		} catch (Exception e) {
			System.out.println("error  : " + e.getMessage());
		}

	}

	public void initData() {

		subscribelist = (ListView) findViewById(R.id.subscribelist);
		// The from and to arrays pair by index, so each row's "id" value is written into
		// tv_subcribe_id, which getView later reads back to know which subscription the row stands
		// for.
		adapter = new SimpleAdapter(this, getDate(), R.layout.my_subscribe_detail, new String[] { "subjob", "welfare", "salary", "id", "address" },
				new int[] { R.id.tv_positon, R.id.tv_welfare, R.id.tv_salary, R.id.tv_subcribe_id, R.id.tv_address }) {

			public View getView(int position, View convertView, ViewGroup parent) {
				final int p = position;
				View view = super.getView(position, convertView, parent);
				final TextView tv_sub_id = (TextView) view.findViewById(R.id.tv_subcribe_id);
				// The subscription id is read from the bound view's text rather than from listMap,
				// so it belongs to the row just bound even when convertView is recycled.
				final String subid = tv_sub_id.getText().toString();

				ImageView img_delete = (ImageView) view.findViewById(R.id.img_delete);
				RelativeLayout rl_sub_detail = (RelativeLayout) view.findViewById(R.id.rl_sub_detail);

				rl_sub_detail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						Intent intent = new Intent(MySubcribes.this, AddMySubcribe.class);
						// The row's id goes under "operation", whereas addSubscribe sends
						// "cuserid"; both use request code 222, so onActivityResult reloads the
						// list on return.
						intent.putExtra("operation", tv_sub_id.getText());
						startActivityForResult(intent, 222);

					}
				});
				img_delete.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						final Dialog addressDialog = new Dialog(MySubcribes.this, R.style.ask_mess_dialog_style);
						addressDialog.setContentView(R.layout.ask_mess_dialog);

						TextView messContent = (TextView) addressDialog.findViewById(R.id.messContent);
						messContent.setText("是否删除本条记录");
						addressDialog.show();
						// 获取屏幕宽高
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						int width = dm.widthPixels;

						LinearLayout linertishi = (LinearLayout) addressDialog.findViewById(R.id.linertishi);
						// The dialog body is sized to 80 percent of the screen width, for example
						// 864 px on a 1080 px wide display, and its height follows its content.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (width * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
						linertishi.setLayoutParams(params);

						TextView yesBtn = (TextView) addressDialog.findViewById(R.id.yesBtn);
						yesBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								addressDialog.dismiss();

								// Only the reply "1" counts as success. Any other reply, including
								// null, shows the failure toast and leaves the list unchanged.
								String deleted = myWebServiceHelper.deleteSubcribeCondtion(subid);
								if (!"1".equals(deleted)) {
									SimpleToast simpleToast = new SimpleToast(MySubcribes.this, "删除失败");
									simpleToast.setGravity(Gravity.CENTER, 0, 0);
									simpleToast.show();
									return;
								}
								// p is the row position captured when this view was bound. The row
								// is removed locally only once the server answered "1".
								listMap.remove(p);
								adapter.notifyDataSetChanged();

								SimpleToast simpleToast = new SimpleToast(MySubcribes.this, "删除成功");
								simpleToast.setGravity(Gravity.CENTER, 0, 0);
								simpleToast.show();
							}
						});

						TextView noBtn = (TextView) addressDialog.findViewById(R.id.noBtn);
						noBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								addressDialog.dismiss();

								SimpleToast simpleToast = new SimpleToast(MySubcribes.this, "取消删除");
								simpleToast.setGravity(Gravity.CENTER, 0, 0);
								simpleToast.show();
							}
						});
					}
				});

				return view;

			}
		};
		subscribelist.setAdapter(adapter);
	}

	/**
	 * Fetches the user's conditions and appends one map per JSON element to listMap, then returns
	 * listMap itself. A null or empty reply adds nothing, and a parse error or missing key stops
	 * the loop while keeping rows already added. A salary of "3000;5000" becomes "3000-5000元/月".
	 */
	public List<Map<String, Object>> getDate() {
		try {
			// 用户的订阅条件信息
			String objStr = myWebServiceHelper.getSubcribeCondtion(cuserid);

			if (objStr != null && !objStr.equals("")) {
				JSONArray jsonArray = new JSONArray(objStr);

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject oneJson = (JSONObject) jsonArray.get(i);
					Map<String, Object> onedateMap = new HashMap<String, Object>();
					onedateMap.put("id", oneJson.getString("id"));
					String salaryTxt = oneJson.getString("salary");
					onedateMap.put("salary", salaryTxt.replace(";", "-") + "元/月");
					onedateMap.put("address", oneJson.getString("address"));
					onedateMap.put("subjob", oneJson.getString("subjob"));
					// subaddtype and cuserid are stored in the row but are not in the adapter's
					// from array, so they are not shown.
					onedateMap.put("subaddtype", oneJson.getString("subaddtype"));
					onedateMap.put("welfare", oneJson.getString("welfare"));
					onedateMap.put("cuserid", oneJson.getString("cuserid"));
					listMap.add(onedateMap);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listMap;
	}

	/**
	 * The dialog is built and its buttons wired only on first use, then reused on each later call.
	 * Yes opens PerfectinfoAct with the user id, and no just closes the dialog.
	 */
	private void showAskPerferinfoDialog() {
		if (perferdialog == null) {
			perferdialog = new Dialog(this, R.style.ask_mess_dialog_style);
			perferdialog.setContentView(R.layout.ask_mess_dialog);

			TextView messContent = (TextView) perferdialog.findViewById(R.id.messContent);
			messContent.setText("申请职位需要先完善个人资料，是否立即去完善？");

			// 获取屏幕宽高
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;

			LinearLayout linertishi = (LinearLayout) perferdialog.findViewById(R.id.linertishi);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (width * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
			linertishi.setLayoutParams(params);

			TextView yesBtn = (TextView) perferdialog.findViewById(R.id.yesBtn);
			yesBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					perferdialog.dismiss();
					Intent intent = new Intent(MySubcribes.this, PerfectinfoAct.class);
					intent.putExtra("userid", cuserid);
					startActivity(intent);
				}
			});

			TextView noBtn = (TextView) perferdialog.findViewById(R.id.noBtn);
			noBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					perferdialog.dismiss();
				}
			});
		}

		perferdialog.show();
	}

	public void addSubscribe(View view) {

		// The limit is checked against the server's count, so a user with 4 conditions may add one
		// more, while 5 or more shows the limit toast.
		int allcount = myWebServiceHelper.getSubcribeAllCount(cuserid);
		if (allcount >= 5) {
			SimpleToast simpleToast = new SimpleToast(MySubcribes.this, "订阅条件不能超过五条");
			simpleToast.setGravity(Gravity.CENTER, 0, 0);
			simpleToast.show();
		} else {
			// 先判断个人资料的完整度 如果大于等于百分之五十六时候才允许添加订阅
			String perinfoStr = myWebServiceHelper.cuserInfoPercentage(cuserid);
			// The reply is expected to end in '%'. It is stripped before parsing, so "60%" gives
			// 60.0. Any other reply, such as the helper's "0" after a failed call, counts as 0.
			Double perinfoNum = perinfoStr.endsWith("%") ? Double.valueOf(perinfoStr.substring(0, perinfoStr.length() - 1)) : 0.0;
			// For example, "55.5%" gives 55.5 and opens the completion prompt, while "56%" goes on
			// to AddMySubcribe.
			if (perinfoNum < 56) {
				// 弹出确认框 是否去完善资料
				showAskPerferinfoDialog();
			} else {
				Intent intent = new Intent(this, AddMySubcribe.class);
				intent.putExtra("cuserid", cuserid);
				startActivityForResult(intent, 222);
			}

		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads on any return with code 222, whatever resultCode is, so a cancelled edit also
		// refetches. The clear must come before getDate because getDate appends.
		if (requestCode == 222) {
			listMap.clear();
			getDate();
			adapter.notifyDataSetChanged();
		}

	}
}
