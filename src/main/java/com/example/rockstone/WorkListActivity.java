/*
 * Shows a paged list of job search results in two switchable list styles, fetched 20 rows at a
 * time from MyWebServiceHelper and narrowed by five filter popups. The search travels as a JSON
 * string in searchJson and is mirrored key by key in newSearchPar. A filter callback edits
 * newSearchPar, resetSearchParam rebuilds searchJson from it, and getData appends a page to
 * joblist, the single list that both SimpleAdapters read. onCreate fetches the first page on a
 * worker thread and hands the result to inHandler; pull refresh, load more and filter changes
 * fetch on the main thread and then call onLoad to settle the footers and the empty-list text. The
 * big-item rows also let a logged-in user whose profile is complete enough apply for a job.
 */
package com.example.rockstone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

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
import org.json.JSONException;
import org.json.JSONObject;

public class WorkListActivity extends Activity implements XListView.IXListViewListener{
	private MyWebServiceHelper myhelper=new MyWebServiceHelper();
	private XListView joblistView,joblistView2;
	private boolean  fromMap=false;
	private Handler mHandler;
	/**
	 * Backing list shared by bigAdapter and smallAdapter, so both list styles show the same rows.
	 * getData appends to it, and every new search clears it first.
	 */
	private List<Map<String, String>> joblist=new ArrayList<Map<String,String>>();
	private TextView noData;
	private String searchJson;
	private ImageView changelist;
	/**
	 * Two-decimal pattern used for the juli column; for example, 1.5 is formatted as "1.50".
	 */
	private DecimalFormat doubledf=new DecimalFormat("######0.00");
	/**
	 * The ViewFlipper child to show, 0 or 1. It survives initView calls, so a filter change
	 * re-inflates the layout without losing the chosen list style.
	 */
	private int displayindex=0;
	/**
	 * Zero-based page number: getData asks for rows starting at offset*20, so offset 2 fetches
	 * rows 40 to 59. total holds the row count the server last reported for the whole search.
	 */
	public int offset=0;
	public int total=0;
	private SharedPreferences settings;
	private String isLogin="";
	String cuserid="0";
	private Button applybtn;
	private Dialog perferdialog;
	private String shopid;
	String shopname="";

	private String positionName;
	private String salary;
	private String welfare;
	private String longitude;
	private String latitude;
	private String address;
    private String screenScope;
    private boolean fromshop=false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler=new Handler();
		searchJson=getIntent().getStringExtra("searchJson");
		// The shopid extra is an int, so a missing extra becomes "0". initSearchParam writes this
		// value into every search JSON.
		shopid=String.valueOf(getIntent().getIntExtra("shopid", 0));
		fromMap=getIntent().getBooleanExtra("fromMap", false);
	    fromshop=getIntent().getBooleanExtra("fromshop",false);
		imageLoader=new ImageLoader(this);
		settings = getSharedPreferences("hunttingjobinfo", MODE_PRIVATE);  
	    isLogin=settings.getString("cmobexorno", "notexist");
	    cuserid=settings.getString("cuserid","");
	    shopname=getIntent().getStringExtra("spname");
	    // showProgress creates the dialog lazily, so it must run before progressdialog.show().
	    showProgress();
		progressdialog.show();
		initView();
		initOpenMenu();
		// A missing or malformed searchJson throws here and is only logged. In that case
		// searchJson stays as it was received and newSearchPar gets no location keys.
		try {
			JSONObject jsonObject = new JSONObject(searchJson);
			initSearchParam(jsonObject);
			// initSearchParam copies only the filter keys into newSearchPar. The location, shop
			// and scope values are added here so that a later resetSearchParam keeps them in the
			// rebuilt searchJson.
			newSearchPar.put("longitude", longitude);
			newSearchPar.put("latitude", latitude);
			newSearchPar.put("address", address);
			newSearchPar.put("shopid", shopid);
			newSearchPar.put("screenScope", screenScope);
		}catch(Exception e) {
			e.printStackTrace();
		}
	
		// The first page is fetched off the main thread. getData catches its own exceptions, so
		// even a failed search normally sends message 1 and ends in onLoad's empty-list state.
		new Thread() {
			public void run() {
				try {
					getData();
					inHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					inHandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
			}
		}.start();
	}
	private SimpleAdapter bigAdapter;
	private SimpleAdapter smallAdapter;
	/**
	 * Inflates the layout and rebuilds every view reference and both adapters. Filter callbacks
	 * call this again, so all references from the previous layout are replaced, and displayindex
	 * is reapplied at the end.
	 */
	private void initView() {
		setContentView(R.layout.joblist);
		if(fromMap){
			findViewById(R.id.changemapimg).setVisibility(View.GONE);
		}
		viewflipper=(ViewFlipper) findViewById(R.id.viewflipper);
		TextView tv_shopname=(TextView)findViewById(R.id.tv_shopname);
		// A missing shop name can arrive as null or as the text "null"; both fall back to the
		// fixed list title.
		if(shopname!=null&&!shopname.equals("")&&!shopname.equals("null")){
			tv_shopname.setText(shopname);
		}else{
			tv_shopname.setText("职位列表");
		}
		changelist=(ImageView) findViewById(R.id.changelist);
		changelist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the current displayindex as text. A tap flips it between "0" and
				// "1" and switches the ViewFlipper child and the icon to match, following the same
				// pairing set at the end of initView.
				if(v.getTag().equals("1")){
					v.setTag("0");
					changelist.setImageResource(R.drawable.c_map_show_list);
					displayindex=0;
					viewflipper.setDisplayedChild(displayindex);
				}else if(v.getTag().equals("0")){
					v.setTag("1");
					changelist.setImageResource(R.drawable.c_big_pic_show);
					displayindex=1;
					viewflipper.setDisplayedChild(displayindex);
				}
			}
		});
		
		noData=(TextView) findViewById(R.id.noData);
		searchParam=(TextView) findViewById(R.id.searchParam);
		joblistView = (XListView) findViewById(R.id.joblistview);
		joblistView2 = (XListView) findViewById(R.id.joblistview2);
		joblistView.setPullLoadEnable(true);
		joblistView.setXListViewListener(this);
		joblistView2.setPullLoadEnable(true);
		joblistView2.setXListViewListener(this);
		joblistView.setFootText();
		joblistView2.setFootText();
		// Both adapters bind the same ten keys of each joblist map to row views. jobid and
		// aptitudecheck go into text views that getView and the click listeners read back.
		bigAdapter = new SimpleAdapter(this, joblist,
				R.layout.work_list_big_item,
				new String[] {"jobid","jobname", "jproperty", "recruitmentnum","welfare","salary","companyname","aptitudecheck","juli","shopimage" },
				new int[] {R.id.jobid,R.id.tvpostion, R.id.tvfulltime,  R.id.recruitmentnum,R.id.welfare,R.id.salary,R.id.tvcompany,R.id.yanText,R.id.juli,R.id.headimg }) {
			
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView jobidText=(TextView) view.findViewById(R.id.jobid);
				TextView yanTextView=(TextView) view.findViewById(R.id.yanText);
				ImageView yanImageView=(ImageView)view.findViewById(R.id.yanimg);
				// An aptitudecheck of "1" shows the icon. getData substitutes "0" when the field
				// is missing, so those rows hide it.
				if(yanTextView.getText().toString().equals("1")){
					yanImageView.setVisibility(View.VISIBLE);
				}else{
					yanImageView.setVisibility(View.GONE);
				}
				// applybtn is reassigned for every row built, so the field ends up holding the
				// last row's button. Each listener reads its own row's jobidText rather than the
				// field.
				applybtn=(Button) view.findViewById(R.id.applybtn);
				applybtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// When not logged in, LoginAct is started with request 101, and
						// onActivityResult rereads the login state so that the next tap can apply.
						if(!isLogin.equals("exist")){
							Intent intent=new Intent(WorkListActivity.this,LoginAct.class);
							startActivityForResult(intent, 101); 
						}else{
							String perinfoStr=myhelper.cuserInfoPercentage(cuserid);
							// The completeness reply is taken to end in "%", which is cut off before
							// parsing; any other reply, such as the helper's "0" after a failed call,
							// counts as 0. A profile below 56 percent is asked
							// to complete its details before applying.
							Double percentage= perinfoStr.endsWith("%")?Double.valueOf(perinfoStr.substring(0, perinfoStr.length()-1)):0.0;
							if(percentage<56){
								showAskPerferinfoDialog();
							}else{
								String jobid=jobidText.getText().toString();
								// The code treats a "0" reply as meaning no existing application.
								// Only then is an application record sent with applytype "manual";
								// any other reply shows the already-applied toast.
								String ret=myhelper.checkExistyp(cuserid, jobid);
								if(ret.equals("0")){
									JSONObject json=new JSONObject();
									try {
										json.put("jobid", jobid);
										json.put("cuserid", cuserid);
										json.put("applytype", "manual");
										myhelper.addBcRelation(json.toString());
										SimpleToast simpleToast=new SimpleToast(WorkListActivity.this, "申请成功");
										simpleToast.setGravity(Gravity.CENTER, 0, 0);
										simpleToast.show();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}else{
									SimpleToast simpleToast=new SimpleToast(WorkListActivity.this, "您已申请过该职位");
									simpleToast.setGravity(Gravity.CENTER, 0, 0);
									simpleToast.show();
								}
							}
						}
					}
				});
				return view;
			}

			// SimpleAdapter passes string data bound to an ImageView through this method. Sending
			// headimg to ImageLoader loads the shopimage value with a default drawable, instead of
			// SimpleAdapter's own handling.
			public void setViewImage(ImageView v, String imagepath) {
				if (v.getId() == R.id.headimg) {
					imageLoader.DisplayImage(imagepath, v,R.drawable.c_the_default);
				}
			}
		};
		
		// A row tap reads the jobid and job name back from the row's text views and opens the
		// detail screen with the search location.
		joblistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView jobidText=(TextView) view.findViewById(R.id.jobid);
				TextView jobnameText=(TextView) view.findViewById(R.id.tvpostion);
				Intent intent=new Intent(WorkListActivity.this, JobDetailedActivity.class);
				intent.putExtra("jobid", jobidText.getText().toString());
				intent.putExtra("jobname", jobnameText.getText().toString());
				intent.putExtra("longitude", longitude);
				intent.putExtra("latitude", latitude);
				intent.putExtra("addBrowsejob", "yes");
				startActivity(intent);
			}
		});
		// Same binding as bigAdapter but with the other row layout, and without the verification
		// icon or apply button handling.
		smallAdapter = new SimpleAdapter(this, joblist,
				R.layout.joblistitem,
				new String[] { "jobid","jobname", "jproperty", "recruitmentnum","welfare","salary","companyname","aptitudecheck","juli","shopimage" },
				new int[] {  R.id.jobid,R.id.tvpostion, R.id.tvfulltime,  R.id.recruitmentnum,R.id.welfare,R.id.salary,R.id.tvcompany,R.id.yanText,R.id.juli,R.id.headimg }) {

			public void setViewImage(ImageView v, String imagepath) {
				if (v.getId() == R.id.headimg) {
					imageLoader.DisplayImage(imagepath, v,R.drawable.c_the_default);
				}
			}
			public View getView(int position, View convertView, ViewGroup parent) {
				View view=super.getView(position, convertView, parent);
				return view;
			}
		};
		
		joblistView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView jobidText=(TextView) view.findViewById(R.id.jobid);
				TextView jobnameText=(TextView) view.findViewById(R.id.tvpostion);
				Intent intent=new Intent(WorkListActivity.this, JobDetailedActivity.class);
				intent.putExtra("jobid", jobidText.getText().toString());
				intent.putExtra("jobname", jobnameText.getText().toString());
				intent.putExtra("longitude", longitude);
				intent.putExtra("latitude", latitude);
				intent.putExtra("addBrowsejob", "yes");
				startActivity(intent);
			}
		});
		// Reapplies the remembered list style after inflation and seeds the toggle tag that the
		// click listener compares.
		viewflipper.setDisplayedChild(displayindex);
		changelist.setTag(String.valueOf(displayindex));
		if(displayindex==0){
			changelist.setImageResource(R.drawable.c_map_show_list);
		}else{
			changelist.setImageResource(R.drawable.c_big_pic_show);
		}
	}

	private void getData() {
		try {
			// The page size is fixed at 20: offset 0 asks for rows 0 to 19, and offset 3 for rows
			// 60 to 79. A null, empty or "0" reply adds nothing and leaves total unchanged.
			String reString = myhelper.searchJobByParam(searchJson, offset*20, 20);
			if (reString != null && !reString.equals("") && !reString.equals("0")) {
				JSONObject jsObject=new JSONObject(reString);
				total=jsObject.getInt("total");
				JSONArray jsarray = jsObject.getJSONArray("datas");
				if (jsarray != null && jsarray.length() > 0) {
					for (int i = 0; i < jsarray.length(); i++) {
						Map<String, String> onejob = new HashMap<String, String>();
						JSONObject oneobject = jsarray.getJSONObject(i);
						
						onejob.put("jobid", oneobject.optString("jobid"));
						onejob.put("jobname", oneobject.optString("jobname"));
						onejob.put("jproperty",oneobject.optString("jproperty"));
						// optString returns "" for a missing field, and some fields come back as
						// the text "null". Both cases get a default: recruitmentnum becomes "1",
						// aptitudecheck "0", and the rest empty.
						onejob.put("recruitmentnum",
										oneobject.optString("recruitmentnum") != null&& !oneobject.optString("recruitmentnum").equals("")&&!oneobject.optString("recruitmentnum").equals("null")? oneobject.optString("recruitmentnum"): "1");
						// Separators are converted for display: welfare "a;b" becomes "a、b", and
						// salary "3000;5000" becomes "3000-5000元".
						onejob.put("welfare",oneobject.optString("welfare") != null&& !oneobject.optString("welfare").equals("")&&!oneobject.optString("welfare").equals("null")? oneobject.optString("welfare").replace(";", "、"): "");
						onejob.put("salary",oneobject.optString("salary") != null&& !oneobject.optString("salary").equals("")&&!oneobject.optString("salary").equals("null")? oneobject.optString("salary").replace(";","-")+"元": "");
						onejob.put("companyname",oneobject.optString("companyname") != null&& !oneobject.optString("companyname").equals("")&&!oneobject.optString("companyname").equals("null")? oneobject.optString("companyname"): "");
						onejob.put("aptitudecheck",oneobject.optString("aptitudecheck") != null&& !oneobject.optString("aptitudecheck").equals("")&&!oneobject.optString("aptitudecheck").equals("null")? oneobject.optString("aptitudecheck"): "0");
						onejob.put("juli", String.valueOf(doubledf.format(oneobject.optDouble("juli"))) + "km");
						// The map is added to the list before shopimage is put, but it is the same
						// object, so the list entry still carries shopimage.
						joblist.add(onejob);
						onejob.put("shopimage", oneobject.optString("shopimage"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Dialog progressdialog;
	/**
	 * Created while the activity is constructed, so it runs on the main thread and attaches the
	 * worker's first page. Message 1 sets both adapters and settles the list state; 0 and any
	 * other value only close the progress dialog.
	 */
	private Handler inHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					progressdialog.dismiss();
					break;
				case 1:
				joblistView.setAdapter(bigAdapter);
				joblistView2.setAdapter(smallAdapter);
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

	private  SalaryDialog.SalaryListener listener;
	private  SalaryPopulWindow salaryPopupWindow;
	private  PositionSelectedDialog.PositionSelectListener positionListener;
	private  PositionPopulWindow positionPopulWindow;
	
	private JobTypePopulWindow.JobTypeListener jobTypeListener;
	private JobTypePopulWindow jobTypePopulWindow;
	
	private AptitudeCheckPopulWindow.AptitudeCheckListener aptitudeListener;
	private AptitudeCheckPopulWindow aptitudePopulWindow;
	
	private WelfareSelectedDialog.WelfareListener welfareListener;
	private WelfarePopulWindow welfarePopulWindow;
	
	/**
	 * Picks the filter popup by the clicked view's id. Salary uses the popup's own
	 * showPopupWindow, while the others drop down under the view. initOpenMenu builds the popups
	 * during onCreate.
	 */
	public void openSelectMenu(View v){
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
	
	/**
	 * Every callback follows the same order: write the choice into newSearchPar, reset offset and
	 * joblist, re-inflate with initView, rebuild searchJson with resetSearchParam, fetch page 0 on
	 * the calling thread, then attach the adapters and call onLoad. initView must come before
	 * resetSearchParam so that the summary text is written into the new layout.
	 */
	private void initOpenMenu() {
		//薪资刷新回调
		listener = new SalaryDialog.SalaryListener() {
				@Override
				public void refreshActivity(String selectString) {
					if(selectString!=null&&!selectString.equals("")){
						// The popup reports a range with "-" but the search uses ";", so
						// "3000-5000" becomes "3000;5000".
						newSearchPar.put("salary", selectString.replace("-", ";"));
					}else{
						newSearchPar.put("salary","");
					}
					offset=0;
					joblist.clear();
					initView();
					resetSearchParam();
					getData();
					joblistView.setAdapter(bigAdapter);
					joblistView2.setAdapter(smallAdapter);
					bigAdapter.notifyDataSetChanged();
					smallAdapter.notifyDataSetChanged();
					onLoad();
				}
			};
		salaryPopupWindow=new SalaryPopulWindow(WorkListActivity.this, listener);
		//职业刷新回调
		positionListener = new PositionSelectedDialog.PositionSelectListener() {
				@Override
				public void refreshActivity(String relParm) {
					// Null or the literal "全部" clears the position filter by storing an empty
					// value.
					if(relParm!=null&&!relParm.equals("全部")){
						newSearchPar.put("positionName",relParm);
					}else{
						newSearchPar.put("positionName","");
					}
					offset=0;
					joblist.clear();
					initView();
					resetSearchParam();
					getData();
					joblistView.setAdapter(bigAdapter);
					joblistView2.setAdapter(smallAdapter);
					bigAdapter.notifyDataSetChanged();
					smallAdapter.notifyDataSetChanged();
					onLoad();
				}
			};
		positionPopulWindow =new PositionPopulWindow(WorkListActivity.this, positionListener);
		//职位类型回调
		jobTypeListener=new JobTypePopulWindow.JobTypeListener() {
				@Override
				public void refreshActivity(String relParm) {
					if(relParm!=null&&!relParm.equals("全部")){
						newSearchPar.put("jproperty", relParm);
					}else{
						newSearchPar.put("jproperty", "");
					}
					offset=0;
					joblist.clear();
					initView();
					resetSearchParam();
					getData();
					joblistView.setAdapter(bigAdapter);
					joblistView2.setAdapter(smallAdapter);
					bigAdapter.notifyDataSetChanged();
					smallAdapter.notifyDataSetChanged();
					onLoad();
				}
			};
		jobTypePopulWindow=new JobTypePopulWindow(WorkListActivity.this, jobTypeListener);
		//资质审核回调
		aptitudeListener=new AptitudeCheckPopulWindow.AptitudeCheckListener() {
			@Override
			public void refreshActivity(String relParm) {
				// The two labels map to the codes "1" and "4", which initSearchParam turns back
				// into labels for the summary; anything else clears the filter.
				if(relParm!=null&&relParm.equals("已验证")){
					newSearchPar.put("aptitudecheck", "1");
				}else if(relParm!=null&&relParm.equals("未验证")){
					newSearchPar.put("aptitudecheck", "4");
				}else{
					newSearchPar.put("aptitudecheck", "");
				}
				offset=0;
				joblist.clear();
				initView();
				resetSearchParam();
				getData();
				joblistView.setAdapter(bigAdapter);
				joblistView2.setAdapter(smallAdapter);
				bigAdapter.notifyDataSetChanged();
				smallAdapter.notifyDataSetChanged();
				onLoad();
			}
		};
		aptitudePopulWindow=new AptitudeCheckPopulWindow(WorkListActivity.this, aptitudeListener);
		//福利刷新回调
		welfareListener=new WelfareSelectedDialog.WelfareListener() {
			@Override
			public void refreshActivity(String relParm) {
				if(relParm!=null&&!relParm.equals("")){
					// Welfare items are rejoined with ";" for the search, the reverse of the
					// display form built in getData.
					newSearchPar.put("welfare", relParm.replace("、", ";"));
				}else{
					newSearchPar.put("welfare",relParm);
				}
				offset=0;
				joblist.clear();
				initView();
				resetSearchParam();
				getData();
				joblistView.setAdapter(bigAdapter);
				joblistView2.setAdapter(smallAdapter);
				bigAdapter.notifyDataSetChanged();
				smallAdapter.notifyDataSetChanged();
				onLoad();
			}
		};
		welfarePopulWindow=new WelfarePopulWindow(WorkListActivity.this, welfareListener, "welfare", "");
	}
	
	/**
	 * Current filter and location values, one entry per search key. resetSearchParam sends every
	 * entry stored here.
	 */
	Map<String, String> newSearchPar=new HashMap<String, String>();
	/**
	 * Copies every newSearchPar entry into a fresh JSONObject. initSearchParam then refreshes the
	 * cached fields, adds shopid and redraws the summary before the JSON is stored as searchJson.
	 */
	private void resetSearchParam(){
		try {
			JSONObject searchpar=new JSONObject();
			Set<Map.Entry<String, String>> set=newSearchPar.entrySet();
			Iterator<Map.Entry<String, String>> i=set.iterator();
			while(i.hasNext()){
				Map.Entry<String, String> entry1=i.next();
				searchpar.put(entry1.getKey(), entry1.getValue());
			}
			initSearchParam(searchpar);
			searchJson=searchpar.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private TextView searchParam;
	private ViewFlipper viewflipper;
	private ImageLoader imageLoader;
	
	/**
	 * Reads the filter and location fields, forces shopid into the JSON, stores it as searchJson,
	 * copies the filters into newSearchPar, then builds the summary. Each filter present adds a
	 * piece ending in "+": position "A" with salary "3000;5000" gives "A+￥3000-5000元+". With no
	 * address, the last "+" is cut, giving "A+￥3000-5000元". With address "X" and screenScope "3",
	 * the result is "A+￥3000-5000元+X周边3km".
	 */
	private void initSearchParam(JSONObject jsonObject ){
		try {
			
			positionName=jsonObject.optString("positionName");
			salary=jsonObject.optString("salary");
			welfare=jsonObject.optString("welfare");
			longitude=jsonObject.optString("longitude");
			latitude=jsonObject.optString("latitude");
			address=jsonObject.optString("address");
			screenScope=jsonObject.optString("screenScope");
			
			jsonObject.put("shopid", shopid);
			newSearchPar.put("shopid", shopid);
			searchJson=jsonObject.toString();
			
			TextView searchParam=(TextView) findViewById(R.id.searchParam);
			String searText="";
			if(positionName!=null&&!positionName.equals("")){
				searText+=positionName+"+";
				newSearchPar.put("positionName", positionName);
			}
			if(salary!=null&&!salary.equals("")){
				searText+="￥"+salary.replace(";", "-")+"元+";
				newSearchPar.put("salary", salary);
			}
			if(welfare!=null&&!welfare.equals("")){
				searText+=welfare.replace(";", "、")+"+";
				newSearchPar.put("welfare", welfare);
			}
			String yan=jsonObject.optString("aptitudecheck");
			if(yan!=null&&yan.equals("1")){
				searText+="已验证"+"+";
			}else if(yan!=null&&yan.equals("4")){
				searText+="未验证"+"+";
			}
			// aptitudecheck is stored even when empty, so a cleared value carries into the next
			// rebuilt search.
			newSearchPar.put("aptitudecheck", yan);
			String jproperty=jsonObject.optString("jproperty");
			if(jproperty!=null&&!jproperty.equals("")){
				searText+=jproperty+"+";
				newSearchPar.put("jproperty", jproperty);
			}
			if(address!=null&&!address.equals("")){
				searchParam.setText(searText+address+"周边"+screenScope+"km");
			}else{
				searchParam.setText(searText.length()>0? searText.substring(0,searText.length()-1):"");
				// The address goes into newSearchPar here only when it is empty; onCreate adds a
				// non-empty address.
				newSearchPar.put("address", address);
			}
			// The separator view shows only when there is summary text.
			if(searchParam.getText().length()>0){
				findViewById(R.id.shuxian).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.shuxian).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Built once and reused, so later calls only show it again. The message box is 80% of the
	 * screen width; for example, 864 px on a 1080 px screen.
	 */
	private void showAskPerferinfoDialog(){
		if(perferdialog==null){
			 perferdialog = new Dialog(WorkListActivity.this, R.style.ask_mess_dialog_style);
			 perferdialog.setContentView(R.layout.ask_mess_dialog);
			 ((TextView) perferdialog.findViewById(R.id.messContent)).setText("申请职位需要先完善个人资料，是否立即去完善？");
			 DisplayMetrics dm = new DisplayMetrics();  
			 getWindowManager().getDefaultDisplay().getMetrics(dm);  
			 int  width = dm.widthPixels;  
			 LinearLayout linertishi=(LinearLayout) perferdialog.findViewById(R.id.linertishi);
			 LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((int) (width*0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
			 linertishi.setLayoutParams(params);
			 TextView yesBtn=(TextView) perferdialog.findViewById(R.id.yesBtn);
			 yesBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					perferdialog.dismiss();
					// The list is not refreshed on return from the profile screen, but the next
					// apply tap asks the server for the percentage again.
					Intent intent=new Intent(WorkListActivity.this, PerfectinfoAct.class);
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录
		if (requestCode == 101) {
			isLogin=settings.getString("cmobexorno", "notexist");
			cuserid=settings.getString("cuserid","");
		}
	}

	public void gobackclick(View view) {
		finish();
	}
	
	public void changeMapClick(View view) {
		// A shop list opens the map with that shop's coordinates from the launching intent.
		// Otherwise the map gets the current searchJson, including any filters applied on this
		// screen.
		if(fromshop){
			Intent intent=new Intent(WorkListActivity.this, ShopAddressMapActivity.class);
			intent.putExtra("splongitude", getIntent().getStringExtra("splongitude"));
			intent.putExtra("splatitude", getIntent().getStringExtra("splatitude"));
			intent.putExtra("shopaddress", getIntent().getStringExtra("shopaddress"));
			intent.putExtra("spname", shopname);
			startActivity(intent);
		}else{
			Intent intent=new Intent(WorkListActivity.this, WorkListMapActivity.class);
			intent.putExtra("searchJson", searchJson);
			intent.putExtra("longitude", longitude);
			intent.putExtra("latitude", latitude);
			intent.putExtra("address", address);
			startActivity(intent);
			
		}
	}
	
	@Override
	public void onRefresh() {
		// Runs after a one-second delay on the main-thread handler. It reloads page 0 with the
		// current searchJson without re-inflating the layout.
		mHandler.postDelayed(new Runnable() {
		@Override
			public void run() {
				offset=0;
				joblist.clear();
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
				// Loads only while the next page starts below total. With total 45, offset 1
				// checks 40 < 45 and fetches offset 2; after that, 60 < 45 fails and nothing more
				// is fetched.
				if((offset+1)*20<total){
					offset++;
					getData();
					smallAdapter.notifyDataSetChanged();
					bigAdapter.notifyDataSetChanged();
				}
				onLoad();
			}
		}, 1000);
	}
	
	/**
	 * Ends both lists' refresh and load-more states and gives each the same timestamp. Load-more
	 * stays enabled only while joblist is non-empty and shorter than total; an empty list shows
	 * noData.
	 */
	private void onLoad() {
		joblistView.stopRefresh();
		joblistView.stopLoadMore();
		Date now = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		joblistView.setRefreshTime(df.format(now));
		joblistView2.stopRefresh();
		joblistView2.stopLoadMore();
		joblistView2.setRefreshTime(df.format(now));
		if(joblist.size()==0){
			noData.setVisibility(View.VISIBLE);
			joblistView.setPullLoadEnable(false);
			joblistView2.setPullLoadEnable(false);
		}else{
			if(joblist.size()>=total){
				noData.setVisibility(View.GONE);
				joblistView.setPullLoadEnable(false);
				joblistView2.setPullLoadEnable(false);
			}else{
				noData.setVisibility(View.GONE);
				joblistView.setPullLoadEnable(true);
				joblistView2.setPullLoadEnable(true);
			}
		}
	}

	private void showProgress() {
		if(progressdialog==null){
			// Full-screen, without a title, and not dismissed by outside touches; inHandler is
			// what dismisses it.
			progressdialog = new Dialog(this, R.style.Dialog_Fullscreen);
			progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressdialog.setContentView(R.layout.precisionbar_dialog);
			progressdialog.setCanceledOnTouchOutside(false);
		}
	}
}
