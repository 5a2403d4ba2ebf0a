/*
 * Shows a paged list of recommended jobs inside a Fragment, fetched from MyWebServiceHelper in
 * pages of 20 and held in one shared row list (joblistmap) that backs both a small-row adapter and
 * a big-image adapter. onActivityCreated finds the views, builds the filter popups and the
 * progress dialog, creates both adapters and starts a background thread whose result reaches the
 * UI through inHandler. Each filter popup writes one key into newSearchPar, then resetSearchParam
 * and initSearchParam rebuild searchJson and the filter label before page 0 is fetched again.
 * Pull-to-refresh, load-more and every filter change end in onLoad, which sets the list footer
 * from the row count and total.
 */
package com.example.rockstone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.rockstone.autoListView.XListView;
import com.example.rockstone.dialog.PositionSelectedDialog;
import com.example.rockstone.dialog.SalaryDialog;
import com.example.rockstone.dialog.WelfareSelectedDialog;
import com.example.rockstone.populWindow.AptitudeCheckPopulWindow;
import com.example.rockstone.populWindow.JobTypePopulWindow;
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
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页推荐职位显示界面
 */
public class RecommendWorkActivty extends Fragment implements XListView.IXListViewListener{
	private Activity recworkact;
	private MyWebServiceHelper myhelper=new MyWebServiceHelper();
	private XListView joblistview;//显示推荐职位的列表
	private SimpleAdapter bigAdapter;//推荐职位的适配器
	private SimpleAdapter smallAdapter;//显示职位小图片时的适配器
	private ImageView changelist;//切换显示推荐职位列表
	private ImageLoader imageLoader;
	/**
	 * Zero-based page index; each page holds 20 rows, so the request starts at offset*20. It is
	 * reset to 0 by every filter change and by refresh.
	 */
	public int offset=0;
	/**
	 * Row count reported by the server in the last successful reply; onLoadMore and onLoad compare
	 * it with the loaded rows to decide whether more pages exist.
	 */
	public int total=0;
	private String cuserid;
	/**
	 * JSON string of the active filters plus location and user id. It is sent to getRecommendJob
	 * and passed to the map screen, and it is rebuilt by initSearchParam.
	 */
	private String searchJson;
	private TextView noData;
	/**
	 * Two-decimal distance format, e.g. 3.14159 becomes "3.14" and 2.5 becomes "2.50".
	 */
	private DecimalFormat doubledf=new DecimalFormat("######0.00");
	Dialog progressdialog;
	private Handler mHandler;
	TextView searchParam;
	LinearLayout ly_param;
	//新的臻选参数
	Map<String, String> newSearchPar=new HashMap<String, String>();
	/**
	 * Shared backing list of both adapters, so clearing or appending to it and notifying either
	 * adapter changes whichever one the list shows.
	 */
	private List<Map<String, String>> joblistmap=new ArrayList<Map<String, String>>();
	/**
	 * Receives the result of the first background load: 0 only dismisses the progress dialog, 1
	 * attaches the big-image adapter, refreshes both adapters and the footer, then dismisses.
	 */
	private Handler inHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressdialog.dismiss();
				break;
			case 1:
				joblistview.setAdapter(bigAdapter);
				bigAdapter.notifyDataSetChanged();
				smallAdapter.notifyDataSetChanged();
				onLoad();
				progressdialog.dismiss();
				break;
			default:
				progressdialog.dismiss();
				break;
			}
		}
	};
	private SalaryPopulWindow salaryPopupWindow;
	private SalaryDialog.SalaryListener listener;
	private WelfareSelectedDialog.WelfareListener welfareListener;
	private WelfarePopulWindow welfarePopulWindow;
	private PositionPopulWindow positionPopulWindow;
	private PositionSelectedDialog.PositionSelectListener positionListener;
	private JobTypePopulWindow jobTypePopulWindow;
	private JobTypePopulWindow.JobTypeListener jobTypeListener;
	private AptitudeCheckPopulWindow aptitudePopulWindow;
	private AptitudeCheckPopulWindow.AptitudeCheckListener aptitudeListener;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the layout and keeps the hosting activity in recworkact.
		recworkact=getActivity();
		View view = inflater.inflate(R.layout.recommendedwork_layout, container, false);
		return view;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Views are looked up here because getView() is only non-null after onCreateView. The
		// popups are built in initOpenMenu right after openSelectMenu, before any tab can be
		// tapped, and showProgress must create the dialog before show() is called on it.
		super.onActivityCreated(savedInstanceState);
		searchParam=(TextView) getView().findViewById(R.id.searchParam);
		ly_param=(LinearLayout) getView().findViewById(R.id.ly_param);
		openSelectMenu();
		initOpenMenu();
		showProgress();
		progressdialog.show();
		joblistview=(XListView) getView().findViewById(R.id.joblistview);
		joblistview.setXListViewListener(this);//实现刷新、加载的监听
		joblistview.setPullLoadEnable(true);
		noData=(TextView) getView().findViewById(R.id.noData);
		changelist=(ImageView) getView().findViewById(R.id.changelist);
		changelist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag records the current mode: tag "0" switches to the big-image adapter and
				// sets "1", tag "1" switches back to the small adapter and sets "0".
				if(v.getTag().equals("0")){
					v.setTag("1");
					joblistview.setAdapter(bigAdapter);
					changelist.setImageResource(R.drawable.c_map_show_list);
				}else if(v.getTag().equals("1")){
					v.setTag("0");
					changelist.setImageResource(R.drawable.c_big_pic_show);
					joblistview.setAdapter(smallAdapter);
				}
			}
		});
		mHandler=new Handler();
		// The user id defaults to "" when absent. It must be read before initSearchParam, because
		// that method copies it into searchJson.
		android.content.SharedPreferences sp=getActivity().getSharedPreferences("hunttingjobinfo", Context.MODE_PRIVATE);
		cuserid=sp.getString("cuserid","");
		imageLoader=new ImageLoader(getActivity());
		// Builds the base searchJson from location and user id only; with no filters set the label
		// bar is hidden.
		initSearchParam(null);
		// Binds the listed row keys to view ids in order. Only the shop image view is routed
		// through ImageLoader, with a default drawable while it loads, so other image views are
		// left untouched.
		smallAdapter=new SimpleAdapter(getActivity(),joblistmap,R.layout.recommendwork_list_item,
				new String[] {"jobid","jobname","salary","recommendname","phonebooksname","shopaddress","juli",
		"shopimage","releasedate"},new int[]{R.id.jobid,R.id.jobname,R.id.salary,R.id.recommendname,
			R.id.phonebooksname,R.id.address,R.id.juli,R.id.shopimg,R.id.createdate}){
			@Override
			public void setViewImage(ImageView v, String imagepath) {
				if (v.getId()==R.id.shopimg) {
			    	  imageLoader.DisplayImage(imagepath, v, R.drawable.c_the_default);
				}
			}
		};//页面适配器
		// Same row data as the small adapter, plus the aptitudecheck field, which drives the
		// verified badge and the apply button below.
		bigAdapter=new SimpleAdapter(getActivity(), joblistmap, R.layout.recommendwork_list_big_img_item,
				new String[] {"jobid","jobname","salary","recommendname","phonebooksname","shopaddress","juli",
		"shopimage","releasedate","aptitudecheck"},new int[]{R.id.jobid,R.id.jobname,R.id.salary,R.id.recommendname,
			R.id.phonebooksname,R.id.address,R.id.juli,R.id.shopimg,R.id.createdate,R.id.aptitudecheck}){
			@Override
			public void setViewImage(ImageView v, String imagepath) {
				if (v.getId()==R.id.shopimg) {
			    	  imageLoader.DisplayImage(imagepath, v, R.drawable.c_the_default);
				}
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView binds the text first, so the aptitudecheck view already holds the
				// row's value; "1" shows the verified badge and anything else hides it.
				View view=super.getView(position, convertView, parent);
				TextView aptitudecheck=(TextView) view.findViewById(R.id.aptitudecheck);
				ImageView yanimg=(ImageView) view.findViewById(R.id.yanimg);
				if (aptitudecheck.getText().toString().equals("1")) {
					yanimg.setVisibility(View.VISIBLE);
				}else {
					yanimg.setVisibility(View.GONE);
				}
				// The job id is read from the row's own view when the button is tapped, so a
				// recycled row applies to the job it shows at that moment.
				final TextView jobidtv=(TextView) view.findViewById(R.id.jobid);
				TextView appbtn=(TextView) view.findViewById(R.id.appbtn);
				// A fresh listener is set on each bind, replacing the one left on a recycled row.
				appbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String perinfoStr = myhelper.cuserInfoPercentage(cuserid);
						// The percentage string is expected to end in "%", which is cut off before
						// parsing, e.g. "60%" gives 60; any other reply, such as the helper's "0"
						// after a failed call, counts as 0. Anything under 56
						// sends the user to complete the profile instead of applying.
						if ((perinfoStr.endsWith("%")?Double.valueOf(perinfoStr.substring(0,perinfoStr.length()-1)):0.0)<56) {
							showAskPerferinfoDialog();
						}else {
							// A reply of "0" means no application exists yet, so one is added; any
							// other reply shows the already-applied toast.
							if (myhelper.checkExistyp(cuserid, jobidtv.getText().toString()).equals("0")) {
								try {
									// Builds the application payload with jobid, cuserid and
									// applytype "manual". The success toast follows whenever
									// addBcRelation returns without throwing, whatever it returns.
									JSONObject json=new JSONObject();
									json.put("jobid", jobidtv.getText().toString());
									json.put("cuserid", cuserid);
									json.put("applytype", "manual");
									myhelper.addBcRelation(json.toString());
									 SimpleToast simpleToast=new SimpleToast(getActivity(), "申请成功");
							        simpleToast.setGravity(Gravity.CENTER, 0, 0);
							        simpleToast.show();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else {
								 SimpleToast simpleToast=new SimpleToast(getActivity(), "您已申请过该职位");
							        simpleToast.setGravity(Gravity.CENTER, 0, 0);
							        simpleToast.show();
							}
						}
					}
				});
				return view;
			}
		};
		joblistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the job detail with the row's job id, the current coordinates as strings
				// and addBrowsejob set to "yes".
				TextView jobidText=(TextView) view.findViewById(R.id.jobid);
				Intent intent=new Intent(getActivity(),JobDetailedActivity.class);
				intent.putExtra("jobid", jobidText.getText().toString());
				intent.putExtra("longitude", String.valueOf(MainActivity.mylongitude));
				intent.putExtra("latitude", String.valueOf(MainActivity.mylatitude));
				intent.putExtra("addBrowsejob", "yes");
				startActivity(intent);
			}
		});
		//加载推荐的职位列表信息
		 new Thread(){
				// Fetches the first page off the main thread, then hands UI work to inHandler.
				// getData catches its own exceptions, so a failed fetch still sends 1 with an
				// empty list.
				public void run() {
					try {
						getData();
						inHandler.sendEmptyMessage(1);
					} catch (Exception e) {
						inHandler.sendEmptyMessage(0);
						e.printStackTrace();
					}
				};
			}.start();
		 // The map screen receives the current searchJson, so it applies the same filters as the
		 // list.
		 ImageView showmapimg=(ImageView) getView().findViewById(R.id.showmap);
		 showmapimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),RecommendworkMapActivity.class);
				intent.putExtra("searchJson", searchJson);
				intent.putExtra("longitude", String.valueOf(MainActivity.mylongitude));
				intent.putExtra("latitude", String.valueOf(MainActivity.mylatitude));
				intent.putExtra("cuserid", cuserid);
				startActivity(intent);
			}
		});
	}
		
	
	/**
	 * One listener serves all five filter tabs and dispatches on the view id. The salary window
	 * opens through showPopupWindow, while the others drop down under the tapped tab. The windows
	 * are the fields set in initOpenMenu.
	 */
	public void openSelectMenu() {
		TextView salarySelect=(TextView) getView().findViewById(R.id.salarySelect);
		TextView positionSelect=(TextView) getView().findViewById(R.id.positionSelect);
		TextView jobtypeSelect=(TextView) getView().findViewById(R.id.jobtypeSelect);
		TextView jobCheckedSelect=(TextView) getView().findViewById(R.id.jobCheckedSelect);
		TextView welfareSelect=(TextView) getView().findViewById(R.id.welfareSelect);
		
		View.OnClickListener selListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(v.getId()==R.id.salarySelect){
					salaryPopupWindow.showPopupWindow(v);
				}else if(v.getId()==R.id.positionSelect){
					positionPopulWindow.showAsDropDown(v);
				}else if(v.getId()==R.id.jobtypeSelect){
					jobTypePopulWindow.showAsDropDown(v);
				}else if(v.getId()==R.id.jobCheckedSelect){
					aptitudePopulWindow.showAsDropDown(v);
				}else if(v.getId()==R.id.welfareSelect){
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
	
	//菜单打开执行
	private void initOpenMenu(){
		// Every filter listener follows the same order: update one key in newSearchPar, reset to
		// page 0, clear the rows, rebuild searchJson and the label, fetch, notify both adapters,
		// then update the footer. Salary ranges are stored with ";", e.g. "3000-5000" becomes
		// "3000;5000"; null or "" clears the key.
		listener=new SalaryDialog.SalaryListener() {
			
			@Override
			public void refreshActivity(String selectString) {
				if(selectString!=null && !selectString.equals("")){
					newSearchPar.put("salary", selectString.replace("-", ";"));
				}else{
					newSearchPar.put("salary", "");
				}
				offset=0;
				joblistmap.clear();
				resetSearchParam();
				getData();
				bigAdapter.notifyDataSetChanged();
				smallAdapter.notifyDataSetChanged();
				onLoad();
			}
		};
			
		salaryPopupWindow = new SalaryPopulWindow(getActivity(),listener);
		
		positionListener=new PositionSelectedDialog.PositionSelectListener() {
			@Override
			public void refreshActivity(String relParm) {
				// Null or "全部" clears the position filter; any other value is stored as the
				// position name.
				if(relParm!=null && !relParm.equals("全部")){
					newSearchPar.put("positionName", relParm);
				}else{
					newSearchPar.put("positionName","");
				}
				offset=0;
				joblistmap.clear();
				resetSearchParam();
				getData();
				bigAdapter.notifyDataSetChanged();
				smallAdapter.notifyDataSetChanged();
				onLoad();
			}
		};
		positionPopulWindow=new PositionPopulWindow(getActivity(),positionListener);
		
		jobTypeListener=new JobTypePopulWindow.JobTypeListener() {
			@Override
			public void refreshActivity(String relParm) {
				if(relParm!=null && !relParm.equals("全部")){
					newSearchPar.put("jproperty", relParm);
				}else{
					newSearchPar.put("jproperty","");
				}
				offset=0;
				joblistmap.clear();
				resetSearchParam();
				getData();
				bigAdapter.notifyDataSetChanged();
				smallAdapter.notifyDataSetChanged();
				onLoad();
			}
		};
		jobTypePopulWindow=new JobTypePopulWindow(getActivity(), jobTypeListener);
		
		aptitudeListener=new AptitudeCheckPopulWindow.AptitudeCheckListener() {
			@Override
			public void refreshActivity(String relParm) {
				// The label is mapped to a code: "已验证" becomes "1", "未验证" becomes "4", and
				// anything else clears the filter. initSearchParam maps the codes back for the
				// label.
				if(relParm!=null && relParm.equals("已验证")){
					newSearchPar.put("aptitudecheck", "1");
				}else if(relParm!=null && relParm.equals("未验证")){
					newSearchPar.put("aptitudecheck", "4");
				}else{
					newSearchPar.put("aptitudecheck","");
				}
				offset=0;
				joblistmap.clear();
				resetSearchParam();
				getData();
				bigAdapter.notifyDataSetChanged();
				smallAdapter.notifyDataSetChanged();
				onLoad();
			}
		};
		aptitudePopulWindow=new AptitudeCheckPopulWindow(getActivity(), aptitudeListener);
		
		welfareListener=new WelfareSelectedDialog.WelfareListener() {
			@Override
			public void refreshActivity(String relParm) {
				if(relParm!=null && !relParm.equals("")){
					// Welfare items joined by "、" are stored ";"-separated, e.g. "A、B" becomes
					// "A;B". A null or empty value is stored as given.
					newSearchPar.put("welfare", relParm.replace("、", ";"));
				}else{
					newSearchPar.put("welfare",relParm);
				}
			offset=0;
			joblistmap.clear();
			resetSearchParam();
			getData();
			bigAdapter.notifyDataSetChanged();
			smallAdapter.notifyDataSetChanged();
			onLoad();
			}
		};
		welfarePopulWindow=new WelfarePopulWindow(getActivity(),welfareListener,"welfare","");
	}
	
	/**
	 * Copies every filter entry into a new JSONObject, which initSearchParam completes with
	 * location and user id. By the time searchJson is set here the object already holds those
	 * keys, so it equals the string initSearchParam stored.
	 */
	private void resetSearchParam(){
		try{
			JSONObject searchpar=new JSONObject();
			Set<Map.Entry<String, String>> set = newSearchPar.entrySet();
			Iterator<Map.Entry<String, String>> i = set.iterator();
			while(i.hasNext())
			{
				Map.Entry<String, String> entry1 = i.next();
				searchpar.put(entry1.getKey(), entry1.getValue());
			}
			initSearchParam(searchpar);
	    	searchJson=searchpar.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * A null argument starts an empty object. The current MainActivity coordinates are written on
	 * every call, so each rebuild sends the latest position.
	 */
	private void initSearchParam(JSONObject searchpar){
		try{
			if(searchpar==null)searchpar=new JSONObject();
			searchpar.put("longitude", MainActivity.mylongitude);
			searchpar.put("latitude", MainActivity.mylatitude);
			searchpar.put("cuserid", cuserid);
	    	searchJson=searchpar.toString();
	    	//得到职位显示参数
	    	String positionName=searchpar.optString("positionName");
	    	String salary=searchpar.optString("salary");
	    	String welfare=searchpar.optString("welfare");
	    	searchpar.optString("longitude");
	    	searchpar.optString("latitude");
			searchpar.optString("address");
			String searText="";
			if(positionName!=null && !positionName.equals("")){
				searText+=positionName+"+";
			}
			if(salary!=null && !salary.equals("")){
				searText+="￥"+salary.replace(";", "-")+"元+";
				
			}
			if(welfare!=null && !welfare.equals("")){
				searText+=welfare.replace(";","、")+"+";
			}
			String yan=searchpar.optString("aptitudecheck");
			if(yan!=null && yan.equals("1")){
				searText+="已验证"+"+";
			}else if(yan!=null && yan.equals("4")){
				searText+="未验证"+"+";
			}
			String jproperty=searchpar.optString("jproperty");
			if(jproperty!=null && !jproperty.equals("")){
				searText+=jproperty+"+";
			}
			// A non-empty label is shown in the parameter bar; an empty one hides the bar and
			// leaves the old text in place.
			if(searText.length()>0){
				searText=searText.substring(0,searText.length()-1);
				searchParam.setText(searText);
				ly_param.setVisibility(View.VISIBLE);
			}else{
				ly_param.setVisibility(View.GONE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private Dialog perferdialog;
	/**
	 * The dialog is built once and reused on later calls. Its body is 80% of the screen width,
	 * e.g. 1080 px gives 864 px. "Yes" opens the profile screen with the user id, and "no" only
	 * closes it.
	 */
	private void showAskPerferinfoDialog() {
		if(perferdialog==null){
			perferdialog=new Dialog(getActivity(),R.style.ask_mess_dialog_style);
	 		perferdialog.setContentView(R.layout.ask_mess_dialog);
	 		TextView messContent=(TextView) perferdialog.findViewById(R.id.messContent);
	 		messContent.setText("申请职位需要先完善个人资料，是否立即去完善？");
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels; // 屏幕宽度（像素）
			LinearLayout linertishi=(LinearLayout) perferdialog.findViewById(R.id.linertishi);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (width*0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
	 		linertishi.setLayoutParams(params);
			TextView yesBtn=(TextView) perferdialog.findViewById(R.id.yesBtn);
	 		yesBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					perferdialog.dismiss();
					Intent intent=new Intent(getActivity(),PerfectinfoAct.class);
			 		intent.putExtra("userid", cuserid);
			 		startActivity(intent);
				}
			});
	 		TextView noBtn=(TextView) perferdialog.findViewById(R.id.noBtn);
	 		noBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					perferdialog.dismiss();
				}
			});
		}
		perferdialog.show();
	}
	//获取推荐职位列表数据
	private void getData() {
		try {		
			// Synchronous call asking for 20 rows starting at offset*20, e.g. offset 2 asks for
			// rows 40–59. Rows are appended, so callers clear joblistmap first for a fresh query.
			String jobstr=myhelper.getRecommendJob(searchJson,offset*20,20);
			// Replies of null, "", "null" or "0" are skipped, leaving both the rows and total
			// unchanged.
			if(jobstr!=null && !jobstr.equals("") && !jobstr.equals("null") && !jobstr.equals("0")){
				JSONObject jobJsonObject=new JSONObject(jobstr);
				JSONArray array=jobJsonObject.getJSONArray("datas");
				// total is overwritten by each successful page.
				total=jobJsonObject.getInt("total");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject=array.getJSONObject(i);
					Map<String, String> map=new HashMap<String, String>();
					map.put("jobid", jsonObject.optString("jobid"));
					map.put("jobname", jsonObject.optString("jobname"));
					//薪酬
					String salary=jsonObject.optString("salary");
					// A salary of "3000;5000" is shown as "￥3000-5000"; a missing value or the
					// text "null" shows nothing.
					if (salary!=null && !salary.equals("null") && !salary.equals("")) {
						salary="￥"+salary.replace(";", "-");
					}else {
						salary="";
					}
					map.put("salary",salary);
					map.put("recommendname", jsonObject.optString("recommendname"));
					map.put("phonebooksname", jsonObject.optString("phonebooksname"));
					map.put("shopaddress", jsonObject.optString("shopaddress"));
					map.put("releasedate", jsonObject.optString("releasedate"));
					//是否验证
					map.put("aptitudecheck", jsonObject.optString("aptitudecheck"));
					map.put("juli",doubledf.format(jsonObject.optDouble("juli"))+"公里");
					map.put("shopimage", jsonObject.optString("shopimage"));
					//把map存入joblistmap集合中
					joblistmap.add(map);
				}
			}
			System.out.println("bbbbccccccccccccccccccc");
			System.out.println("ccccccccccccccccccc");
		} catch (Exception e) {
			System.out.println("aaaaccccccccccccccccccc"+e);
			e.printStackTrace();
		}
	}
	
	@Override
	public void onRefresh() {
		System.out.println("aaaaaaaaaabbbbbbbbbbbbbbbb");
		  // Runs after one second on the main thread: back to page 0 with the unchanged
		  // searchJson, so the active filters are kept.
		  mHandler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	System.out.println("aaaaaaaaaacccccccccccccccccccccccccc");
	            	offset=0;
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
		// A page is fetched only while (offset+1)*20 < total. With offset 1 and total 45, 40 < 45,
		// so page 2 (rows 40–59) is requested and the server returns 5. With total 40, nothing is
		// fetched. onLoad always runs so the footer animation stops.
		mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	if((offset+1)*20<total){
            		int loaded=joblistmap.size();
            		offset++;
            		 getData();
            		// A page that brought no rows, as after a failed fetch, is asked for again next time.
            		if(joblistmap.size()==loaded)offset--;
                     smallAdapter.notifyDataSetChanged();
                     bigAdapter.notifyDataSetChanged();
            	}
            	onLoad();
              }
            }, 1000);
	}
	
	/**
	 * Stops both list animations and stamps the refresh time on a 12-hour clock. The footer is
	 * then set from the rows: none shows the no-data text and disables loading, as many as total
	 * or more disables loading, and otherwise loading stays enabled.
	 */
	private void onLoad() {
		joblistview.stopRefresh();
		joblistview.stopLoadMore();
		Date now=new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		joblistview.setRefreshTime(df.format(now));
		noData.setVisibility(View.GONE);
		if(joblistmap.size()==0){
			noData.setVisibility(View.VISIBLE);
			joblistview.setPullLoadEnable(false);
		}else if(joblistmap.size()>=total){
			joblistview.setPullLoadEnable(false);
		}else{
			joblistview.setPullLoadEnable(true);
		}
	}

	
	@Override
	public void onResume() {   
		super.onResume();
    } 

	 /**
	  * Creates the loading dialog only once; touches outside it do not close it, and callers show
	  * and dismiss it.
	  */
	 private void showProgress() {
		   if(progressdialog==null){
			   progressdialog = new Dialog(getActivity(),R.style.ask_mess_dialog_style);
				progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);       
				//填充对话框的布局        
				progressdialog.setContentView(R.layout.precisionbar_dialog);        
				progressdialog.setCanceledOnTouchOutside(false);       
		   }
		}
}
