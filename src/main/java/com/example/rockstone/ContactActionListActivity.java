/*
 * Shows a paged list of jobs fetched for the stored user id, twenty rows per page, and lets the
 * user open a job or its contact. onCreate reads "cuserid" from the "hunttingjobinfo" preferences,
 * builds the list and adapter in initView, then calls getData for page zero. getData appends
 * parsed rows to joblist, the list the adapter reads, stores the server's total, and decides
 * whether pull-to-load stays enabled. onRefresh and onLoadMore run after a one-second delay on the
 * handler, reset or advance offset, call getData and notify the adapter, then onLoad stops the
 * list's indicators.
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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

public class ContactActionListActivity extends Activity implements XListView.IXListViewListener {

	private MyWebServiceHelper myhelper=new MyWebServiceHelper();
	private XListView joblistView;
	private TextView noData;
	/**
	 * Backing rows of simpleAdapter: getData appends to it and onRefresh clears it, so every
	 * change must be followed by notifyDataSetChanged.
	 */
	private List<Map<String,String>> joblist=new ArrayList<Map<String,String>>();
	private Handler mHandler;
	/**
	 * Zero-based page index; getData asks for rows starting at offset * 20, so offset 2 requests
	 * rows from 40.
	 */
	public int offset=0;
	/**
	 * Row count reported by the server, compared with (offset + 1) * 20 to decide whether another
	 * page exists.
	 */
	public int total = 0;
	/**
	 * Becomes true once the last page is loaded or the reply is empty, and is passed to the list's
	 * noMore.
	 */
	private boolean isnone=false;
	Map<String, String> newSearchPar=new HashMap<String, String>();
	private SimpleAdapter simpleAdapter;
	private SharedPreferences settings;
	private String cuserid;
	
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler();
		settings = getSharedPreferences("hunttingjobinfo", MODE_PRIVATE);
		cuserid=settings.getString("cuserid", "");
		imageLoader=new ImageLoader(ContactActionListActivity.this);
		
		initView();
		getData();
	}

	private void initView() {

		setContentView(R.layout.contactactionlist);
		
		noData = (TextView)findViewById(R.id.noData);
		joblistView = (XListView)findViewById(R.id.joblistview);
		// Pull-to-load starts enabled; getData turns it off when the last page has been reached.
		joblistView.setPullLoadEnable(true);
		joblistView.setXListViewListener(this);
		joblistView.setFootText();
		// The two arrays pair up by position, so "aptitudecheck" binds to yanText and "shopimage"
		// to headimg.
		simpleAdapter = new SimpleAdapter(this, joblist,R.layout.contactactionlistitem,
				new String[]{"jobid","jobname","jproperty","recruitmentnum","welfare","salary","companyname","aptitudecheck","contactname","shopimage","linkbuid"},
				new int[]{R.id.jobid,R.id.tvpostion,R.id.tvfulltime,R.id.recruitmentnum,R.id.welfare,R.id.salary,R.id.tv_company,R.id.yanText,R.id.contactname,R.id.headimg,R.id.linkbuid}){
				
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The superclass binds the texts first, so yanText already holds this row's
				// aptitudecheck value when it is checked below.
				View view=super.getView(position, convertView, parent);
				TextView yanTextView=(TextView)view.findViewById(R.id.yanText);
				ImageView yanImageView=(ImageView) view.findViewById(R.id.yanimg);
				// Only "1" shows the badge; any other value, including getData's default "0",
				// hides it, which also resets a recycled row.
				if(yanTextView.getText().toString().equals("1")){
					yanImageView.setVisibility(View.VISIBLE);
				}else{
					yanImageView.setVisibility(View.GONE);
				}
				final TextView tv_jobid = (TextView)view.findViewById(R.id.jobid);
				LinearLayout ll_contact_detail = (LinearLayout)view.findViewById(R.id.ll_contact_detail);
				// Set on every getView call, replacing any listener left on a recycled row; the
				// job id is read from the same row at click time.
				ll_contact_detail.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 Intent intent = new Intent(ContactActionListActivity.this, ContactDetailAct.class);
						 intent.putExtra("jobid", tv_jobid.getText().toString());
						   ContactActionListActivity.this.startActivity(intent);
					}
				});
				return view;
			}

			@Override
			public void setViewImage(ImageView v, String imagepath) {
				
				if(v.getId()==R.id.headimg){
					imageLoader.DisplayImage(imagepath, v, R.drawable.c_the_default);
				}
				
			}
			
		};
		
		joblistView.setAdapter(simpleAdapter);
		
		// A tap elsewhere on the row opens the job detail, passing the current location from
		// MainActivity as strings.
		joblistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView jobid = (TextView)view.findViewById(R.id.jobid);
				Intent intent = new Intent(ContactActionListActivity.this, JobDetailedActivity.class);
				intent.putExtra("jobid", jobid.getText().toString());
		    	intent.putExtra("longitude", String.valueOf(MainActivity.mylongitude));
		    	intent.putExtra("latitude", String.valueOf(MainActivity.mylatitude));
		    	ContactActionListActivity.this.startActivity(intent);

			}
		});
	}
	
	
	private void  getData(){
		try {
			
			// The request filter holds only the user id, serialized as {"cuserid": "..."}.
			Map map= new HashMap();   
    	    map.put("cuserid", cuserid);   
    	    JSONObject obj = new JSONObject(map); 
			// Page size 20: offset 1 requests 20 rows starting at row 20.
			String reString=myhelper.getContactJobList(obj.toString(), offset * 20, 20);
			 // A null, empty or "0" reply counts as no data and hides the list in the else branch.
			 if(reString!=null&&!reString.equals("")&&!reString.equals("0")){
				  JSONObject jsObject = new JSONObject(reString);
				  total=jsObject.getInt("total");
				   JSONArray jsarray=jsObject.getJSONArray("datas");
					if(jsarray!=null&&jsarray.length()>0){
						for(int i=0;i<jsarray.length();++i){
							 Map<String,String> onejob=new HashMap<String,String>();
							 JSONObject oneobject=jsarray.getJSONObject(i);
							 onejob.put("jobid", oneobject.optString("jobid"));
							 onejob.put("jobname", oneobject.optString("jobname"));
							 onejob.put("jproperty", oneobject.optString("jproperty"));
							 // Values that are empty or the literal "null" get defaults:
							 // recruitmentnum "1", aptitudecheck "0", the other checked fields "".
							 onejob.put("recruitmentnum", (oneobject.optString("recruitmentnum")!=null&&!oneobject.optString("recruitmentnum").equals("")&&!oneobject.optString("recruitmentnum").equals("null"))?oneobject.optString("recruitmentnum"):"1");
							 onejob.put("welfare", (oneobject.optString("welfare")!=null&&!oneobject.optString("welfare").equals("")&&!oneobject.optString("welfare").equals("null"))?oneobject.optString("welfare").replace(";", "、"):"");
							 // Welfare items are rejoined with the Chinese list comma, and a
							 // salary such as "3000;5000" becomes "3000-5000元".
							 onejob.put("salary", (oneobject.optString("salary")!=null&&!oneobject.optString("salary").equals("")&&!oneobject.optString("salary").equals("null"))?oneobject.optString("salary").replace(";", "-")+"元":"");
							 onejob.put("companyname", (oneobject.optString("companyname")!=null&&!oneobject.optString("companyname").equals("")&&!oneobject.optString("companyname").equals("null"))?oneobject.optString("companyname"):"");
							 onejob.put("aptitudecheck", (oneobject.optString("aptitudecheck") != null&&!oneobject.optString("aptitudecheck").equals("")&&!oneobject.optString("aptitudecheck").equals("null"))?oneobject.optString("aptitudecheck"):"0");
							 onejob.put("contactname", oneobject.optString("linkman"));
							 onejob.put("linkbuid", oneobject.optString("linkbuid"));
							 // The map is added by reference, so the shopimage entry put next
							 // still reaches the adapter.
							 joblist.add(onejob);
							 onejob.put("shopimage", oneobject.optString("shopimage"));
						}
					}
					
					// With total 45, offset 0 gives 20 < 45 so more pages follow; offset 2 gives
					// 60, so this is the last page.
					if(((offset+1)*20)<total){
						 isnone=false;
						 joblistView.setPullLoadEnable(true);
						 noData.setVisibility(View.GONE);
					}
					else{
						// No rows at all: show the empty message and hide the list itself.
						if(total<=0){
							noData.setVisibility(View.VISIBLE);
							joblistView.setVisibility(View.GONE);
						}
						else{
							noData.setVisibility(View.GONE);
						}
						isnone=true;
						 joblistView.setPullLoadEnable(false);
					}
				
			 }else{
				 isnone=true;
				 joblistView.setPullLoadEnable(false);
				 noData.setVisibility(View.VISIBLE);
				 joblistView.setVisibility(View.GONE);
			 }
			 
			 joblistView.noMore(isnone);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
	}
	public void gobackclick(View view){
		finish();
	}
	
	
	@Override
	public void onRefresh() {
		// The fetch runs after 1000 ms on the handler's thread, and getData makes its web call
		// there.
		mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
				// Back to the first page, with old rows cleared so the reload does not duplicate
				// them.
				offset=0;		         
		        joblist.clear();
		        getData();
		        simpleAdapter.notifyDataSetChanged();
                onLoad();
            }
        }, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	// Same test as in getData, so no request is made past the last page; onLoad runs
            	// either way so the indicators stop.
            	if(((offset+1)*20)<total){
					offset++;
					 getData();
			         simpleAdapter.notifyDataSetChanged();
            	}
                onLoad();
            }
        }, 1000);
	}
	 // 停止刷新，设置刷新时间
    private void onLoad() {
    	joblistView.stopRefresh();
    	joblistView.stopLoadMore();
        Date now = new Date();
        // The timestamp uses hh, a 12-hour clock.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        joblistView.setRefreshTime(df.format(now));
    }
}
