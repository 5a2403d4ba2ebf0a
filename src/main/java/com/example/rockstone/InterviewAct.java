/*
 * Lists the logged-in user's interview invitations (status "2") 20 at a time, with pull-to-refresh
 * and load-more driven by XListView callbacks. getData appends the next page to listMap, which the
 * SimpleAdapter reads directly, and records whether more rows remain. Each row's confirm and
 * refuse buttons ask in a dialog, then send state "3" or "9" for the row's bcid and drop the row
 * locally. Tapping a row opens the interview notice for its job.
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
import android.widget.AdapterView;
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

/**
 * The user's interview invitations (status "2"), paged; each can be confirmed ("3") or refused ("9") from its
 * row, and a row opens its interview notice.
 */
public class InterviewAct extends Activity implements XListView.IXListViewListener {
	private XListView worklistitem;
	/**
	 * The rows the adapter shows; getData appends to it, and its size is also the start row of the
	 * next request.
	 */
	private List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
	private MyWebServiceHelper helper = new MyWebServiceHelper();
	/**
	 * True once the rows held reach the server's total, or when a reply comes back null or empty.
	 */
	private boolean isnone = false;
	private Handler handler1;
	private int noticeOffset; // 偏移量（加载中...）
	private int noticeTotal; // 总的网络条目数量
	private SimpleAdapter simpleAdapter = null;
	private ImageLoader imageLoader;
	private SharedPreferences settings;
	private String cuserid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interview_list_act);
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
		// Must be set before getData, which calls noMore on it.
		worklistitem = (XListView) findViewById(R.id.listview);
		worklistitem.setXListViewListener(this);
		getData();
		// Shown only when the first page returns no rows.
		findViewById(R.id.noData).setVisibility(listMap.size() == 0 ? View.VISIBLE : View.GONE);
		worklistitem.setPullLoadEnable(listMap.size() < noticeTotal);

		simpleAdapter = new SimpleAdapter(InterviewAct.this, listMap, R.layout.interviewinvitation_layout,
				new String[] { "companyname", "salary", "jproperty", "jobname", "aptitudecheck",
						"applytype", "shopimage", "bcid", "jobid" }, new int[] { R.id.tv_companyname, R.id.tv_salary,
						R.id.tv_jproperty, R.id.tv_jobname, R.id.img_resumestate, R.id.tv_applytype, R.id.userheadimg,
						R.id.tv_bcid, R.id.tv_jobid }) {
			@Override
			public void setViewImage(ImageView v, String imagepath) {
				if (v.getId() == R.id.userheadimg) {
					imageLoader.DisplayImage(imagepath, v, R.drawable.c_the_default);
				} else if (v.getId() == R.id.img_resumestate) {
					v.setImageDrawable(null);
				}
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// bcid comes from the hidden text view the base class has just bound; the
				// listeners are set on every bind because row views are reused for other
				// positions.
				String bcid = ((TextView) view.findViewById(R.id.tv_bcid)).getText().toString();
				view.findViewById(R.id.btn_confirm).setOnClickListener(stateListener(position, bcid, "3"));
				view.findViewById(R.id.btn_refuse).setOnClickListener(stateListener(position, bcid, "9"));
				return view;
			}
		};

		worklistitem.setAdapter(simpleAdapter);
		// 面试通知
		worklistitem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(InterviewAct.this, InterviewNoticeAct.class);
				intent.putExtra("jobid", ((TextView) view.findViewById(R.id.tv_jobid)).getText().toString());
				startActivity(intent);
			}
		});
	}

	/** Asks first, then sets the invitation's state (3 confirmed, 9 refused) and drops its row. */
	private View.OnClickListener stateListener(final int p, final String bcid, final String state) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				final Dialog addressDialog = new Dialog(InterviewAct.this, R.style.ask_mess_dialog_style);
				addressDialog.setContentView(R.layout.ask_mess_dialog);
				TextView messContent = (TextView) addressDialog.findViewById(R.id.messContent);
				messContent.setText(state.equals("3") ? "确认参加面试？" : "拒绝该面试邀请？");
				addressDialog.show();
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取分辨率
				LinearLayout linertishi = (LinearLayout) addressDialog.findViewById(R.id.linertishi);
				// The dialog body is 80% of the screen width: 1080 pixels give 864.
				linertishi.setLayoutParams(new LinearLayout.LayoutParams((int) (dm.widthPixels * 0.8),
						LinearLayout.LayoutParams.WRAP_CONTENT));
				addressDialog.findViewById(R.id.yesBtn).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						addressDialog.dismiss();
						// The row at p is removed right after the request, whatever the server
						// answers.
						helper.updateResumestate(bcid, state);
						listMap.remove(p);
						simpleAdapter.notifyDataSetChanged();
						SimpleToast simpleToast = new SimpleToast(InterviewAct.this, "操作成功");
						simpleToast.setGravity(Gravity.CENTER, 0, 0);
						simpleToast.show();
					}
				});
				addressDialog.findViewById(R.id.noBtn).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						addressDialog.dismiss();
						SimpleToast simpleToast = new SimpleToast(InterviewAct.this, "取消操作");
						simpleToast.setGravity(Gravity.CENTER, 0, 0);
						simpleToast.show();
					}
				});
			}
		};
	}

	private void getData() {
		try {
			JSONObject searchJson = new JSONObject();
			searchJson.put("cuserid", cuserid);
			searchJson.put("status", "2");
			// The start row is the number of rows already held and the page size is 20; after a
			// refresh clears listMap it is 0.
			String result = helper.getInvitationByID(searchJson.toString(), listMap.size(), 20);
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
					map.put("salary", oneObject.getString("salary").trim().replace(";", "-") + "元");
					map.put("companyname", oneObject.getString("companyname"));
					map.put("applytype", oneObject.getString("applytype").equals("manual") ? "手动申请" : "自动申请");
					map.put("aptitudecheck", oneObject.getString("aptitudecheck").equals("1")
							? R.drawable.c_verification_ico : "");
					map.put("bcid", oneObject.getString("bcid"));
					map.put("shopimage", oneObject.getString("shopimage"));
					listMap.add(map);
				}
				// With 20 rows held of a total of 45, more remain; at 45 or more, isnone becomes
				// true.
				isnone = listMap.size() >= noticeTotal;
			} else {
				isnone = true;
			}
			worklistitem.noMore(isnone);// 没有更多
		} catch (Exception e) {
			// getString throws on a missing key, which ends the page there; rows added before it
			// stay.
			System.out.println("  error :" + e.getMessage());
		}
	}

	@Override
	public void onRefresh() {
		// The reload runs one second later through the handler, on the thread that created it in
		// onCreate.
		handler1.postDelayed(new Runnable() {

			@Override
			public void run() {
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
				// Fetches only while fewer rows are held than the total; onLoad runs in both cases
				// to end the footer.
				if (listMap.size() < noticeTotal) {
					noticeOffset++;
					getData();
					simpleAdapter.notifyDataSetChanged();
				}
				onLoad();
			}
		}, 1 * 1000);
	}

	/**
	 * Ends both the refresh and load-more states and stamps the current time as year-month-day
	 * hours:minutes:seconds.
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
