/*
 * Shows a map of job locations that the user filters and drills into. A location client centres
 * the map on the first fix. Each finished map move reverse-geocodes the centre and, depending on
 * the zoom band, fetches district counts, street counts or single shop markers. Filter pop-ups and
 * map events write into the shared newSearchPar map, which resetSearchParam turns into the
 * searchJson text. Background threads send searchJson to the web service helper and post each
 * reply to initHander, which swaps the marker overlay on the main thread. Clicking a count marker
 * narrows the search by parent id and zooms to the first returned point; a shop marker opens the
 * list screen.
 */
package com.example.rockstone;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.rockstone.dialog.PositionSelectedDialog;
import com.example.rockstone.dialog.SalaryDialog;
import com.example.rockstone.dialog.WelfareSelectedDialog;
import com.example.rockstone.populWindow.AptitudeCheckPopulWindow;
import com.example.rockstone.populWindow.JobTypePopulWindow;
import com.example.rockstone.populWindow.PositionPopulWindow;
import com.example.rockstone.populWindow.SalaryPopulWindow;
import com.example.rockstone.populWindow.WelfarePopulWindow;
import com.example.rockstone.util.Changliang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lifecycle order: onActivityCreated builds the map, dialog and filter pop-ups; onStart and onStop
 * start and stop location; onDestroy releases the map and geocoder.
 */
public class WorkMapActivity extends Fragment {

	View view;
	
	MapView mMapView;// 地图控件

	BaiduMap mBaiduMap;// BaiDuMap界面用来处理地图上的各种操作

	LocationClient mLocClient;// 定位服务的客户端

	public MyLocationListenner myListener = new MyLocationListenner();// 百度定位监听

	BitmapDescriptor mCurrentMarker;

	/**
	 * requestLocClick sets this back to true so the next fix recentres the map; onReceiveLocation
	 * clears it after handling one fix.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	
	/**
	 * Overlay of shop markers used at zoom 17 and above. Each overlay builder removes both
	 * overlays before adding its own, so at most one of this and districtpoint is on the map.
	 */
	OverlayManager workPointManage;
	
	/**
	 * Progress dialog created once by showProgress. It is shown during fetches and dismissed by
	 * initHander and by the first location fix.
	 */
	Dialog progressdialog;

	RadioGroup.OnCheckedChangeListener radioButtonListener;

	/**
	 * Point of the first fix after start or after requestLocClick. It is compared with the map
	 * centre to decide whether to show locationimg.
	 */
	private LatLng locationLatLng;
	
	private TextView centerpointText;
	
	// 逆地理编码 取得地址
	private GeoCoder geoCoder = null;
	
	/**
	 * Latest reverse-geocoded address of the map centre. It is copied into the search when the
	 * user returns to the located point.
	 */
	private String address = "";
	
	private MyWebServiceHelper helper = new MyWebServiceHelper();

	private ImageView locationimg;
	
	/**
	 * mLocClient is created in initmap, which runs in onActivityCreated before the first onStart.
	 * The isStarted check lets this restart the client after onStop has stopped it.
	 */
	@Override
	public void onStart() {
		if (mLocClient != null && !mLocClient.isStarted()) {
			mLocClient.start();
		}
		super.onStart();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.work_map_layout, container, false);
	}
	
	
	LayoutInflater inflater;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		inflater = LayoutInflater.from(getActivity());
		
		// 中心点位置
		centerpointText = (TextView)getView().findViewById(R.id.centerpointText);
		// The dialog goes up before the map exists and stays until the first location fix or a
		// fetch result dismisses it.
		showProgress();
		progressdialog.show();
		
		// 初始化地图
		initmap();
		
		//回到定位点按钮
		locationimg = (ImageView)getView().findViewById(R.id.locationimg);
		locationimg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forces a new first fix, which recentres the map. The search address is taken
				// from the last geocoded centre before searchJson is rebuilt.
				requestLocClick();
				newSearchPar.put("address", address);
				resetSearchParam();
				locationimg.setVisibility(View.GONE);
			}
		});
		
		
		// 刷新按钮旋转以前动画
		refreshAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.map_refresh_btn);
		refreshAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The refresh button only rebuilds searchJson from the current filters; it starts
				// no fetch itself.
				resetSearchParam();
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		
		
		refreshimg = (ImageView)getView().findViewById(R.id.refreshimg);
		refreshimg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshimg.startAnimation(refreshAnimation);
			}
		});
		
		
		//切换列表按钮
		ImageView changeJoblist = (ImageView)getView().findViewById(R.id.changeJoblist);
		changeJoblist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// searchJson stays null until resetSearchParam first succeeds, so the list screen
				// opens only once some search state exists, and it receives the map's filters as
				// JSON.
				if(searchJson!=null&&!searchJson.equals("")){
					Intent intent = new Intent(getActivity(),WorkListActivity.class);
					resetSearchParam();
					intent.putExtra("searchJson", searchJson);
					intent.putExtra("fromMap", true);
					startActivity(intent);
				}
			}
		});
		
		
		TextView positionSelect = (TextView)getView().findViewById(R.id.positionSelect);
		TextView salarySelect = (TextView)getView().findViewById(R.id.salarySelect);
		TextView welfareSelect = (TextView)getView().findViewById(R.id.welfareSelect);
		TextView jobtypeSelect = (TextView)getView().findViewById(R.id.jobtypeSelect);
		TextView jobCheckedSelect = (TextView)getView().findViewById(R.id.jobCheckedSelect);
		
		// One listener serves all five filter labels and opens the matching pop-up under the
		// clicked view. The pop-ups are created by initOpenMenu at the end of this method.
		OnClickListener selectListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.salarySelect){
					salaryPopupWindow.showPopupWindow(v);
				}else if(v.getId() == R.id.positionSelect){
					positionPopulWindow.showAsDropDown(v);
				}else if(v.getId() == R.id.jobtypeSelect){
					jobTypePopulWindow.showAsDropDown(v);
				}else if(v.getId() == R.id.jobCheckedSelect){
					aptitudePopulWindow.showAsDropDown(v);
				}else if(v.getId() == R.id.welfareSelect){
					welfarePopulWindow.showAsDropDown(v);
				}
			}
		};
		
		positionSelect.setOnClickListener(selectListener);
		salarySelect.setOnClickListener(selectListener);
		welfareSelect.setOnClickListener(selectListener);
		jobtypeSelect.setOnClickListener(selectListener);
		jobCheckedSelect.setOnClickListener(selectListener);
		
		// 初始化弹出窗口
		initOpenMenu();
		
	}
	
	
	private void initmap() {
		mMapView = (MapView)getView().findViewById(R.id.bmapView);
		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// Starts at zoom 10, the lowest band in which onMapStatusChangeFinish fetches anything
		// (district counts).
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(10);
		mBaiduMap.animateMapStatus(u);
		// 定位初始化
		mLocClient = new LocationClient(getActivity().getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// Requests bd09ll coordinates; the fix latitude and longitude go straight into
		// MyLocationData and LatLng below.
		option.setCoorType("bd09ll"); // 设置坐标类型

		mLocClient.setLocOption(option);
		
		// 逆地理编码
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(getGeoCoderResultListener);
		
		// From here on, every finished pan or zoom triggers a reverse geocode and, in most zoom
		// bands, a fetch.
		mBaiduMap.setOnMapStatusChangeListener(mapStatusChangeListener);
	}
	
	/**
	 * Guards the zoom band from 10 up to 14. It is true at first and after any change at zoom 14
	 * or more, so district counts are fetched on entering that band but not on each pan within it.
	 */
	private boolean isSearchOne = true;
	
	private BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
		@Override
		public void onMapStatusChangeStart(MapStatus arg0) {
		}
		
		@Override
		public void onMapStatusChangeFinish(MapStatus mStatus) {
			// target is the map centre after the move. It becomes the search point and the input
			// for the geocoder.
			LatLng centerpoint = mStatus.target;
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(centerpoint));
			
			bofangAnmi();
			
			// locationLatLng is only set by the first location fix; before it there is no located
			// point to return to. A centre more than 0.00001 degrees from that point in
			// either axis counts as moved away, and the button for returning to the located point
			// is shown again.
			if(locationLatLng!=null&&(Math.abs(locationLatLng.latitude - centerpoint.latitude)>0.00001||Math.abs(locationLatLng.longitude - centerpoint.longitude)>0.00001)){
				locationimg.setVisibility(View.VISIBLE);
			}
			
			int b = mMapView.getBottom();
			int t = mMapView.getTop();
			int r = mMapView.getRight();
			int l = mMapView.getLeft();
			
			// Top-right corner of the map view turned into a coordinate; its distance to the
			// centre sets the search radius below.
			LatLng ne = mBaiduMap.getProjection().fromScreenLocation(new Point(r, t));
			LatLng sw = mBaiduMap.getProjection().fromScreenLocation(new Point(l, b));
			
			// 搜索中心点（纬度）
			newSearchPar.put("latitude", String.valueOf(centerpoint.latitude));
			// 搜索中心点（经度）
			newSearchPar.put("longitude", String.valueOf(centerpoint.longitude));
			
			// 当前地图可视范围数值
			screenScope = String.valueOf(Changliang.distanceByLngLat(ne.longitude,
					ne.latitude, centerpoint.longitude, centerpoint.latitude)/1000);

			System.out.println("aaaaaaaaaaaaaaa"
					+ "D"
					+ Changliang.distanceByLngLat(ne.longitude, ne.latitude,
							centerpoint.longitude, centerpoint.latitude)
					/ 1000);
			
			
			// Zoom bands: 17 and up fetches shops; 14 up to 17 fetches street counts; 10 up to 14
			// fetches district counts once per entry; below 10 nothing is fetched and isSearchOne
			// keeps its value. Example: zoom 15.5 takes the street branch.
			float mapzoom = mStatus.zoom;
			if(mapzoom>=17f){
				// screenScope is the distance from the centre to the top-right corner divided by
				// 1000, so 2500 becomes "2.5". It is stored only at zoom 14 and above, so district
				// searches keep whatever value was stored last.
				newSearchPar.put("screenScope", screenScope);
				// A non-null moveLatLng means this move is the zoom animation that initHander
				// started after a marker click. Its data is already loaded, so the move only
				// clears moveLatLng instead of fetching again.
				if(moveLatLng==null){
					// 父ID置空 因为是定位点改变
					newSearchPar.put("disparentid", "");
					// A plain move drops the parent id left by a marker drill-down, so the search
					// covers the area around the new centre.
					resetSearchParam();
					addDataPoint("false");
				}else {
					moveLatLng = null;
				}
				isSearchOne = true;
			}else if(mapzoom>=14f){
				newSearchPar.put("screenScope", screenScope);
				if(moveLatLng==null){
					// 父ID置空 因为是定位点改变
					newSearchPar.put("disparentid", "");
					resetSearchParam();
					getDistrictDataPoint("street", "false");
				}else {
					moveLatLng = null;
				}
				isSearchOne = true;
			}else if(mapzoom>=10f){
				if(isSearchOne){
					// 父ID置空 因为是定位点改变
					newSearchPar.put("disparentid", "");
					resetSearchParam();
					getDistrictDataPoint("district", "false");
				}
				// Set after the check so that later moves inside this band skip the district
				// fetch; the parent id is still cleared on each move.
				isSearchOne = false;
				// 父ID置空 因为是定位点改变
				newSearchPar.put("disparentid", "");
			}
			
		}
		
		@Override
		public void onMapStatusChange(MapStatus arg0) {
			
		}
	};
	
	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				// mMapView is null after onDestroy, so fixes that arrive later are ignored.
				if (location == null || mMapView == null) {
					return;
				}
				// The direction is fixed at 100 instead of being read from the fix; accuracy uses
				// the fix radius.
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				// Only the first fix after start or requestLocClick moves the map; later fixes
				// update just the location data.
				if (isFirstLoc) {
					isFirstLoc = false;
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					locationLatLng = ll;
					
					bofangAnmi();
					
					// A latitude of exactly 0 counts as a failed fix: the message is shown and the
					// map is not moved, while locationLatLng still holds the zero point.
					if(ll.latitude == 0) {
						SpannableStringBuilder styles = new SpannableStringBuilder("获取您当前的位置失败");
						styles.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8F68")), 
								0, 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						centerpointText.setText(styles);
					} else {
						MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
						mBaiduMap.animateMapStatus(u);
						// Geocoding the fix leads to onGetReverseGeoCodeResult, which starts the
						// first district fetch on its first success.
						geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
					}
					// The dialog shown in onActivityCreated is dismissed here whether or not the
					// fix succeeded.
					if(progressdialog.isShowing())
						progressdialog.dismiss();
				}
			} catch (Exception e) {
				// Exceptions are printed and swallowed, so the location callback returns normally.
				e.printStackTrace();
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	private OnGetGeoCoderResultListener getGeoCoderResultListener = new OnGetGeoCoderResultListener() {
		public void onGetGeoCodeResult(GeoCodeResult result) {
			System.out.println("1111111111111获取地理编码结果 ");
		}

		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// A failed or null lookup changes neither the label nor the search.
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				System.out.println("11111111111111111111" + result.getAddress());
				// 拖动后刷新数据
				centerpointText.setText("中心点位置："+result.getAddress());
				
				// 变色
				String zhongxinweizhi = "中心位置："+result.getAddress();
				// The final label colours the five leading characters of the prefix and shows the
				// address after it; it replaces the plain text set just above.
				SpannableStringBuilder styles = new SpannableStringBuilder(zhongxinweizhi);
				styles.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8F68")), 
						0, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				centerpointText.setText(styles);
				
				// 设置中心点地理位置
				address = result.getAddress();
				
				// The centre address joins the search and searchJson is rebuilt, so the list
				// screen sees it even without a new fetch.
				newSearchPar.put("address", result.getAddress());
				
				resetSearchParam();
				
				// 首次定位刷新数据
				if(firstlocation&&locationLatLng!=null){
					newSearchPar.put("latitude", String.valueOf(locationLatLng.latitude));
					newSearchPar.put("longitude", String.valueOf(locationLatLng.longitude));
					
					getDistrictDataPoint("district","false");
					firstlocation = false;
				}
			}
		}
	};
	
	
	/**
	 * Cleared after the first district fetch that geocoding triggers; nothing sets it back to
	 * true.
	 */
	private boolean firstlocation = true;
	
	
	
	
	// 当前地图可视范围数值
	String screenScope;
	
	// 地图上点的第一个点要定位的坐标
	private LatLng moveLatLng = null;
	
	/**
	 * Runs on the looper of the thread that created the fragment and receives fetch results. what
	 * 0 is a failure, 1 is shop markers, 2 is street counts and 3 is district counts; the reply
	 * text arrives in the bundle under jobstr.
	 */
	private Handler initHander = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// 界面已销毁
			if (mMapView == null) {
				// Results that arrive after onDestroy are dropped because the map is gone.
				return;
			}
			String zoomchange = msg.getData().getString("zoomchange");
			// jobstr is shared with the overlay builders, which read it while creating markers, so
			// it must be set before addshopPoint or addDistrictDataPoint runs.
			jobstr = msg.getData().getString("jobstr");
			
			switch (msg.what) {
			case 0:
				SimpleToast simpleToast = new SimpleToast(getActivity(),"服务繁忙，请稍候再试");
				simpleToast.setGravity(Gravity.CENTER,0,0);
				simpleToast.show();
				progressdialog.dismiss();
				break;
			case 1:
				addshopPoint();
				
				// 移动坐标
				if(moveLatLng!=null&&zoomchange!=null&&zoomchange.equals("true")){
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(moveLatLng, 17);// 设置地图Zoom到17，数字越大看的越进
					mBaiduMap.animateMapStatus(u);
				}
				
				progressdialog.dismiss();
				break;
			case 2:
				addDistrictDataPoint();
				
				// 移动坐标
				if(moveLatLng!=null&&zoomchange!=null&&zoomchange.equals("true")){
					// Street replies started by a district-marker click zoom to 14 on the first
					// street point.
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(moveLatLng, 14);// 设置地图Zoom到14，数字越大看的越进
					mBaiduMap.animateMapStatus(u);
				}
				
				progressdialog.dismiss();
				break;
			case 3:
				// District replies never move the map.
				addDistrictDataPoint();
				progressdialog.dismiss();
				break;
			default:
				break;
			}
			
			// 只有点击标记后的移动才用到第一个点的坐标
			if(!"true".equals(zoomchange)){
				moveLatLng = null;
			}
		}
	};
	
	
	// 刷新按钮
	private ImageView refreshimg;
	
	// 刷新按钮旋转以前动画
	private Animation refreshAnimation;
	
	// 选择薪资
	private SalaryPopulWindow salaryPopupWindow;
	private SalaryDialog.SalaryListener listener;
	
	// 选择职位
	private PositionPopulWindow positionPopulWindow;
	private PositionSelectedDialog.PositionSelectListener positionListener;

	// 选择职位类型
	private JobTypePopulWindow jobTypePopulWindow;
	private JobTypePopulWindow.JobTypeListener jobTypeListener;
	
	// 认证
	private AptitudeCheckPopulWindow aptitudePopulWindow;
	private AptitudeCheckPopulWindow.AptitudeCheckListener aptitudeListener;
	
	// 选择福利
	private WelfareSelectedDialog.WelfareListener welfareListener;
	private WelfarePopulWindow welfarePopulWindow;
	
	/**
	 * 筛选初始化dialog
	 */
	private void initOpenMenu() {
		// Each filter listener updates one key, rebuilds searchJson and fetches again for the
		// current zoom band. Below zoom 10 the filter is stored but nothing is fetched.
		listener = new SalaryDialog.SalaryListener() {
			@Override
			public void refreshActivity(String selectString) {
				if (selectString != null
						&& !selectString.equals(""))
						{
							// Example: "3000-5000" is sent as "3000;5000". A null or empty
							// selection clears the filter.
							newSearchPar.put("salary", selectString.replace("-", ";"));
						
						}
				else {
					newSearchPar.put("salary",  "");
				}
				resetSearchParam();
				
				double zoom = mBaiduMap.getMapStatus().zoom;
				if(zoom >=17){
					addDataPoint("false");
				}else if(zoom>=14){
					getDistrictDataPoint("street","false");
				}else if(zoom>=10){
					getDistrictDataPoint("district","false");
				}
			}
		};
		salaryPopupWindow = new SalaryPopulWindow(getActivity(), listener);
		
		positionListener = new PositionSelectedDialog.PositionSelectListener() {
			@Override
			public void refreshActivity(String relParm) {
				// The all option and null both clear the position filter.
				if (relParm != null&& !relParm.equals("全部"))
				{
					newSearchPar.put("positionName", relParm);
					
				}
				else {
					newSearchPar.put("positionName","");
				}
				resetSearchParam();
				double zoom = mBaiduMap.getMapStatus().zoom;
				if(zoom >=17){
					addDataPoint("false");
				}else if(zoom>=14){
					getDistrictDataPoint("street","false");
				}else if(zoom>=10){
					getDistrictDataPoint("district","false");
				}
			}
		};			

		positionPopulWindow = new PositionPopulWindow(getActivity(), positionListener);
				
		jobTypeListener = new JobTypePopulWindow.JobTypeListener() {
			@Override
			public void refreshActivity(String relParm) {
				if (relParm != null&& !relParm.equals("全部"))
				{
					newSearchPar.put("jproperty", relParm);
					
				}
				else {
					newSearchPar.put("jproperty","");
				}
				resetSearchParam();
				
				double zoom = mBaiduMap.getMapStatus().zoom;
				if(zoom >=17){
					addDataPoint("false");
				}else if(zoom>=14){
					getDistrictDataPoint("street","false");
				}else if(zoom>=10){
					getDistrictDataPoint("district","false");
				}
			}
		};
		
		jobTypePopulWindow = new JobTypePopulWindow(getActivity(), jobTypeListener);
				
				
		aptitudeListener = new AptitudeCheckPopulWindow.AptitudeCheckListener() {
			@Override
			public void refreshActivity(String relParm) {
				// The two labels map to the codes "1" and "4"; any other value, null included,
				// clears the filter.
				if (relParm != null&& relParm.equals("已验证"))
				{
					newSearchPar.put("aptitudecheck", "1");
					
				}
				else if(relParm != null&& relParm.equals("未验证")){
					newSearchPar.put("aptitudecheck", "4");
				}else{
					newSearchPar.put("aptitudecheck", "");
				}
				resetSearchParam();
				
				double zoom = mBaiduMap.getMapStatus().zoom;
				if(zoom >=17){
					addDataPoint("false");
				}else if(zoom>=14){
					getDistrictDataPoint("street","false");
				}else if(zoom>=10){
					getDistrictDataPoint("district","false");
				}
			}
		};
			
		aptitudePopulWindow = new AptitudeCheckPopulWindow(getActivity(), aptitudeListener);
		
		welfareListener = new WelfareSelectedDialog.WelfareListener(){
			@Override
			public void refreshActivity(String relParm) {
				if (relParm != null&& !relParm.equals("")) {
					// Welfare items separated by 、 are sent separated by ;. An empty string is
					// stored as is, and a null is stored as null, which the JSONObject.put call in
					// resetSearchParam treats as removing the key.
					newSearchPar.put("welfare", relParm.replace("、", ";"));
				}
				else {
					newSearchPar.put("welfare",relParm);
				}
				resetSearchParam();
				
				double zoom = mBaiduMap.getMapStatus().zoom;
				if(zoom >=17){
					addDataPoint("false");
				}else if(zoom>=14){
					getDistrictDataPoint("street","false");
				}else if(zoom>=10){
					getDistrictDataPoint("district","false");
				}
			}
		};
		
		welfarePopulWindow = new WelfarePopulWindow(getActivity(), welfareListener, "welfare", "");
		
	}
	
	
	// 搜索条件地图
	Map<String, String> newSearchPar = new HashMap<String, String>();
	
	/**
	 * Text form of newSearchPar. The fetch threads read it and the list screen receives it.
	 */
	private String searchJson = null;
	
	/**
	 * Copies every entry of newSearchPar into a fresh JSONObject and stores its text. Call it
	 * after each change, because fetches read only searchJson. Example: {salary=3000;5000} becomes
	 * {"salary":"3000;5000"}. On an exception the previous searchJson is kept.
	 */
	private void resetSearchParam(){
		try {
			JSONObject searchpar = new JSONObject();
			Set<Entry<String, String>> set = newSearchPar.entrySet();  
	        Iterator<Entry<String, String>> i = set.iterator();  
	        
	        while(i.hasNext()){  
	        	Entry<String,String> entry1=i.next();
	        	searchpar.put(entry1.getKey(), entry1.getValue());
	        }
	        
	        searchJson = searchpar.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Text of the latest reply, written only by initHander on its looper thread.
	 */
	String jobstr;
	/**
	 * 获取添加点数据
	 */
	private void addDataPoint(final String zoomchange){
		// Shown on the calling thread before the worker starts; initHander dismisses it for every
		// outcome.
		progressdialog.show();
		// The network call runs off the main thread; only the Message crosses back, so no view is
		// touched here.
		new Thread() {
			@Override
			public void run() {
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("zoomchange", zoomchange);
				message.setData(bundle);
				try {
					// The response goes with its message; the handler sets jobstr from it on the
					// main thread just before getOverlayOptions reads it.
					bundle.putString("jobstr", helper.searchShopByParam(searchJson));
					message.what = 1;
					initHander.sendMessage(message);
				} catch (Exception e) {
					System.out.println("WorkMapActivity" + "---error:" + e);
					// Any failure, including one from the helper, becomes what 0, for which the
					// handler shows a busy notice.
					message.what = 0;
					initHander.sendMessage(message);
				}
			}
		}.start();
	}
	
	
	/**
	 * 将点添加到地图上
	 */
	private void addshopPoint() {
		// Both overlays and their click listeners are removed first, so only the new shop overlay
		// handles marker clicks.
		if(workPointManage != null){
			workPointManage.removeFromMap();
			mBaiduMap.removeMarkerClickListener(workPointManage);
			workPointManage = null;
		}
		if(districtpoint != null){
			districtpoint.removeFromMap();
			mBaiduMap.removeMarkerClickListener(districtpoint);
			districtpoint = null;
		}
		
		workPointManage = new OverlayManager(mBaiduMap) {
			@Override
			public boolean onPolylineClick(Polyline arg0) {
				return false;
			}
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				// extraInfo holds the shopid and shopname put there in getOverlayOptions below.
				Bundle bundle = marker.getExtraInfo();
				
				// 跳转到列表查看
				Intent intent = new Intent(getActivity(),WorkListActivity.class);
				intent.putExtra("shopid", bundle.getInt("shopid"));
				intent.putExtra("spname", bundle.getString("shopname"));
				intent.putExtra("fromMap", true);
				intent.putExtra("searchJson", searchJson);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				
				return false;
			}
			
			@Override
			public List<OverlayOptions> getOverlayOptions() {
				
				List<OverlayOptions> allOptions = new ArrayList<OverlayOptions>();
				
				 // A reply of "0" or an empty reply produces no markers.
				 if(jobstr!=null&&!jobstr.equals("0")&&!jobstr.equals("")){
					 try {
						 JSONArray array = new JSONArray(jobstr);
						 
						 for(int i=0;i<array.length();i++){
							 
							 // Each row is an array: 0 shop id, 1 label text, 2 longitude, 3
							 // latitude, 4 shop name.
							 JSONArray onearray = array.getJSONArray(i);
							 
							 TextView textpoint = new TextView(getActivity());
							 LatLng pt = new LatLng(onearray.getDouble(3), onearray.getDouble(2));

							 // 定位第一个能收到的点
							 if(i==0){
								 // The first row gives the point the map zooms to after a marker
								 // click.
								 moveLatLng = pt;
							 }
							 
							 Bundle bundle = new Bundle();
							 bundle.putInt("shopid", onearray.getInt(0));
							 bundle.putString("shopname", onearray.getString(4));
							 
							 textpoint.setText(onearray.getString(1));
							 textpoint.setGravity(Gravity.CENTER);
							 textpoint.setTextColor(Color.WHITE);
							 textpoint.setPadding(0, 0, 0,10);
							 textpoint.setBackgroundResource(R.drawable.c_map_job_num);
							 // The styled TextView is rendered into the marker bitmap, so each
							 // marker shows its row's label on the job background.
							 BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(textpoint);
							 
							 OverlayOptions option = new MarkerOptions().position(pt)
									 .icon(bitmap).extraInfo(bundle);
							 allOptions.add(option);
						}
					 } catch (Exception e) {
						// A malformed row ends the loop; the markers built before it are still
						// returned.
						e.printStackTrace();
					 }
				 }
				
				return allOptions;
			}
		};
		workPointManage.addToMap();
		
		// Geocoding the unchanged centre refreshes the label and puts the address into searchJson.
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mBaiduMap.getMapStatus().target));
		
		// This overlay now receives marker clicks.
		mBaiduMap.setOnMarkerClickListener(workPointManage);
	}
	
	/**
	 * Overlay of district or street count markers, used below zoom 17.
	 */
	OverlayManager districtpoint;
	/**
	 * 将点添加到地图上
	 */
	private void addDistrictDataPoint() {
		if(workPointManage != null){
			workPointManage.removeFromMap();
			mBaiduMap.removeMarkerClickListener(workPointManage);
			workPointManage = null;
		}
		if(districtpoint != null){
			districtpoint.removeFromMap();
			mBaiduMap.removeMarkerClickListener(districtpoint);
			districtpoint = null;
		}
		
		districtpoint = new OverlayManager(mBaiduMap) {
			@Override
			public boolean onPolylineClick(Polyline arg0) {
				return false;
			}

			@Override
			public boolean onMarkerClick(Marker marker) {
				Bundle bundle = marker.getExtraInfo();

				// disparentid becomes the parent filter of the next fetch. Rows with levelid "1"
				// drill into streets and rows with "2" drill into shops; any other level does
				// nothing.
				int disparentid = bundle.getInt("disparentid");
				String levelid = bundle.getString("levelid");
				
				double lat = bundle.getDouble("lat");
				double lon = bundle.getDouble("lon");
				
				LatLng setLatLng = new LatLng(lat, lon);

				if (levelid.equals("1")) {
					System.out.println("aaaaaaaaaaaaa1");
					// 设置街道父级ID
					newSearchPar.put("disparentid", String.valueOf(disparentid));
					
					resetSearchParam();
					
					// zoomchange "true" makes initHander zoom to 14 on the first street point.
					getDistrictDataPoint("street","true");
				} else if (levelid.equals("2")) {
					System.out.println("aaaaaaaaaaaaa2");
					
					// 设置单位父级id
					newSearchPar.put("disparentid", String.valueOf(disparentid));
					
					resetSearchParam();
					
					// zoomchange "true" makes initHander zoom to 17 on the first shop point.
					addDataPoint("true");
				}

				return false;
			}

			@Override
			public List<OverlayOptions> getOverlayOptions() {

				List<OverlayOptions> allOptions = new ArrayList<OverlayOptions>();

				if (jobstr != null && !jobstr.equals("0")
						&& !jobstr.equals("")) {
					try {
						JSONArray array = new JSONArray(jobstr);

						for (int i = 0; i < array.length(); i++) {

							// Rows here hold: 0 name, 1 count text, 2 longitude, 3 latitude, 4
							// parent id for the drill-down, 5 level id.
							JSONArray onearray = array.getJSONArray(i);
							
							
							// Each row gets a fresh view because each is rendered into its own
							// bitmap; it uses the inflater stored in onActivityCreated.
							View viewCache = inflater.inflate(
									R.layout.district_point_layout, null);
							
							TextView totalimg = (TextView)viewCache.findViewById(R.id.totalimg);
							totalimg.setText(onearray.getString(1));
							
							
							TextView districtname = (TextView)viewCache.findViewById(R.id.districtname);
							districtname.setText(onearray.getString(0));
							
							LatLng pt = new LatLng(onearray.getDouble(3), onearray.getDouble(2));

							// 定位第一个能收到的点
							if(i==0){
								moveLatLng = pt;
							}
							

							Bundle bundle = new Bundle();
							// 父级id
							bundle.putInt("disparentid", onearray.getInt(4));
							// 级别ID
							bundle.putString("levelid", onearray.getString(5));
							// 纬度
							bundle.putDouble("lat", onearray.getDouble(3));
							// 经度
							bundle.putDouble("lon", onearray.getDouble(2));
							
							BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(viewCache);

							OverlayOptions option = new MarkerOptions()
									.position(pt).icon(bitmap).extraInfo(bundle);
							allOptions.add(option);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				return allOptions;
			}
		};
		districtpoint.addToMap();
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mBaiduMap.getMapStatus().target));
		
		mBaiduMap.setOnMarkerClickListener(districtpoint);
	}
	
	/**
	 * 按街道或区域获取数据
	 */
	private void getDistrictDataPoint(final String type,final String zoomchange) {
		System.out.println(type);
		// Unlike addDataPoint, this checks isShowing, so a dialog that is already up is left
		// alone.
		if (!progressdialog.isShowing())
			progressdialog.show();
		new Thread() {
			@Override
			public void run() {
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("zoomchange", zoomchange);
				message.setData(bundle);
				try {
					// Only "street" and "district" produce a message, with what 2 and 3.
					if(type.equals("street")){
						bundle.putString("jobstr", helper.getJobCountByStreet(searchJson));
						message.what = 2;
						initHander.sendMessage(message);
					} else if(type.equals("district")){
						bundle.putString("jobstr", helper.getJobCountByDistrict(searchJson));
						message.what = 3;
						initHander.sendMessage(message);
					}
				} catch (Exception e) {
					System.out.println("WorkMapActivity" + "---error:" + e);
					message.what = 0;
					initHander.sendMessage(message);
				}
			}
		}.start();
	}
	
	
	
	/**
	 * 手动请求定位
	 */
	private void requestLocClick() {
		// The next fix is handled as a first fix: the map recentres and the dialog is dismissed
		// again.
		isFirstLoc = true;
		mLocClient.requestLocation();
		Toast.makeText(getActivity(), "正在定位", Toast.LENGTH_SHORT).show();
	}
	
	private ImageView img_left;
	private Animation translateAnimation_left = null;
	// 回到定位点动画播放
		public void bofangAnmi() {

			// The view and animation are looked up again on each call, which happens after a first
			// fix and after every finished map move.
			img_left = (ImageView) getView().findViewById(R.id.ctlocationimg);
			
			translateAnimation_left = AnimationUtils.loadAnimation(
					getActivity(), R.anim.content_top_toleft);
			img_left.startAnimation(translateAnimation_left);
		}
	

	@Override
	public void onPause() {
		// Passes the pause on to the map view while it still exists.
		if(mMapView!=null)
			mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		// Passes the resume on to the map view while it still exists.
		if(mMapView!=null)
			mMapView.onResume();
		
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Location stops first, so no new fixes arrive while the map is torn down.
		if (mLocClient != null)
			mLocClient.stop();
		// The geocoder is destroyed only together with the map view. mMapView is set to null so
		// that late location callbacks and fetch results return early.
		if (mMapView != null) {
			mBaiduMap.setMyLocationEnabled(false);
			mMapView.onDestroy();
			mMapView = null;
			geoCoder.destroy();
		}
		
		super.onDestroy();
	}
	
	
	@Override
	public void onStop() {
		// Location stops while the fragment is not visible; onStart starts it again.
		if (mLocClient != null)
			mLocClient.stop();
		super.onStop();
	}


	/**
	 * Creates the dialog only once; later calls keep the existing one. Touch and back cannot
	 * dismiss it, so every path that shows it must dismiss it in code.
	 */
	private void showProgress() {
		if(progressdialog==null){
			progressdialog = new Dialog(getActivity(),R.style.ask_mess_dialog_style);
			progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressdialog.setContentView(R.layout.precisionbar_dialog);
			progressdialog.setCanceledOnTouchOutside(false);	
			progressdialog.setCancelable(false);
		}			
	}
	
}
