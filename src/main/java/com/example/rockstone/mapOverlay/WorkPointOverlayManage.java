/*
 * Builds map markers for job points from a JSON string and opens the job list for a point when its
 * marker is tapped. getOverlayOptions turns each inner array into a marker whose icon is a
 * rendered label and whose extra bundle carries the shop id. onMarkerClick reads that id and posts
 * it through a Handler. The Handler then starts WorkListActivity with the id, a from-map flag and
 * the stored search JSON.
 */
package com.example.rockstone.mapOverlay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.example.rockstone.R;
import com.example.rockstone.WorkListActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class WorkPointOverlayManage extends OverlayManager {
	Context context;
	private InfoWindow mInfoWindow;
	private String jobliststr;
	private String searchJson;
	BaiduMap mmap;
	public WorkPointOverlayManage(BaiduMap mBaiduMap,Context cont,String jobstr,String searparam) {
		super(mBaiduMap);
		mmap = mBaiduMap;
		context = cont;
		this.jobliststr = jobstr;
		this.searchJson = searparam;
	}
	@Override
	public boolean onMarkerClick(Marker marker) {
		Bundle bundle = marker.getExtraInfo();
		
		System.out.println("aaaaaaaaaaaaa"+bundle.getInt("shopid"));
		// The shop id travels as the message's what field. A bundle without the "shopid" key gives
		// id 0.
		toWorklistHandler.sendEmptyMessage(bundle.getInt("shopid"));
		return false;
	}
	
	/**
	 * Built during construction with the no-argument constructor, so it is bound to the looper of
	 * the constructing thread and starts the activity there.
	 */
	private Handler toWorklistHandler = new Handler(){
		 public void handleMessage(Message msg) {    
			Intent intent = new Intent(context,WorkListActivity.class);
			intent.putExtra("shopid", msg.what);
			intent.putExtra("fromMap", true);
			intent.putExtra("searchJson", searchJson);
			// Starting an activity from a context that is not an Activity requires this new-task
			// flag.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);    
	      }
	};
	@Override
	public boolean onPolylineClick(Polyline polyline) {
		return false;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> allOptions = new ArrayList<OverlayOptions>();
		// null, "" and "0" all mean no jobs and give an empty list.
		if (jobliststr != null && !jobliststr.equals("0") && ! jobliststr.equals("")){
			try {
				JSONArray array = new JSONArray(jobliststr);
				for(int i = 0 ; i < array.length() ; i++){
					// Each entry is read as [shopId, label, longitude, latitude]. For
					// [12,"3",116.4,39.9], the marker sits at latitude 39.9 and longitude 116.4,
					// shows the text "3" and carries id 12.
					JSONArray onearray = array.getJSONArray(i);	
					
					TextView textpoint = new TextView(context);
					// 定义Maker坐标点
					LatLng pt = new LatLng(onearray.getDouble(3), onearray.getDouble(2));
					Bundle bundle = new Bundle();
					bundle.putInt("shopid", onearray.getInt(0));
					
					textpoint.setText(onearray.getString(1));
					textpoint.setGravity(Gravity.CENTER);
					textpoint.setTextColor(Color.WHITE);
					textpoint.setPadding(0, 0, 0, 10);
					textpoint.setBackgroundResource(R.drawable.c_map_job_num);
					// The TextView is never attached to a window; fromView renders it into the
					// bitmap used as the marker icon.
					BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(textpoint);
                    OverlayOptions option = new MarkerOptions().
                    		position(pt).
                    		icon(bitmap).extraInfo(bundle);
					allOptions.add(option);
				}
				return allOptions;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return allOptions;
	}

}
