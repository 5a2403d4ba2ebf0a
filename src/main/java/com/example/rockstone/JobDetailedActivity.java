/*
 * Shows one job's details, fetched by id through MyWebServiceHelper, and lets the user apply,
 * save, share and contact the poster. onCreate reads the intent extras and the saved login flag,
 * then initViewData parses the positional job array into the text views, the weekly schedule grid
 * and the image carousel. After that it builds the paged "similar jobs" list, the applicants grid,
 * the recommender text and the application-progress strip. setCollectImage loads cuserid from
 * preferences, so it must run before setJobRecommend and getResumestate, which send that id. Every
 * server call is made synchronously on the UI thread. Login screens are opened with request code
 * 101, and onActivityResult re-reads the login state.
 */
package com.example.rockstone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.example.rockstone.autoListView.XListView;
import com.example.rockstone.autoListView.XListView.IXListViewListener;
import com.example.rockstone.chatActivity.ChatActivity;
import com.example.rockstone.custom.CustomGridView;
import com.example.rockstone.dialog.ShareDialog;
import com.example.rockstone.tools.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the carousel's page listener and as the pull-to-refresh and load-more listener of the
 * similar-jobs XListView.
 */
public class JobDetailedActivity extends Activity implements OnPageChangeListener,IXListViewListener{
	private XListView listjobListView;
	private TextView jeducation;
	private TextView moreEucationTextView;
	private TextView partEucationTextView;
	/**
	 * Full job description; the view shows only its first 100 characters plus "..." until the user
	 * expands it.
	 */
	private String jobEducationStr;
	private TextView morecomintroduce;
	private TextView partcomintroduce;
	private TextView comintroduceText;
	/**
	 * Full company introduction, cut to 100 characters in the same way as jobEducationStr.
	 */
	private String comintroducestr;
	private GridView grid;
	private MyWebServiceHelper myhelper = new MyWebServiceHelper();
	/**
	 * Replaced in onCreate by the "jobid" extra, so the "0" default holds only before that point.
	 */
	private String jobid="0";
	String jobname;
	String longitude;
	String latitude;
	private FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();
	private FrontiaSocialShare mSocialShare = null;
	private ImageView collectimg;
	/**
	 * Built by initViewData from the company, phone, job name and address; it stays null if the
	 * job data could not be parsed.
	 */
	private String shareText=null;
	private SimpleAdapter saItem;
	/**
	 * When this is "yes" and the user is logged in, setCollectImage posts a browse record for this
	 * job.
	 */
	private String addBrowsejob;
	/**
	 * Rows of the similar-jobs list; getLikeJoblist appends to it and onRefresh clears it.
	 */
	private List<Map<String, String>> likejoblistmap = new ArrayList<Map<String, String>>();
	private SimpleAdapter likeAdapter;
	/**
	 * Formats distances with two decimals, so 1.5 becomes "1.50" and 12.345 becomes "12.35".
	 */
	private DecimalFormat doubledf = new DecimalFormat("######0.00"); 
	/**
	 * Stays "0" until setCollectImage reads the stored id for a logged-in user; an empty string is
	 * also possible there.
	 */
	private String cuserid="0";
	/**
	 * The value "1" means saved; any other non-null value means not saved.
	 */
	private String isCollected="0";
	private SharedPreferences settings;
	/**
	 * Equal to "exist" only when the user is logged in; every login check compares against that
	 * literal.
	 */
	private String isLogin="";
	private String companyid;
	/**
	 * Schedule cell numbers, 1-based, split from the ";"-separated field 25 of the job data.
	 */
	private String[] timetable;
	private Button applybtn;
	private List<Map<String, String>> peoplelistmap = new ArrayList<Map<String, String>>();
	private SimpleAdapter grideAdapter;
	private Dialog perferdialog;
	private String joblinkphone;
	private String joblinkbuid;
	//关于轮播显示图片
	private ViewPager shopimgViewpage;
	/**
	 * Carousel image URLs taken from each "shopimgpath" entry; it stays null when the job has no
	 * shop images.
	 */
	private String[] imgArray;
	public ImageLoader imageLoader;
	ImageView image;
	List<View> items = new ArrayList<View>();
	ImageView[] dots;
	ImageView dot;
	LinearLayout dotviewGroup;
	/**
	 * Index of the page last chosen by tapping a dot.
	 */
	int currentIndex = 0;
	//招聘状态
	private String ypzt="-1";
	/**
	 * Filled with each ticked schedule cell number, used as both key and value, whenever a
	 * schedule cell is drawn.
	 */
	private Map<Integer,Integer> map = new HashMap<Integer, Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jobdetailed);
		// The same preference file and keys are read again in onActivityResult after a login.
		settings = getSharedPreferences("hunttingjobinfo",MODE_PRIVATE);
		isLogin = settings.getString("cmobexorno", "notexist");
		//image loader
		imageLoader = new ImageLoader(getApplicationContext());
		
		// All of these extras may be absent, for example when a similar-jobs row starts this
		// screen without "jobname" or "latitude".
		jobid = getIntent().getStringExtra("jobid");
		jobname = getIntent().getStringExtra("jobname");
		longitude = getIntent().getStringExtra("longitude");
		latitude = getIntent().getStringExtra("latitude");
		addBrowsejob = getIntent().getStringExtra("addBrowsejob");
		mHandler = new Handler();
		
		// A reply of null, "" or "0" leaves the job views unfilled, because initViewData skips
		// parsing in those cases.
		String jobstr = myhelper.getJobDetailById(jobid);
		// 初始化分享组件
		mSocialShare = Frontia.getSocialShare();
		// Must run before the education and company-intro toggles below, because it sets
		// jobEducationStr and comintroducestr, which those checks read.
		initViewData(jobstr);
		
		listjobListView = (XListView) findViewById(R.id.likejoblist);
		listjobListView.setPullLoadEnable(true);
		listjobListView.setPullRefreshEnable(true);
		listjobListView.setXListViewListener(this);
		
		//applybtn
		applybtn = (Button)findViewById(R.id.applybtn);
		//学历要求
		jeducation = (TextView) findViewById(R.id.jeducation);
		moreEucationTextView = (TextView) findViewById(R.id.moreEucation);
		moreEucationTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moreEucationTextView.setVisibility(View.GONE);
				partEucationTextView.setVisibility(View.VISIBLE);
				jeducation.setText(jobEducationStr);
			}
		});
		partEucationTextView = (TextView) findViewById(R.id.partEucation);
		partEucationTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moreEucationTextView.setVisibility(View.VISIBLE);
				partEucationTextView.setVisibility(View.GONE);
				// The collapse label is shown only after the text was expanded, and that needs
				// more than 100 characters, so substring(0,100) always has enough text.
				jeducation.setText(jobEducationStr.substring(0,100)+"...");
			}
		});
		// Text of 100 characters or fewer gets neither toggle label, because it is already shown
		// in full.
		if (jobEducationStr != null && jobEducationStr.length() > 100) { 
			moreEucationTextView.setVisibility(View.VISIBLE);
			partEucationTextView.setVisibility(View.GONE);
		} else {
			moreEucationTextView.setVisibility(View.GONE);
			partEucationTextView.setVisibility(View.GONE);
		}
		//公司介绍
		comintroduceText = (TextView) findViewById(R.id.comintroduce);
		morecomintroduce = (TextView) findViewById(R.id.morecomintroduce);
		morecomintroduce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				morecomintroduce.setVisibility(View.GONE);
				partcomintroduce.setVisibility(View.VISIBLE);
				comintroduceText.setText(comintroducestr);
			}
		});
		partcomintroduce = (TextView) findViewById(R.id.partcomintroduce);
		partcomintroduce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				morecomintroduce.setVisibility(View.VISIBLE);
				partcomintroduce.setVisibility(View.GONE);
				// Reached only after expanding, which needs an introduction longer than 100
				// characters.
				comintroduceText.setText(comintroducestr.substring(0,100)+"...");
			}
		});
		if (comintroducestr != null && comintroducestr.length() > 100) { 
			morecomintroduce.setVisibility(View.VISIBLE);
			partcomintroduce.setVisibility(View.GONE);
		} else {
			morecomintroduce.setVisibility(View.GONE);
			partcomintroduce.setVisibility(View.GONE);
		}
		//猜你喜欢的职位列表
		getLikeJoblist();
		likeAdapter = new SimpleAdapter(this,likejoblistmap,R.layout.like_job_list_item,
				new String[] { "jobid","jobname","salary","juli","shopname","shopimg"},
				new int[] { R.id.jobid,R.id.jobname,R.id.salary,R.id.juli,R.id.shopname,R.id.headimg}){	
			
			// Only the head image is loaded by URL with a default placeholder; other image views
			// keep SimpleAdapter's handling of the "shopimg" value.
			public void setViewImage(ImageView v, String imagepath) {
				if (v.getId() == R.id.headimg) { 
					imageLoader.DisplayImage(imagepath, v, R.drawable.c_the_default);	
				}
		    }	
		};	
		
		listjobListView.setAdapter(likeAdapter);
		listjobListView.setOnItemClickListener(listonitemclick);
		//设置listview的高度
		setLikeJobheight();
		//设置收藏图标
		collectimg = (ImageView) findViewById(R.id.collectionimg);
		// Sets cuserid and isCollected, and may post a browse record; the applicant, recommender
		// and status steps below depend on cuserid.
		setCollectImage();
		
		//申请职位点击事件
		applybtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user who is not logged in goes to LoginAct; the result is handled in
				// onActivityResult under code 101.
				if (!isLogin.equals("exist")) {
					Intent intent = new Intent(JobDetailedActivity.this,
							LoginAct.class);
					startActivityForResult(intent, 101);
				} else {// 已登录，判断用户的信息完成度是否达到56%
					String perinfoStr = myhelper.cuserInfoPercentage(cuserid);
					// The server returns a percentage with a trailing "%", such as "60%". Dropping
					// the last character gives 60.0, which is compared against the 56 threshold;
					// any other reply, such as the helper's "0" after a failed call, counts as 0.
					Double dperinfo = perinfoStr.endsWith("%") ? Double.valueOf(perinfoStr.substring(0,
							perinfoStr.length() - 1)) : 0.0;
					// For example, "55%" gives 55.0, which is below 56 and opens the
					// complete-profile dialog; "56%" passes.
					if (dperinfo < 56) {
						// 显示弹出框
						showAskPerferinfoDialog();
					} else {
						String ypstr = myhelper.checkExistyp(cuserid, jobid);
						// A reply of "0" means no application exists yet; any other reply,
						// including a failure value, is reported as already applied.
						if (ypstr.equals("0")) {// 尚未申请该职位
							addBcrelation();
							SimpleToast simptoast = new SimpleToast(
									JobDetailedActivity.this, "申请成功");
							simptoast.setGravity(Gravity.CENTER, 0, 0);
							simptoast.show();
	
						} else {
							SimpleToast simptoast = new SimpleToast(
									JobDetailedActivity.this, "您已申请过该职位");
							simptoast.setGravity(Gravity.CENTER, 0, 0);
							simptoast.show();
						}
					}
				}			
			}
		});
		
		//应聘着头像显示
		CustomGridView gridView=(CustomGridView)findViewById(R.id.peopledGride);
		grideAdapter = new SimpleAdapter(this,peoplelistmap,
				R.layout.people_of_apply_job_item,new String[]{"appuserid","appusername","appuserphone","userheadimg"}, 
				new int[]{R.id.appuserid,R.id.appusername,R.id.appuserphone,R.id.imghead}){
			@Override
            public void setViewImage(ImageView v, String urlString) {
                // The default bind runs first; the head image view is then reloaded from its URL,
                // and any other image view gets the user icon.
                super.setViewImage(v, urlString);
                if(v.getId() == R.id.imghead){
					imageLoader.DisplayImage(urlString, v, R.drawable.c_login_user_ico);
                } else {
					super.setViewImage(v, R.drawable.c_login_user_ico);
                }
            }
		};
		gridView.setAdapter(grideAdapter);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));		
		// Loads at most four applicants into the grid and switches the "nobody" and "more" labels.
		setPeopleDate();	
		//取得推荐人信息
		setJobRecommend();
		//判断职位是否以应约
		if (cuserid != null && !cuserid.equals("") && !cuserid.equals("0")) {
			ypzt= myhelper.getResumestate(cuserid, jobid);
		} else {
			ypzt="-1";
		}	
		setResumestate();
	}

	// 显示申请职位前该进行的dialog框
	private void showAskPerferinfoDialog() {
		// The dialog is built once and reused, so its listeners and width are set only on the
		// first call.
		if (perferdialog == null) {
			perferdialog = new Dialog(this, R.style.ask_mess_dialog_style);
			perferdialog.setContentView(R.layout.ask_mess_dialog);
			TextView messContent = (TextView) perferdialog
					.findViewById(R.id.messContent);
			messContent.setText("申请职位需要先完善个人资料，是否立即去完善？");
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int dialogWidth = dm.widthPixels;// 定义对话框的宽度
			LinearLayout linertishi = (LinearLayout) perferdialog
					.findViewById(R.id.linertishi);
			// The message box is 80% of the screen width; on a 1080-pixel-wide screen that is 864
			// pixels.
			int tishiWidth = (int) (dialogWidth * 0.8);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					tishiWidth, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			linertishi.setLayoutParams(params);

			TextView yesBtn = (TextView) perferdialog.findViewById(R.id.yesBtn);
			yesBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					perferdialog.dismiss();
					Intent intent = new Intent(JobDetailedActivity.this,
							PerfectinfoAct.class);
					intent.putExtra("userid", cuserid);
					startActivity(intent);
				}
			});

			TextView noBtn = (TextView) perferdialog.findViewById(R.id.noBtn);
			noBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					perferdialog.dismiss();
				}
			});
		}
		perferdialog.show();
	}

	private void initViewData(String jobstr) {
		// 变量定义
		TextView jobnameText;
		TextView jpropertyText;
		TextView recruitmentnumText;
		TextView welfareText;
		TextView salaryText;
		TextView addressText;
		TextView linkmanText;
		TextView jeducationText;
		TextView yaoqiuText;
		TextView renzhengText;
		TextView companyidText;
		TextView tvcompanyText;
		TextView comintroduceText;
	
		// 变量的赋值
		jobnameText = (TextView) findViewById(R.id.jobname);// 顶部的名字，发布时间等
		jpropertyText = (TextView) findViewById(R.id.jproperty);
		recruitmentnumText = (TextView) findViewById(R.id.recruitmentnum);
		welfareText = (TextView) findViewById(R.id.welfare);
		salaryText = (TextView) findViewById(R.id.salary);

		addressText = (TextView) findViewById(R.id.address);
		linkmanText = (TextView) findViewById(R.id.linkman);// 底部的联系方式等
		jeducationText = (TextView) findViewById(R.id.jeducation);
		yaoqiuText = (TextView) findViewById(R.id.yaoqiu);
		renzhengText = (TextView) findViewById(R.id.renzheng);
		companyidText = (TextView) findViewById(R.id.companyid);
		tvcompanyText = (TextView) findViewById(R.id.tvcompany);
		comintroduceText = (TextView) findViewById(R.id.comintroduce);
		LinearLayout ly_jianzhi = (LinearLayout) findViewById(R.id.ly_jianzhi);
		grid = (GridView) findViewById(R.id.jianzhi_gridview);
		// The schedule rows must exist before the adapter below is built on grideviewList.
		initTimeGride();
		try {
			//job detail info
			if (jobstr != null && !jobstr.equals("0") && !jobstr.equals("")) {
				
				JSONObject jsonObject = new JSONObject(jobstr);
				// Fields are read by position: 1 name, 2 job type, 3 head count, 4 salary, 5
				// welfare, 6 contact, 7-12 and 27 requirements, 13 description, 14 company id, 15
				// company name, 16 intro, 17 certification, 18 address, 20 phone, 21 chat id, 25
				// schedule. A missing index throws and ends parsing at that point.
				JSONArray jsonArray = jsonObject.getJSONArray("jobdetail");
				String shopimgstr = jsonObject.optString("shopimg");
				// Overwrites the name from the intent, so later similar-job requests and the share
				// text use the server's name.
				jobname = jsonArray.getString(1);
				jobnameText.setText(jsonArray.getString(1));
				jpropertyText.setText(jsonArray.getString(2));
				// Only the "兼职" job type shows the weekly schedule section.
				if (jsonArray.getString(2).equals("兼职")) {
					ly_jianzhi.setVisibility(View.VISIBLE);
				} else {
					ly_jianzhi.setVisibility(View.GONE);
				}
				// JSONArray.getString turns a JSON null into the text "null", so that text counts
				// as missing here and below; the head count falls back to "1名".
				recruitmentnumText.setText(jsonArray.getString(3) != null && !jsonArray.getString(3).equals("")
						&& !jsonArray.getString(3).equals("null") ? jsonArray.getString(3): "1名");
				
				welfareText.setText((jsonArray.getString(5) != null &&!jsonArray.getString(5).equals("null")) ? 
						jsonArray.getString(5).replace(";", "、"): "");
				
				// A range is stored as "low;high", so "3000;5000" shows "3000-5000元/月"; a missing
				// salary shows "0-10000元/月".
				salaryText.setText(jsonArray.getString(4) != null && !jsonArray.getString(4).equals("null")?
						jsonArray.getString(4).replace(";", "-") + "元/月":"0-10000元/月");
				
				addressText.setText(jsonArray.getString(18) != null && 
						!jsonArray.getString(18).equals("null")? jsonArray.getString(18) : "");
				linkmanText.setText(jsonArray.getString(6) != null && !jsonArray.getString(6).equals("null")?
						jsonArray.getString(6) : "");
				jobEducationStr = (jsonArray.getString(13) != null && !jsonArray.getString(13).equals("null")) ? 
				jsonArray.getString(13) : "暂无描述";
				// Shows at most 100 characters plus "..."; the full text stays in jobEducationStr
				// for the expand toggle.
				jeducationText.setText((jobEducationStr.length() > 100) ? jobEducationStr.substring(0,100) + "..." :jobEducationStr);
				// 要求
				String age = jsonArray.getString(7);
				String height = jsonArray.getString(8);
				String weight = jsonArray.getString(9);
				String education = jsonArray.getString(10);
				String experience = jsonArray.getString(11);
				String maritalstatus = jsonArray.getString(12);
				String sex = jsonArray.getString(27);
				// Each present requirement becomes "label:value | ", with ";" ranges turned into
				// "-", and each missing one becomes the label's "不限" text followed by spaces.
				if (sex != null && !sex.equals("") && !sex.equals("null")) {
					sex = "性别:" + sex.replace(";", "-") + " | ";
				} else {
					sex = "性别不限   ";
				}

				if (age != null && !age.equals("") && !age.equals("null")) {
					age = "年龄:" + age.replace(";", "-") + " | ";
				} else {
					age = "年龄不限   ";
				}

				if (height != null && !height.equals("") && !height.equals("null")) {
					height = "身高:" + height.replace(";", "-") + " | ";
				} else {
					height = "身高不限   ";
				}
				if (weight != null && !weight.equals("") && !weight.equals("null")) {
					weight = "体重:" + weight.replace(";", "-") + " | ";
				} else {
					weight = "体重不限   ";
				}
				if (education != null && !education.equals("") && !education.equals("null")) {
					education = "学历:" + education + " | ";
				} else {
					education = "学历不限   ";
				}
				if (experience != null && !experience.equals("")&& !experience.equals("null")) {
					experience = "经验:" + experience + " | ";
				} else {
					experience = "经验不限   ";
				}
				if (maritalstatus != null && !maritalstatus.equals("")
						&& !maritalstatus.equals("null")) {
					maritalstatus = "婚姻:" + maritalstatus;
				} else {
					maritalstatus = "婚姻状况不限   ";
				}

				// With sex "男", age "18;30" and everything else missing, the text becomes "性别:男 |
				// 年龄:18-30 | 身高不限   体重不限   学历不限   经验不限   婚姻状况不限   ".
				String yaoqiu = sex + age + height + weight + education
						+ experience + maritalstatus;
				yaoqiuText.setText(yaoqiu);
				// 职位认证
				String aptitudecheck = jsonArray.getString(17);
				// Only the value "1" shows the certified badge.
				if (aptitudecheck != null && aptitudecheck.equals("1")) {
					renzhengText.setVisibility(View.VISIBLE);
				} else {
					renzhengText.setVisibility(View.GONE);
				}
				// Kept for getCompanydetail, which passes it to CompanyActivity.
				companyid = jsonArray.getString(14);
				companyidText.setText(companyid);
				tvcompanyText.setText(jsonArray.getString(15));
				comintroducestr = ((jsonArray.getString(16) != null && !jsonArray.getString(16).equals("null")) && !jsonArray.getString(16).equals(""))
						? jsonArray.getString(16):"暂无公司简介";
				comintroduceText.setText((comintroducestr.length() > 100) ? 
						comintroducestr.substring(0,100) + "...":comintroducestr);
				// The share text takes the raw phone and address fields, so a missing value
				// appears as "null".
				shareText = "公司：" + jsonArray.getString(15) + "\n电话：" + jsonArray.getString(20) 
						+ "\n职位：" + jobname+ "\n地址：" + jsonArray.getString(18);
				//获得联系人电话和buid
				joblinkphone = jsonArray.getString(20);
				// Read later by contactOnclik: the phone for calls and SMS, and this value to
				// decide whether chat is offered.
				joblinkbuid = jsonArray.getString(21);
				
				//本周排约
				String timestr = jsonArray.getString(25);
				if (timestr != null && !timestr.equals("") && !timestr.equals("null")) {
					timetable = timestr.split(";");
				}
				
				saItem = new SimpleAdapter(this, grideviewList,
						R.layout.jianzhi_gridview, new String[] { "shijian" },	
						new int[] { R.id.shijian }) {
					public View getView(int position, View convertView,ViewGroup parent) {
						View oneview = super.getView(position, convertView, parent);
						TextView shijian = (TextView) oneview.findViewById(R.id.shijian);
						// Positions 0 to 7 are the header row (the label cell and Monday to
						// Sunday), and they get a grey background.
						if(position<8){
							shijian.setBackgroundColor(Color.parseColor("#f4f4f4"));
						}
						
						if(timetable !=null && timetable.length>0){
							for (int i = 0; i < timetable.length; i++) {
								// Integer.valueOf throws on a non-numeric entry, and that
								// exception escapes getView.
								if(position ==(Integer.valueOf(timetable[i])-1)){
									shijian.setTextColor(Color.parseColor("#ff35ae8f"));
									shijian.setText("√");
									shijian.setTextSize(20);
									shijian.setTag("1");																		
									map.put(Integer.valueOf(timetable[i]), Integer.valueOf(timetable[i]));
								}
							}
							return oneview;
						}else{
							return oneview;
						}
					}
				};
				
				grid.setAdapter(saItem);
			
				
				
				// "shopimg" is a JSON array in string form; "0" or "" means no images, so the
				// carousel shows one default picture.
				if (shopimgstr != null && !shopimgstr.equals("0") && !shopimgstr.equals("")) {
					JSONArray shopimgjson = new JSONArray(shopimgstr);
					imgArray = new String[shopimgjson.length()];
					for (int i = 0; i < shopimgjson.length(); i++) {
						imgArray[i] = shopimgjson.getJSONObject(i).getString("shopimgpath");					
					}
				}
				//初始化轮播数据
				initViewPager();
				initDot();
			}	

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	private Handler mHandler;
	/**
	 * Page size and zero-based page index for the similar-jobs request; likejobtotal is the
	 * server's total row count.
	 */
	private int pagesize=10;
	private int likejobtotal = 0;
	private int likejoboffset = 0;
	//获得猜你喜欢数据记录
	public void getLikeJoblist() {
		try {
			JSONObject parJson = new JSONObject();
			parJson.put("jobid", jobid);
			parJson.put("jobname", jobname);
			parJson.put("longitude", longitude);
			parJson.put("latitude", latitude);
			
			// The start row is the page index times the page size, so page index 2 asks for rows
			// starting at 20.
			String likejobstr = myhelper.getLikeJoblist(parJson.toString(),likejoboffset * pagesize,pagesize);
			// On an empty or "0" reply, the list is left as it was, and the "no data" label is not
			// hidden.
			if (likejobstr != null && !likejobstr.equals("") && !likejobstr.equals("0")) {
				findViewById(R.id.noData).setVisibility(View.GONE);
				JSONObject oball = new JSONObject(likejobstr);
				JSONArray jsonArray = oball.getJSONArray("datas");
				likejobtotal = oball.getInt("total");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject oneObj = jsonArray.getJSONObject(i);
					Map<String, String> onemap = new HashMap<String, String>();
					onemap.put("jobid", oneObj.optString("jobid"));
					onemap.put("jobname", oneObj.optString("jobname"));
					// Salary ranges get the same "low;high" to "low-high元/月" rewrite as the job
					// header; a missing salary gives an empty cell.
					onemap.put("salary", oneObj.optString("salary") != null && !oneObj.optString("salary").equals("") && 
							!oneObj.optString("salary").equals("null") ?
							oneObj.optString("salary").replace(";", "-") + "元/月" : "");
					// getDouble throws when "juli" is missing or not a number; rows added before
					// the failing one stay in the list.
					onemap.put("juli", "距离" + doubledf.format(oneObj.getDouble("juli")) + "km");
					onemap.put("shopname",oneObj.optString("shopname"));
					onemap.put("shopimg",oneObj.optString("shopimg"));	
					likejoblistmap.add(onemap);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 *  猜你喜欢列表项点击事件
	 */
	private OnItemClickListener listonitemclick=new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Reads the id from the row's hidden jobid text view rather than from the data
				// list, then opens another detail screen that records a browse.
				TextView jobidText = (TextView)view.findViewById(R.id.jobid);
				Intent intent = new Intent(JobDetailedActivity.this, JobDetailedActivity.class);
				intent.putExtra("jobid", jobidText.getText().toString());
				intent.putExtra("longitude", longitude);
				intent.putExtra("latitude", latitude);
				intent.putExtra("addBrowsejob","yes");
				startActivity(intent);
			}
	};
	
	public void gobackclick(View view) {
		finish();
	}	

	public void collectionOnclick(View view) {
		try {
			// Logged-out users go to login; the icon and isCollected change only for logged-in
			// users.
			if (isLogin.equals("exist")) {
				ImageView collImage = (ImageView) view;
				// The icon and flag are switched before the server call, and the call's reply is
				// not read.
				if (isCollected != null && !isCollected.equals("1")) {
					System.out.println("收藏");
					isCollected = "1";
					collImage.setImageResource(R.drawable.c_job_collection_b);
					JSONObject collObject = new JSONObject();
					collObject.put("userId", cuserid);
					collObject.put("jobId", jobid);
					myhelper.addCollection(collObject.toString());
					SimpleToast simpleToast = new SimpleToast(
							JobDetailedActivity.this, "收藏成功");
					simpleToast.setGravity(Gravity.CENTER, 0, 0);
					simpleToast.show();
				} else {
					System.out.println("取消收藏");
					isCollected = "0";
					collImage.setImageResource(R.drawable.c_job_collection_a);
					myhelper.cancelCollection(cuserid, jobid);
					SimpleToast simpleToast = new SimpleToast(
							JobDetailedActivity.this, "取消收藏");
					simpleToast.setGravity(Gravity.CENTER, 0, 0);
					simpleToast.show();
				}
			} else {
				Intent intent = new Intent(JobDetailedActivity.this,
						LoginAct.class);
				startActivityForResult(intent, 101);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void shareOnclick(View view) {
		// Uses the share text built by initViewData.
		mImageContent.setContent(shareText);
		ShareDialog shareDialog = new ShareDialog(JobDetailedActivity.this,
				mImageContent, mSocialShare);
		Window mWindow = shareDialog.getWindow();
		mWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		mWindow.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		shareDialog.show();
		shareDialog.setCanceledOnTouchOutside(true);
	}

	private void setCollectImage() {
		if (!isLogin.equals("exist")) {
			collectimg.setImageResource(R.drawable.c_job_collection_a);
		} else {
			// The empty-string default means cuserid can be "" for a logged-in user whose id was
			// never stored.
			cuserid = settings.getString("cuserid", "");
			// The server's reply decides the icon; null or "1" shows the saved icon.
			isCollected = myhelper.isCollected(cuserid, jobid);
			if (isCollected != null && !isCollected.equals("1")) {
				collectimg.setImageResource(R.drawable.c_job_collection_a);
			} else {
				collectimg.setImageResource(R.drawable.c_job_collection_b);
			}
			//增加浏览记录
			if (addBrowsejob!=null && addBrowsejob.equals("yes")) {
				try {
					JSONObject jobject = new JSONObject();
					jobject.put("jobid", jobid);
					jobject.put("userid", cuserid);
					myhelper.addBrowsejob(jobject.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
	}

	// 添加职位申请关联表
	private void addBcrelation() {
		try {
			JSONObject json = new JSONObject();
			json.put("jobid", jobid);
			json.put("cuserid", cuserid);
			// Marks the application as made by hand from this screen, then reloads the applicants
			// grid so the new applicant can appear.
			json.put("applytype", "manual");
			myhelper.addBcRelation(json.toString());
			setPeopleDate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setPeopleDate() {
		try {
			// Cleared first so that reloading after an application does not duplicate rows.
			peoplelistmap.clear();
			String applypeostr = myhelper.getPeopleByJobid(jobid);
			if (applypeostr != null && !applypeostr.equals("0")
					&& !applypeostr.equals("")) {
				findViewById(R.id.nobodyapply).setVisibility(View.GONE);
				JSONArray jsonArray = new JSONArray(applypeostr);
				int count = jsonArray.length();
				// At most four applicants are shown; four or more also shows the "more" label.
				if (count >=4) {
					findViewById(R.id.morepeople).setVisibility(View.VISIBLE);
					count = 4;
				} else {
					findViewById(R.id.morepeople).setVisibility(View.GONE);
				}

				for (int i = 0; i < count; i++) {
					JSONArray oneArray = jsonArray.getJSONArray(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("appuserid", oneArray.getString(0));
					map.put("appusername", oneArray.getString(1));
					map.put("appuserphone", oneArray.getString(2));
					// Each applicant is an array of id, name, phone and image file name; the file
					// name is appended to the server's head-image folder.
					map.put("userheadimg", MyWebServiceHelper.SERVER + "/headimgfile/"	+ oneArray.getString(3));
					peoplelistmap.add(map);
				}
			} else {
				findViewById(R.id.nobodyapply).setVisibility(View.VISIBLE);
				findViewById(R.id.morepeople).setVisibility(View.GONE);
			}
			// Runs on both branches, so an empty reply also clears the grid.
			grideAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure may leave some rows loaded while the "nobody" label is shown.
			findViewById(R.id.nobodyapply).setVisibility(View.VISIBLE);
		}
	}

	// 获得职位的推荐人信息
	private void setJobRecommend() {
		// 推荐人的数量和名字
		TextView brecommbnumText = (TextView) findViewById(R.id.brecommbnum);
		try {
			String recomm = "";
			JSONObject ob = new JSONObject();
			ob.put("jobid", jobid);
			ob.put("cuserid", cuserid);
			String strrecommend = myhelper.getJobRecommendByCuser(ob.toString());
			// Each entry is an array whose first two values are joined with "-", one entry per
			// line; with no data the whole recommender section is hidden.
			if (strrecommend != null && !strrecommend.equals("") && !strrecommend.equals("0")) {
				JSONArray jsArray = new JSONArray(strrecommend);
				for (int i = 0; i < jsArray.length(); i++) {
					recomm += jsArray.getJSONArray(i).getString(0)+ "-" + jsArray.getJSONArray(i).getString(1);
					if (i < jsArray.length() - 1) {
						recomm += "\n";
					}
				}
			} else {
				findViewById(R.id.ly_recom).setVisibility(View.GONE);
			}
			brecommbnumText.setText(recomm);

		} catch (Exception e) {
			e.printStackTrace();
			findViewById(R.id.ly_recom).setVisibility(View.GONE);
		}
	}

	// 查看更多应聘者
	public void morepeopleClick(View view) {
		Toast.makeText(this, "查看更多", Toast.LENGTH_SHORT).show();
	}

	public void contactOnclik(View view) {
		// The contact record holds the job and user ids; "action" is added only when the phone
		// dialog opens or the chat screen starts.
		Map map = new HashMap();
		map.put("jobid", jobid);
		map.put("cuserid", cuserid);

		// 打电话或打短息
		if (view.getId() == R.id.phoneimg) {
			if (!isLogin.equals("exist")) {
				Intent intent = new Intent(JobDetailedActivity.this,
						LoginAct.class);
				startActivityForResult(intent, 101);
			} else {
				// The dialog is built anew on each tap and closes only through its cancel area,
				// because outside touches are turned off.
				final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
				dialog.setContentView(R.layout.contact_bterm_dialog);
				dialog.show();
				Window mWindow = dialog.getWindow();
				mWindow.setWindowAnimations(R.style.popWindow_animation);
				mWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
				mWindow.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				dialog.setCanceledOnTouchOutside(false);
				// 弹出框布局处理
				TextView tv_joblinkphone = (TextView) dialog.findViewById(R.id.tv_joblinkphone);
				tv_joblinkphone.setText(joblinkphone);
				LinearLayout im_cancel = (LinearLayout) dialog.findViewById(R.id.ly_cancel);
				im_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				TextView tv_call = (TextView) dialog.findViewById(R.id.tv_call);
				TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
				OnClickListener onClickListener = new OnClickListener() {

					@Override
					public void onClick(View v) {				
						if (v.getId() == R.id.tv_call) {// 打电话
							// ACTION_VIEW with a tel: URI opens the dialer with the number filled
							// in, and ACTION_SENDTO with smsto: opens a message to it.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"+ joblinkphone)));
						} else if (v.getId() == R.id.tv_message) {// 打短信
							startActivity(new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"+ joblinkphone)));
						}
					}
				};
				tv_call.setOnClickListener(onClickListener);
				tv_message.setOnClickListener(onClickListener);
				map.put("action", "phone");
			}
		} else if (view.getId() == R.id.sendIMtext) {
			if (!isLogin.equals("exist")) {
				Intent intent = new Intent(JobDetailedActivity.this,
						LoginAct.class);
				startActivityForResult(intent, 101);
			} else {
				// Chat is offered only when field 21 holds a value; the chat target itself is
				// built from the contact phone.
				if (joblinkbuid==null || joblinkbuid.equals("") || joblinkbuid.equals("null")) {
					SimpleToast simpleToast = new SimpleToast(JobDetailedActivity.this, "该联系人暂未开通在线聊天功能，请选择其他联系方式");
					simpleToast.setGravity(Gravity.CENTER, 0, 0);
					simpleToast.show();
				} else {
					//跳转到聊天页面
					Intent intent = new Intent(this, ChatActivity.class);
					intent.putExtra("chatType", 1);
					intent.putExtra("userId", "b"+joblinkphone);
					startActivity(intent);
					map.put("action", "send");
				}				
			}
		}	
		//向服务器添加一条联系记录
		JSONObject obj=new JSONObject(map);
		myhelper.addContactAction(obj.toString());
	}
	
	//初始化viewpage
	private void initViewPager() {
		// Cleared first, so each call rebuilds the pages from imgArray.
		items.clear();
		if (imgArray != null && imgArray.length > 0) {
			for (int i = 0; i < imgArray.length; i++) {
				image = new ImageView(this);
				String urlString = imgArray[i];
				
				image.setScaleType(ScaleType.FIT_XY);
				imageLoader.DisplayImage(urlString, image,R.drawable.c_the_default);
				items.add(image);
			}		
		} else {
			// With no images, the carousel still has exactly one page, the default picture.
			image = new ImageView(this);
			image.setImageResource(R.drawable.c_the_default);
			items.add(image);
		}
	

		// The adapter is notified and then set on the pager, and setting it makes the pager read
		// the new items.
		pageAdapter.notifyDataSetChanged();
		shopimgViewpage = (ViewPager) findViewById(R.id.shopimgViewpage);
		shopimgViewpage.setAdapter(pageAdapter);
		shopimgViewpage.setOnPageChangeListener(this);
	}
	
	//定义一个点击之后的处理,也可以直接在初始化dot后直接使用setTag()
	OnClickListener docOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each dot's tag is its index, set in initDot.
			int position = (Integer) v.getTag();
			//切换图片
			setCurView(position);
			setCurDot(position);
		}
	};
	
	//初始化点
	private void initDot() {
		dotviewGroup = (LinearLayout) findViewById(R.id.viewGroup);
		dotviewGroup.removeAllViews();
		// One dot per page, but the dots are added to the layout only when there are at least two
		// pages.
		dots = new ImageView[items.size()];
		LayoutParams params = new LayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		params.leftMargin = 5;
		params.rightMargin = 5;
		
		for (int i = 0; i < items.size(); i++) {
			dot = new ImageView(this);
			
			dot.setLayoutParams(params);
			dots[i] = dot;
			//注册点击事件间接设置图片
            dots[i].setTag(i);
            dots[i].setOnClickListener(docOnClick);
			if(items.size()>1){
				if (i == 0) {
					dots[i].setBackgroundResource(R.drawable.c_point_1);
				} else {
					dots[i].setBackgroundResource(R.drawable.c_point_2);
				}
				dotviewGroup.addView(dots[i]);
			}
		}
	}
	
	private void setCurView(int position) {
		// Out-of-range positions are ignored, so a stale tag cannot move the pager.
		if (position < 0 || position >= items.size()) {
			return;
		}
		
		shopimgViewpage.setCurrentItem(position);
		currentIndex = position;
	}

	private void setCurDot(int position) {
		if (position >= 0 && position <= items.size() - 1) {
			// Reuses onPageSelected to repaint the dots for the chosen page.
			onPageSelected(position);
			currentIndex = position;
		}
	}

	PagerAdapter pageAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			// Reads items directly, so items must be rebuilt before the adapter is notified.
			return items.size();
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup) container).removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(items.get(position), 0);

			return items.get(position);
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is its own view, as instantiateItem returns it.
			return arg0 == arg1;
		}
	};
	
	//viewpage 轮播事件
	@Override
	public void onPageScrollStateChanged(int arg0) {//状态改变
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {// 正在滑动
	}
	
	@Override
	public void onPageSelected(int position) {// 滑动结束显示到那个页面
		// Marks the dot at position as current and every other dot as not current.
		for (int i = 0; i < dots.length; i++) {
			dots[position].setBackgroundResource(R.drawable.c_point_1);
			if (position != i) {
				dots[i].setBackgroundResource(R.drawable.c_point_2);
			}
		}
	}
	
	//设置该职位是否已预约状态
	private void setResumestate(){
		ImageView imgstate = (ImageView) findViewById(R.id.imgstate);
		TextView tv_zzyp = (TextView)findViewById(R.id.tv_zzyp);
		TextView tv_msyq = (TextView)findViewById(R.id.tv_msyq);
		TextView tv_qrms = (TextView)findViewById(R.id.tv_qrms);
		TextView tv_msjs = (TextView)findViewById(R.id.msjs);
		TextView tv_rztz = (TextView)findViewById(R.id.tv_rztz);
		TextView tv_qrrz = (TextView)findViewById(R.id.tv_qrrz);
		// "-1" or "" means there is no application, which shows the neutral image; any other value
		// outside 0 to 7 changes nothing.
		if(!ypzt.equals("-1") && !ypzt.equals("")){
			// Each higher state colours one more stage label: states 0 and 1 colour the first
			// label, state 5 colours five labels, and states 6 and 7 colour all six.
			if(ypzt.equals("0") || ypzt.equals("1")){
				imgstate.setImageResource(R.drawable.c_job_state_c1);
				tv_zzyp.setTextColor(Color.parseColor("#499f9b"));
			}else if(ypzt.equals("2")){
				imgstate.setImageResource(R.drawable.c_job_state_c2);
				tv_zzyp.setTextColor(Color.parseColor("#499f9b"));
				tv_msyq.setTextColor(Color.parseColor("#499f9b"));
			}else if(ypzt.equals("3")){
				imgstate.setImageResource(R.drawable.c_job_state_c3);
				tv_zzyp.setTextColor(Color.parseColor("#499f9b"));
				tv_msyq.setTextColor(Color.parseColor("#499f9b"));
				tv_qrms.setTextColor(Color.parseColor("#499f9b"));
			}else if(ypzt.equals("4")){
				imgstate.setImageResource(R.drawable.c_job_state_c4);
				tv_zzyp.setTextColor(Color.parseColor("#499f9b"));
				tv_msyq.setTextColor(Color.parseColor("#499f9b"));
				tv_qrms.setTextColor(Color.parseColor("#499f9b"));
				tv_msjs.setTextColor(Color.parseColor("#499f9b"));
			}else if(ypzt.equals("5")){
				imgstate.setImageResource(R.drawable.c_job_state_c5);
				tv_zzyp.setTextColor(Color.parseColor("#499f9b"));
				tv_msyq.setTextColor(Color.parseColor("#499f9b"));
				tv_qrms.setTextColor(Color.parseColor("#499f9b"));
				tv_msjs.setTextColor(Color.parseColor("#499f9b"));
				tv_rztz.setTextColor(Color.parseColor("#499f9b"));
			}else if(ypzt.equals("6") || ypzt.equals("7")){
				imgstate.setImageResource(R.drawable.c_job_state_c6);
				tv_zzyp.setTextColor(Color.parseColor("#499f9b"));
				tv_msyq.setTextColor(Color.parseColor("#499f9b"));
				tv_qrms.setTextColor(Color.parseColor("#499f9b"));
				tv_msjs.setTextColor(Color.parseColor("#499f9b"));
				tv_rztz.setTextColor(Color.parseColor("#499f9b"));
				tv_qrrz.setTextColor(Color.parseColor("#499f9b"));
			}
		}else{
			imgstate.setImageResource(R.drawable.c_job_state_c);
		}
	}
	
	//获得公司的详细信息
	public void getCompanydetail(View view) {
		Intent intent = new Intent(JobDetailedActivity.this,CompanyActivity.class);
		// Passes the company id read from field 14 and the user's coordinates from the intent.
		intent.putExtra("comid", companyid);
		intent.putExtra("mylongitude", longitude);
		intent.putExtra("mylatitude", latitude);
		startActivity(intent);
	}
	
	private ArrayList<HashMap<String, String>> grideviewList = new ArrayList<HashMap<String, String>>();
	private void initTimeGride(){
		// The grid has 32 cells: cell 0 is the corner label, cells 1 to 7 are the days, cells 8,
		// 16 and 24 are the morning, afternoon and evening labels, and the rest are empty slots.
		for (int i = 0; i < 32; i++) {
			HashMap<String, String> aMap = new HashMap<String, String>();
			if (i == 0) {
				aMap.put("shijian", "时间段");
			} else if (i == 1) {
				aMap.put("shijian", "周一");
			} else if (i == 2) {
				aMap.put("shijian", "周二");
			} else if (i == 3) {
				aMap.put("shijian", "周三");
			} else if (i == 4) {
				aMap.put("shijian", "周四");
			} else if (i == 5) {
				aMap.put("shijian", "周五");
			} else if (i == 6) {
				aMap.put("shijian", "周六");
			} else if (i == 7) {
				aMap.put("shijian", "周日");
			} else if (i == 8) {
				aMap.put("shijian", "上午");
			} else if (i == 16) {
				aMap.put("shijian", "下午");
			} else if (i == 24) {
				aMap.put("shijian", "晚上");
			} else {
				aMap.put("shijian", "");
			}
			grideviewList.add(aMap);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录
		if (requestCode == 101) {
			// The preferences are read again because the login screen may have changed them;
			// setCollectImage then loads the user id and the saved state.
			settings = getSharedPreferences("hunttingjobinfo", MODE_PRIVATE);
			isLogin = settings.getString("cmobexorno", "notexist");
			setCollectImage();
		}
	}

	@Override
	public void onRefresh() {
		// The reload runs one second later on the UI thread's handler.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Goes back to the first page and drops the old rows before fetching, so the list
				// holds only fresh data.
				likejoboffset = 0;
				likejoblistmap.clear();
				getLikeJoblist();
				likeAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 1000);		
	}
      
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// With a total of 25 and a page size of 10, the first two calls load pages 1 and
				// 2; on the third, 3*10=30 is not below 25, so no request is sent.
				if ((likejoboffset + 1) * pagesize < likejobtotal) {
					likejoboffset++;
					getLikeJoblist();
					likeAdapter.notifyDataSetChanged();
				}
				onLoad();
			}
		}, 1000);
		
	}
	
	private void onLoad() {
		// Stops both header and footer animations, then resizes the list to fit its new row count.
		listjobListView.stopRefresh();
		listjobListView.stopLoadMore();
		setLikeJobheight();
	}
	
	private void setLikeJobheight(){
		// The 180-pixel height is kept when the list is empty, where the list is hidden, or when
		// there are more rows than the reported total.
		int totalHeight = 180; 
		
		if(likejoblistmap.size()== 0){
			findViewById(R.id.noData).setVisibility(View.VISIBLE);
			listjobListView.setVisibility(View.GONE);
		}else if(likejoblistmap.size()>0 && likejoblistmap.size() < likejobtotal){
			View listItem = likeAdapter.getView(0, null, listjobListView); 
			listItem.measure(0, 0); // 计算子项View 的宽高
			// For example, rows 120 pixels high with 2-pixel dividers and 10 of 25 items loaded
			// give 120*11 + 2*11 = 1342 pixels.
			totalHeight = listItem.getMeasuredHeight() * (likejoblistmap.size()+1) + listjobListView.getDividerHeight()* (likejoblistmap.size()+1);
		}else if(likejoblistmap.size()>0 && likejoblistmap.size()==likejobtotal){
			View listItem = likeAdapter.getView(0, null, listjobListView); 
			listItem.measure(0, 0); // 计算子项View 的宽高
			// Once every item is loaded, the height fits exactly the loaded rows and their
			// dividers.
			totalHeight = listItem.getMeasuredHeight() * (likejoblistmap.size()) +listjobListView.getDividerHeight() * (likejoblistmap.size());
		}
		LayoutParams lp = new LinearLayout.LayoutParams(
				 		android.view.ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
		listjobListView.setLayoutParams(lp);		
	}
	
}
