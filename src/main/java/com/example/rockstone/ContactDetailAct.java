/*
 * Shows contact details for the job id passed in the "jobid" extra, fetched in onCreate with
 * getLinkInfo. The userid from that reply drives readuserheadimg, which looks up the user's head
 * image name, downloads and Base64-decodes it into the album folder if it is not cached there yet,
 * then shows the cached file. saveFile and isInsideAlbum compare canonical paths so that files are
 * read and written only under ALBUM_PATH. Click handlers open the company page with ids from the
 * same reply, show a bottom dialog to call or text the phone, or open chat.
 */
package com.example.rockstone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.rockstone.chatActivity.ChatActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class ContactDetailAct extends Activity {
	
	private String jobid;
	
	private MyWebServiceHelper helper=new MyWebServiceHelper();
	
	private TextView usernameText;
	private ImageView userhead_img;
	//岗位名称
	private TextView  tv_jobname;
	//联系方式
	private TextView  tv_linkphone;
	//地址
	private TextView  tv_address;
	//公司
	private TextView  tv_company;
	/**
	 * Filled from the getLinkInfo reply; it stays null if that failed, which skips the head image
	 * and blocks chat.
	 */
	private String userid;
	private String userheadname;
	private String comid;
	private String comcode;
	//公司名称
	private String comname;
	
	private String brandimgpath;
	/**
	 * Ends with a separator so that file names are appended directly.
	 */
	private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/down_yuantou/";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactactiondetail);
		jobid = getIntent().getStringExtra("jobid");
		usernameText = (TextView)findViewById(R.id.usernameText);
		userhead_img = (ImageView)findViewById(R.id.userhead_img);
		tv_jobname = (TextView)findViewById(R.id.tv_jobname);
		tv_linkphone = (TextView)findViewById(R.id.tv_linkphone);
		tv_address = (TextView)findViewById(R.id.tv_address);
		tv_company = (TextView)findViewById(R.id.tv_company);
		// This field is declared further down in the class but assigned here, before its listener
		// is set.
		tv_company_detail = (TextView)findViewById(R.id.tv_company_detail);
		tv_company_detail.setOnClickListener(opendetail);
		// Without a job id nothing is fetched and the views keep their layout text.
		if(jobid!=null && !"".equals(jobid)){
			String result=helper.getLinkInfo(jobid);
			try{
				// getString throws on the first missing key, leaving every later field unset; the
				// catch only prints.
				JSONObject obj=new JSONObject(result);
				usernameText.setText(obj.getString("linkman"));
				tv_jobname.setText(obj.getString("jobname"));
				tv_linkphone.setText(obj.getString("linkphone"));
				tv_address.setText(obj.getString("shopaddress"));
				tv_company.setText(obj.getString("comname"));
				userid=obj.getString("userid");
				comid=obj.getString("comid");
				comcode=obj.getString("comcode");
				brandimgpath=obj.getString("brandimgpath");
				
				
			}
			catch(Exception ex)
			{
					System.out.println(" error  :" + ex.getMessage());
			}		
		}
		if(userid!=null && !"".equals(userid)){
			readuserheadimg(userid);
		}
	}
	
	//返回
		public void gobackclick(View view){
			finish();
		}
		
		private void readuserheadimg(String userid)
		{
			// A second web call by user id; the reply must be a JSON object with "userheadimg".
			String userinfostr=helper.getCuserinfoById(userid);
			if(userinfostr!=null&&!userinfostr.equals("")&&!userinfostr.equals("null")){
				try {
					JSONObject userinfojson = new JSONObject(userinfostr);
					userheadname=userinfojson.getString("userheadimg");
					
				} catch (Exception e) {
					System.out.println(" error  :" + e.getMessage());
				}
			}
			
			// The literal "null" counts as no image.
			if(userheadname!=null && !userheadname.equals("") && !userheadname.equals("null")){
				File sdcardheadimg=new File(ALBUM_PATH+userheadname);
				// A name such as "../x.jpg" resolves outside the folder, so the method returns
				// without downloading or showing anything.
				if(!isInsideAlbum(sdcardheadimg)){
					return;
				}
				// The local file serves as a cache; the download only happens when it is missing.
				if(!sdcardheadimg.exists()){
					try{
						String headimgstr=helper.downLoadHeadImg(userheadname);
						// The reply's "dowmhdbuffer" field holds the image as Base64 text.
						String headmgbuf=new JSONObject(headimgstr).getString("dowmhdbuffer");
						
						try{
							byte[] buffer = Base64.decode(headmgbuf);
                		  	// decodeByteArray returns null for bytes it cannot decode; saveFile
                		  	// then throws, and the catch below reports it.
                		  	Bitmap bm = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                		  	saveFile(bm,userheadname);
						}catch(Exception ex)
						{
							System.out.println("readuserheadimg :" + ex.getMessage());
						}
					}catch(JSONException ex)
					{
						System.out.println("readuserheadimg error : " + ex.getMessage());
					}
				}
				// Checked again because the download or save above may have failed.
				if (sdcardheadimg.exists()) {
                    try {
                        Bitmap sdcardbm = BitmapFactory.decodeFile(ALBUM_PATH + userheadname);
                        Drawable drawable=new BitmapDrawable(sdcardbm);
                        userhead_img.setImageDrawable(drawable);
                    } catch (Exception e) {
                    	System.out.println("error  :" + e.getMessage());
                    }
                }
			}
					
		}
		
		/**
		 * Writes bm as JPEG at quality 80 to ALBUM_PATH plus fileName, replacing any existing
		 * file, and throws IOException for a null bitmap or a name that resolves outside the
		 * folder.
		 */
		public void saveFile(Bitmap bm, String fileName) throws IOException {
		    // A download that does not decode gives null: no (empty) file is written.
		    if(bm == null){
		        throw new IOException("No bitmap to save: " + fileName);
		    }
		    File dirFile = new File(ALBUM_PATH);
		    // mkdir creates only the last directory; if it cannot be made, opening the stream
		    // below throws.
		    if(!dirFile.exists()){
		        dirFile.mkdir();
		    }
		    File myCaptureFile = new File(ALBUM_PATH + fileName);
		    if(!isInsideAlbum(myCaptureFile)){
		        throw new IOException("File name is outside the album folder: " + fileName);
		    }
		    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		    try {
		        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		        bos.flush();
		    } finally {
		        // Closed in finally so the file handle is released even when compress or flush
		        // throws.
		        bos.close();
		    }
		}
		
		/**
		 * Canonical paths resolve ".." and links; the trailing separator keeps a sibling such as
		 * "down_yuantou2" from matching, and any I/O error counts as outside.
		 */
		private static boolean isInsideAlbum(File file) {
		    try {
		        String base = new File(ALBUM_PATH).getCanonicalPath() + File.separator;
		        return file.getCanonicalPath().startsWith(base);
		    } catch (IOException e) {
		        return false;
		    }
		}
		private TextView tv_company_detail;
		//点击跳转企业详情
		View.OnClickListener opendetail = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactDetailAct.this,CompanyActivity.class);
				intent.putExtra("comid", comid);
				intent.putExtra("comcode", comcode);
				intent.putExtra("mylongitude", MainActivity.mylongitude);
				intent.putExtra("mylatitude", MainActivity.mylatitude);
				intent.putExtra("brandimgpath", brandimgpath);
				ContactDetailAct.this.startActivity(intent);
			}
		};
		//点击联系方式
		public void contactOnclik(View view){
			if(view.getId()==R.id.tv_linkphone){
				final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
				dialog.setContentView(R.layout.contact_bterm_dialog);
				dialog.show();
				
				Window mWindow = dialog.getWindow();
				mWindow.setWindowAnimations(R.style.popWindow_animation);
				// Full-screen style anchored to the bottom, full width and wrapped height.
				mWindow.setGravity(Gravity.BOTTOM);
				mWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
				// Outside taps do not close it; only ly_cancel dismisses it.
				dialog.setCanceledOnTouchOutside(false);
				TextView tv_joblinkphone = (TextView)dialog.findViewById(R.id.tv_joblinkphone);
				tv_joblinkphone.setText(tv_linkphone.getText());
				LinearLayout im_cancel = (LinearLayout) dialog.findViewById(R.id.ly_cancel);
				im_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				TextView tv_call = (TextView)dialog.findViewById(R.id.tv_call);
				TextView tv_message = (TextView)dialog.findViewById(R.id.tv_message);
				
				// One listener serves both buttons; tel: with ACTION_VIEW opens the dialer and
				// smsto: with ACTION_SENDTO opens messaging, each using the number shown at click
				// time.
				View.OnClickListener onClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(v.getId()==R.id.tv_call){
							startActivity(new Intent( Intent.ACTION_VIEW, Uri.parse("tel:"+tv_linkphone.getText())));
						}else if(v.getId()==R.id.tv_message){
							startActivity(new Intent( Intent.ACTION_SENDTO, Uri.parse("smsto:"+tv_linkphone.getText())));
						}
					}
				};
				tv_call.setOnClickListener(onClickListener);
				tv_message.setOnClickListener(onClickListener);
			}else if(view.getId()==R.id.sendIMtext){
				// The literal "null" also counts as having no chat account; the toast asks the
				// user to choose another contact method.
				if(userid==null ||userid.equals("") || userid.equals("null")){
					SimpleToast simpleToast = new SimpleToast(this, "该联系人暂未开通在线聊天功能，请选择其他联系方式");
					simpleToast.setGravity(Gravity.CENTER, 0, 0);
					simpleToast.show();
				}else{
					//跳转到聊天界面
					Intent intent = new Intent(this, ChatActivity.class);
					intent.putExtra("chatType", 1);
					//被聊天人的用户ID
					intent.putExtra("userId", "b"+tv_linkphone.getText().toString());
					startActivity(intent);
				}
				
			}
			
			
		}

}
