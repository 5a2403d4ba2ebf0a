/*
 * Shows an interview invitation. onCreate reads the saved cuserid and the jobid extra, asks the
 * web service for the matching invitation, and fills the company, message, address, contact and
 * date views from the JSON it returns.
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

public class InterviewNoticeAct extends Activity {

	private TextView tvcname;
	private TextView tvcontent;
	private TextView tvaddress;
	private TextView tvlinkname;
	private TextView tvlinkphone;
	private TextView tvdate;
	private TextView tv_title;
	private String flag;
	private MyWebServiceHelper helper=new MyWebServiceHelper();
	private SharedPreferences settings; // 登陆后保存用户信息
	private String cuserid="0";
	private String jobid="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interview_notice);
		settings = getSharedPreferences("hunttingjobinfo", MODE_PRIVATE);
		// If no cuserid was saved, an empty string is sent to the service.
		cuserid = settings.getString("cuserid", "");		
		jobid=this.getIntent().getStringExtra("jobid");
		
		tvcname = (TextView) findViewById(R.id.cname);
		tvcontent = (TextView) findViewById(R.id.content);
		tvaddress = (TextView) findViewById(R.id.address);
		tvlinkname = (TextView) findViewById(R.id.linkname);
		tvlinkphone = (TextView) findViewById(R.id.linkphone);
		tvdate = (TextView) findViewById(R.id.date);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// The service call runs synchronously on the main thread. A null, empty or "0" reply
		// leaves every view with its layout text.
		String objstr=helper.getInvitaByCon(cuserid, jobid);
		if (objstr != null) {
			try {
				if (!objstr.equals("") && !objstr.equals("0")) {
					JSONObject jsonObject = new JSONObject(objstr);
					tvcname.setText(jsonObject.getString("cname").trim());
					String date=jsonObject.getString("invitationdate");
					// The invitation date is placed in the fixed message text and also shown on
					// its own in tvdate.
					String condition="感谢您对我们公司的信任与支持,您的应聘资料经审核符合我公司面试要求,请您与"+ date+"至我公司面试。如不能前来,请提前电话通知我们。";
					tvcontent.setText(condition);
					tvaddress.setText(jsonObject.getString("address"));
					tvlinkname.setText(jsonObject.getString("bname"));
					tvlinkphone.setText(jsonObject.getString("phonenum"));
					tvdate.setText(date);
				}
			} catch (Exception ex) {
				// A missing field stops filling at that point, so views set before it keep the new
				// text and the rest keep their layout text.
				System.out.println("error :" + ex.getMessage());
			}
		}
		ImageView gobackimg=(ImageView)this.findViewById(R.id.gobackimg);
		gobackimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InterviewNoticeAct.this.finish();
			}
		});
	}

}
