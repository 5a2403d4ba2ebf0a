/*
 * Shows one shop on a Baidu map. onCreate reads the shop's name, address and coordinates from the
 * intent extras and fills the title and address labels. initmap then hides the map controls and
 * animates to zoom 15, and setMapCenter centres the map on the shop and drops a marker there. The
 * coordinates arrive as strings and are parsed only in setMapCenter.
 */
package com.example.rockstone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

public class ShopAddressMapActivity extends Activity {
    MapView mMapView;
	BaiduMap mBaiduMap;
	private String splatitude,splongitude;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopaddressmap);
		
		// All four extras are read as strings; spname is trimmed, so it must be present.
		splongitude=getIntent().getStringExtra("splongitude");
		splatitude=getIntent().getStringExtra("splatitude");
		String shopaddress=getIntent().getStringExtra("shopaddress");
		String spname=getIntent().getStringExtra("spname");
		TextView tv_maptitle=(TextView) findViewById(R.id.tv_maptitle);
		tv_maptitle.setText(spname.trim());
		TextView addressText=(TextView) findViewById(R.id.addressText);
		addressText.setText("门店地址："+shopaddress);
		initmap();
    }
    private void initmap(){
    	
    	mMapView = (MapView) findViewById(R.id.bmapView);// 获取百度地图控件
		mMapView.showScaleControl(false);// 不显示比例尺
		mMapView.showZoomControls(false);// 不显示缩放按钮
		// 初始化百度地图
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(15);//设置缩放
		mBaiduMap.animateMapStatus(u);
		setMapCenter();
    }
    /**
	 * 初始化设置地图中心点
	 */
	private void setMapCenter() {
	
		// Latitude comes first in LatLng, and text that is not a number makes Double.valueOf throw
		// NumberFormatException.
		LatLng point = new LatLng(Double.valueOf(splatitude), Double.valueOf(splongitude));
		MapStatus mMapStatus = (new MapStatus.Builder()).target(point).build();// 定义地图状态
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		// setMapStatus applies the centre at once, while the zoom from initmap is animated.
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		// 在地图中标出该点
			MarkerOptions ooA = new MarkerOptions();
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.c_map_job_num);
			ooA.icon(bitmap);
			ooA.position(point);
			mBaiduMap.addOverlay(ooA);
			
			mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

				@Override
				public boolean onMarkerClick(Marker marker) {
					// Returning false leaves the tap unconsumed, so the map's default marker
					// handling still runs.
					return false;
				}
			});
			
	}
	/**
	 * 返回事件
	 * @param view
	 */
	public void gobackclick(View view){		
		// Closes the map page; the View parameter lets a layout name this method as a click
		// handler.
		ShopAddressMapActivity.this.finish();	
	}
}
