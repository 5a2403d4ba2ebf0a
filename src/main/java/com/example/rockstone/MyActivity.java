/*
 * Shows a job seeker's personal dashboard inside a host activity. When the activity is created it
 * reads the stored user id and mobile number, shows a modal progress dialog and binds each tile's
 * click to a screen launch. It then fills the profile percentage and recommendation count, loads
 * the name and avatar, and starts a background fetch of summary counts. The worker thread posts a
 * Message to getdataHandler, which fills the counters through setData and dismisses the dialog in
 * every branch. Results from launched screens refresh single values, replace the avatar, or notify
 * the host through FOneBtnClickListener.
 */
package com.example.rockstone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class MyActivity extends Fragment {
	/**
	 * Cache directory for avatar images. readuserheadimg and saveFile build paths by appending a
	 * name from the user info response to it, and isInAlbumDir checks that the result stays inside
	 * it.
	 */
	private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/down_yuantou/";
	
	private Activity myact = null; 
	private MyWebServiceHelper myhelper = new MyWebServiceHelper();
	private ImageView setupImg = null; 
	/**
	 * Replaced in onActivityCreated by the stored value, which is "" when no id is stored; that ""
	 * is then passed to every helper call.
	 */
	private String cuserid = "0";
	private String phonenum = "";
	public Map<String,Object> map = new HashMap<String,Object>();
	private TextView tvapplycountText;
	private TextView tvcontactcount;
	private TextView tvinterviewcountText;
	private TextView tventrycountText;
	private TextView tvmessagecountText;
	private TextView tvmysubcribe;
	private RelativeLayout broadcastRel;
	private RelativeLayout interviewRel;
	private RelativeLayout entryRel;
	private RelativeLayout bcrelationRel;
	private RelativeLayout browsejobRel;
	private RelativeLayout perfectInfoRel;
	private RelativeLayout rl_contectedjob;
	private TextView browsejobText;
	private TextView tv_browsecount;
	private RelativeLayout rl_entry_notice;
	private RelativeLayout rl_yesterday_count;
	private ImageView laosaomapiv;
	private ImageView missediv;
	private LinearLayout ll_plurality;
	private ImageView refreshPage;
	private TextView completePercentageText;
	private TextView usernameText;
	private TextView tv_recommed;
	private LinearLayout collectionBtn;
	private ImageView userhead_im;
	private String userheadname;
	/**
	 * Root view inflated in onCreateView; initView looks up every widget from it, so initView can
	 * only run after onCreateView has returned.
	 */
	View vw;
	private SharedPreferences settings;
	//进度条Bar
	private Dialog bar;
	/**
	 * Optional callback for the host activity; onPubClick calls it only when the host implements
	 * it, otherwise nothing happens.
	 */
	public interface FOneBtnClickListener{
	     void onFOneBtnClick();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Kept for onActivityCreated, which reads the preferences through it, and for the click
		// handlers that build intents from it.
		myact = getActivity();
		vw = inflater.inflate(R.layout.my_layout,container, false);
		return vw;
	}
	
	public void onPubClick(){
		if(getActivity() instanceof FOneBtnClickListener){
			((FOneBtnClickListener)getActivity()).onFOneBtnClick();
		}
	}
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Missing keys give "", not null, so later null checks on cuserid and phonenum never
        // trigger.
        settings = myact.getSharedPreferences("hunttingjobinfo", Activity.MODE_PRIVATE);
		cuserid = settings.getString("cuserid", "");
		phonenum = settings.getString("cmobilenum", "");
		// The dialog must exist before getData runs, because only getdataHandler dismisses it and
		// it calls bar.dismiss() without a null check.
		precisionBar();
		initView();
		initviewdata();
		getData();// 取得数据
    }
	
	private void initView() {
		refreshPage = (ImageView)vw.findViewById(R.id.refreshPage);
		// Refreshing does not call precisionBar again, so no progress dialog appears. The toast
		// shows at once, before the background fetch has finished.
		refreshPage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initviewdata();
				getData();// 重新取得数据
				SimpleToast simpleToast = new SimpleToast(getActivity(), "刷新成功");
				simpleToast.setGravity(Gravity.CENTER, 0, 0);
				simpleToast.show();
			}
		});
		browsejobText = (TextView)vw.findViewById(R.id.tvcheckcount);
		tvapplycountText = (TextView)vw.findViewById(R.id.tvapplycount);
		tvcontactcount = (TextView)vw.findViewById(R.id.tvcontactcount);
		tvinterviewcountText = (TextView)vw.findViewById(R.id.tvinterviewcount);
		rl_contectedjob = (RelativeLayout)vw.findViewById(R.id.rl_contectedjob);
		rl_contectedjob.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(myact, ContactActionListActivity.class);
				startActivity(intent);
			}
		});

		tvmessagecountText = (TextView)vw.findViewById(R.id.tvmessagecount);
		tventrycountText = (TextView)vw.findViewById(R.id.tventrycount);
		userhead_im = (ImageView)vw.findViewById(R.id.userhead_img);
		usernameText = (TextView)vw.findViewById(R.id.usernameText);
		tv_browsecount = (TextView)vw.findViewById(R.id.tv_browsecount);
		tv_recommed = (TextView)vw.findViewById(R.id.tv_recommed);
		completePercentageText = (TextView)vw.findViewById(R.id.tvpercentcount);
		setupImg = (ImageView)vw.findViewById(R.id.setupImg);
		setupImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent stintent = new Intent(myact,SetupAct.class);
				// onActivityResult reacts to request 201 only when SetupAct returns result code
				// 202.
				startActivityForResult(stintent, 201);
			}
		});		
		// getView() returns the same root as vw once onCreateView has returned, so this lookup is
		// equivalent to the others.
		tvmysubcribe = (TextView)getView().findViewById(R.id.tvmysubcribe);
		tvmysubcribe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mysubcribeInt = new Intent(myact, MySubcribes.class);
				mysubcribeInt.putExtra("cuserid", cuserid);
				startActivity(mysubcribeInt);
			}
		});
		collectionBtn = (LinearLayout)vw.findViewById(R.id.collectionBtn);
		collectionBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CollectionJobActivity.class);
				intent.putExtra("userid", cuserid);
				// Coordinates are read from static fields on MainActivity and passed as strings.
				intent.putExtra("longitude", String.valueOf(MainActivity.mylongitude));
				intent.putExtra("latitude", String.valueOf(MainActivity.mylatitude));
				startActivity(intent);
			}
		});
		ll_plurality = (LinearLayout)vw.findViewById(R.id.ll_plurality);
		ll_plurality.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// Builds the search criteria as JSON: part-time jobs ("兼职") near the current
					// address and coordinates with screenScope 3. The criteria reach
					// WorkListActivity as the string extra "searchJson". Any exception leaves the
					// click doing nothing.
					JSONObject jsobject = new JSONObject();
					jsobject.put("address", MainActivity.myAddress);
					jsobject.put("jproperty", "兼职");
					jsobject.put("longitude",String.valueOf(MainActivity.mylongitude));
					jsobject.put("latitude", String.valueOf(MainActivity.mylatitude));
					jsobject.put("screenScope", 3);
					Intent intent = new Intent(getActivity(),WorkListActivity.class);
					intent.putExtra("searchJson",jsobject.toString());
					startActivity(intent);
				} catch (Exception e) {}
			}
		});
		broadcastRel = (RelativeLayout)vw.findViewById(R.id.broadcastRel);
		broadcastRel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), InterviewAct.class);
				startActivity(intent);
				
			}
		});
		perfectInfoRel = (RelativeLayout)vw.findViewById(R.id.perfectInfoRel);
		// One listener is shared by three views, so the panel, the avatar and the name all open
		// the profile editor with request 205.
		perfectInfoRel.setOnClickListener(perfectListener);
		userhead_im.setOnClickListener(perfectListener);
		usernameText.setOnClickListener(perfectListener);
		browsejobRel = (RelativeLayout)vw.findViewById(R.id.browsejobRel);
		browsejobRel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), BrowsejobActivity.class);
				intent.putExtra("userid", cuserid);
				intent.putExtra("longitude", String.valueOf(MainActivity.mylongitude));
				intent.putExtra("latitude", String.valueOf(MainActivity.mylatitude));
				// With request 203, onActivityResult recounts browsed jobs whatever result code
				// comes back.
				startActivityForResult(intent, 203);
			}
		});
		bcrelationRel = (RelativeLayout)vw.findViewById(R.id.bcrelationRel);
		bcrelationRel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ApplyJobListActivity.class);
				intent.putExtra("userid", cuserid);
				intent.putExtra("longitude", String.valueOf(MainActivity.mylongitude));
				intent.putExtra("latitude", String.valueOf(MainActivity.mylatitude));
				startActivityForResult(intent,204);
			}
		});
		interviewRel = (RelativeLayout)vw.findViewById(R.id.interviewRel);
		interviewRel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), InterviewAct.class);
				startActivity(intent);
			}
		});
		entryRel = (RelativeLayout)vw.findViewById(R.id.entryRel);
		entryRel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), EntryAct.class);
				startActivity(intent);
			}
		});
		rl_entry_notice = (RelativeLayout)vw.findViewById(R.id.rl_entry_notice);
		rl_entry_notice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent  = new Intent(getActivity(), EntryNoticeAct.class);
				startActivity(intent);
			}
		});
		rl_yesterday_count = (RelativeLayout)vw.findViewById(R.id.rl_yesterday_count);
		rl_yesterday_count.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent  = new Intent(getActivity(),YesterdayCountActivity.class);
				startActivity(intent);
			}
		});
		// This tile and the next one only show a long toast and open no screen.
		laosaomapiv = (ImageView)vw.findViewById(R.id.laosaomapiv);
		laosaomapiv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_LONG).show();
			}
		});
		missediv = (ImageView)vw.findViewById(R.id.missediv);
		missediv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Toast.makeText(getActivity(),"敬请期待",Toast.LENGTH_LONG).show();;
			}
		});
		// Runs last because it writes into usernameText and userhead_im, which must already be
		// bound.
		readuserheadimg();
	}
	/**
	 * The handler is bound to the looper of the thread that constructs the fragment, so messages
	 * from getData's worker are handled there, where views may be touched. Message 1 carries the
	 * JSON in the "resultstr" bundle key; any other value only closes the dialog.
	 */
	private Handler getdataHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
				case 0:
					bar.dismiss();
				break;
				case 1:
					String resu = msg.getData().getString("resultstr");
					setData(resu);
					bar.dismiss();
				break;
				default: bar.dismiss(); break;
			}	
			return false;
		}
	});
	// 为控件赋值
    public void setData(String objstr){
		// Null or empty input leaves the previous counter texts as they were.
		if(objstr == null || objstr.equals("")){
			return;
		}else{
			try {
				// getString throws when a key is missing, which stops the remaining updates. For
				// example, if "browseCountSum" is absent, the interview, notice and entry counts
				// are set but the browse, apply, daily browse and contact counts are not.
				JSONObject jsonObject = new JSONObject(objstr);
				tvinterviewcountText.setText(jsonObject.getString("interviewCount"));
				tvmessagecountText.setText(jsonObject.getString("recruitmentnoticeCount"));
				tventrycountText.setText(jsonObject.getString("entryCount"));
				browsejobText.setText(String.valueOf(jsonObject.getString("browseCountSum")));
				tvapplycountText.setText(String.valueOf(jsonObject.getString("applyCount")));
				// A browseCount of "12" shows as "今日被浏览:12次".
				tv_browsecount.setText("今日被浏览:" + jsonObject.getString("browseCount") + "次");
				tvcontactcount.setText(String.valueOf(jsonObject.getString("contactCount")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	private void initviewdata(){
	   // Both helper calls run synchronously on the caller's thread, from onActivityCreated and
	   // onResume. A percentage of "0" or null shows as blank text; other values, e.g. "80", are
	   // shown as returned.
	   String infocompletePer = myhelper.cuserInfoPercentage(cuserid);
	   completePercentageText.setText(infocompletePer == null || infocompletePer.equals("0") == true?"":infocompletePer);
	   String remcount = myhelper.countRecommend(phonenum);
	   tv_recommed.setText("被作为推荐人:" + remcount + "次");
	}
    //个人信息点击事件
	private OnClickListener perfectListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(),PerfectinfoAct.class);
			intent.putExtra("userid", cuserid);
			startActivityForResult(intent, 205);
		}
	};
	//读取用户头像
	private void readuserheadimg(){
		getheadimagename();
		// The literal text "null" counts as no avatar name.
		if(userheadname == null || userheadname.equals("") || userheadname.equals("null")){
			return;
		}
		File sdcardheadimg = new File(ALBUM_PATH + userheadname);
		// A name that resolves outside ALBUM_PATH, e.g. one containing "../", stops avatar
		// loading.
		if(!isInAlbumDir(sdcardheadimg)){
			return;
		}
		// The avatar is downloaded only when no cached file exists, so a cached file under the
		// same name is reused and never fetched again.
		if(sdcardheadimg.exists() == false){
			try {
				String headimgstr = myhelper.downLoadHeadImg(userheadname);
				JSONObject jsd = new JSONObject(headimgstr);
				// Base64 from the "dowmhdbuffer" key is decoded to a bitmap. If decoding gives
				// null, saveFile throws, the exception is caught below and no file is written.
				String headmgbuf = jsd.getString("dowmhdbuffer");
				try {
					byte[] buffer = Base64.decode(headmgbuf);
					Bitmap bm = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
					saveFile(bm,userheadname);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		// The file is checked again after the download attempt, so a freshly saved avatar is shown
		// in the same call.
		if(sdcardheadimg.exists()){
			try {
				Bitmap sdcardbm = BitmapFactory.decodeFile(ALBUM_PATH+userheadname);
				Drawable drawable = new BitmapDrawable(sdcardbm);
				userhead_im.setImageDrawable(drawable);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	// 获得头像的名字
	private void getheadimagename(){
		try {
			// Side effect: sets userheadname. If this call fails, the field keeps its earlier
			// value, which is null on the first run.
			String userinfostr = myhelper.getCuserinfoById(cuserid);
			if(userinfostr == null || userinfostr.equals("") || userinfostr.equals("null")){
				return;
			}
			JSONObject userinfojs = new JSONObject(userinfostr);
			 userheadname = userinfojs.getString("userheadimg");
			 // This is where the user name label is filled, so loading the avatar also fills the
			 // name.
			 usernameText.setText(userinfojs.getString("cname"));
		} catch (Exception e) {
           e.printStackTrace();
		}
	}
	// 将位图以JPEG格式保存到ALBUM_PATH目录下
	public  void saveFile(Bitmap bm, String fileName) throws IOException {
		// 下载的数据解码失败时位图为null：不写文件
		if(bm == null){
			throw new IOException("No bitmap to save: " + fileName);
		}
		// mkdir creates only the last directory level, and its result is ignored. If it fails,
		// opening the FileOutputStream below throws.
		File dirFile = new File(ALBUM_PATH);  
		if(!dirFile.exists()){
			dirFile.mkdir();
		}

		File myCaptureFile = new File(ALBUM_PATH + fileName);
		if(!isInAlbumDir(myCaptureFile)){
			throw new IOException("Invalid file name: " + fileName);
		}
		// The stream is closed in finally even when compress throws. The data is always JPEG at
		// quality 80, whatever extension the name carries.
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
		} finally {
			bos.close();
		}
	}
	// 判断文件是否位于ALBUM_PATH目录内
	private static boolean isInAlbumDir(File file) {
		try {
			// Canonical paths resolve ".." and links. The trailing separator keeps a sibling such
			// as "down_yuantou_x/a.jpg" from matching the prefix, and it makes ALBUM_PATH itself
			// fail the check. If a path cannot be resolved, the file is treated as outside.
			String base = new File(ALBUM_PATH).getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// This also runs on first display, right after onActivityCreated, so the percentage and
		// recommendation calls run twice then.
		initviewdata();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("nnnnnnnnnnnnnnnnnnnnnnnnnnnnn");
		// Only a 202 result from SetupAct forwards the event to the host.
		if(requestCode == 201 && resultCode == 202){ // 设置页返回后通知宿主Activity
	        onPubClick();
		}
		if(requestCode == 203){ // 刷新浏览职位数量
			int browsejobcount = myhelper.countBrowsejobByUserId(cuserid);
			browsejobText.setText(String.valueOf(browsejobcount));
		}
		if(requestCode == 205 && requestCode == 205){  //修改个人信息
			String infocompletePer = myhelper.cuserInfoPercentage(cuserid);
			completePercentageText.setText(infocompletePer == null || infocompletePer.equals("0") == true?"":infocompletePer);
			// The new avatar name arrives as the "userheadpath" extra and is resolved under
			// ALBUM_PATH. A missing or empty extra keeps the current image.
			if(data != null){
				String userheadpath = data.getStringExtra("userheadpath");
				if(userheadpath != null && userheadpath.equals("") == false){
					Bitmap cebm = BitmapFactory.decodeFile(ALBUM_PATH + userheadpath);
					Drawable drawable = new BitmapDrawable(cebm);
					userhead_im.setImageDrawable(drawable);
				}
			}
		}
	}
	
	public void precisionBar(){
		// Touching outside does not close the dialog; getdataHandler's dismiss does.
		bar = new Dialog(getActivity(), R.style.ask_mess_dialog_style);
        bar.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bar.setContentView(R.layout.precisionbar_dialog);
        bar.setCanceledOnTouchOutside(false);
        bar.show();
	}
	/**
	 * 启动线程开始处理，重新监听获取数据
	 */
	private void getData() {
		new Thread(){
			@Override
			public void run() {
				Message message = new Message();
				// Runs on the worker thread, so the remote call does not block the UI. A result of
				// null, "" or "0" is handled as a failure.
				String resultstr = myhelper.getResumestateByCuserid(cuserid);
				Bundle bundle = new Bundle();
				bundle.putString("resultstr", resultstr);
				//取数据失败时，等待约4.5秒后再通知关闭进度框
				if(resultstr == null || resultstr.equals("") || resultstr.equals("0")){
					for ( int i = 0; i < 15; i++) {
						SystemClock.sleep(300);
						if (i == 15){
							bar.dismiss();
							break;
						}
					}
					//说明失败
					message.what = 0;
				}else{
					// Only the success message carries the bundle; case 0 in the handler reads no
					// data.
					message.what = 1;
					message.setData(bundle);
				}
				// Hands the result to getdataHandler, the only place where the counters and dialog
				// are updated.
				getdataHandler.sendMessage(message);
			}
		}.start();
	}
}
