/*
 * Shows an employment notice for the "jobid" and "cuserid" extras, filling its text views in
 * onCreate from the getEmployInfo reply.
 */
package com.example.rockstone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

public class EmployActivity extends Activity {
	private String jobid;
	private String cuserid;
	private TextView tv_shop_jobname;
	private TextView tv_bname_phone;
	private TextView tv_storename;
	private TextView tv_date;
	private TextView tv_username;
	private TextView tv_entry;
	private ImageView gobackimg;
	public MyWebServiceHelper helper=new MyWebServiceHelper();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.employ_info);
		jobid = getIntent().getStringExtra("jobid");
		cuserid=getIntent().getStringExtra("cuserid");
		tv_shop_jobname=(TextView)findViewById(R.id.tv_shop_jobname);
		tv_bname_phone=(TextView)findViewById(R.id.tv_bname_phone);
		tv_storename=(TextView)findViewById(R.id.tv_storename);
		tv_date=(TextView)findViewById(R.id.tv_date);
		tv_username=(TextView)findViewById(R.id.tv_username);
		tv_entry=(TextView)findViewById(R.id.tv_entry);
		// 返回
		gobackimg = (ImageView) findViewById(R.id.gobackimg);
		gobackimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getData(cuserid, jobid);
	}


	public void getData(String cuserid ,String jobid) {
		try {
			String result=helper.getEmployInfo(cuserid, jobid);
			// A null reply or "1" leaves the layout text unchanged.
			if(result!=null&&!"1".equals(result)){
				// The reply is an array of arrays read by position: indexes 0 and 5 fill the
				// applied-position sentence, 8 and 9 the contact sentence, 10 the report-by
				// sentence and 2 the name.
				JSONArray jsonArray=new JSONArray(result);
				// Each row writes to the same views, so with several rows the last one is what
				// shows.
				for(int i=0;i<jsonArray.length();++i){
					JSONArray jsonone=jsonArray.getJSONArray(i);
					tv_shop_jobname.setText("感谢你应聘 ("+jsonone.get(5).toString()+")的("+jsonone.get(0).toString()+")职位!");
					tv_bname_phone.setText("相关手续和文件资料问题请联系("+jsonone.get(8).toString()+")或者电话("+jsonone.get(9).toString()+")");
					tv_storename.setText(jsonone.get(5).toString()+jsonone.get(6).toString());
					tv_entry.setText("现在很高兴通知你,你已经被录用;请于"+jsonone.get(10).toString()+"来报到,办理入职手续。");
					
					// The notice date is today's date on the device, not a value from the reply.
					Date now = new Date();   
		        	SimpleDateFormat df= new SimpleDateFormat("yyyy-MM-dd");
		        	tv_date.setText(df.format(now)); 
		        	tv_username.setText(jsonone.get(2).toString());
				}
			}
		} catch (Exception e) {
			System.out.println("error  :" + e.getMessage());
		}
		
		
	}

}
