/*
 * Shows shops with recommended jobs as labelled markers on a Baidu map, and tapping a marker opens
 * that shop's job list. The search criteria live in newSearchPar. Filter callbacks and the refresh
 * button rebuild searchJson from that map with resetSearchParam, fetch a JSON array string into
 * jobstr through helper, and redraw the markers with addDataPoint. Moving the map only stores the
 * new centre coordinates and reverse-geocodes the centre into the address bar; the markers reload
 * on the next filter change or refresh. The location client centres the map on its first fix, and
 * the lifecycle methods forward to the MapView and start or stop the location client.
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendworkMapActivity extends Activity{
	/**
	 * Created in initmap and used to reverse-geocode the map centre and the first located
	 * position; it is destroyed in onDestroy.
	 */
	private GeoCoder geoCoder = null;
    /**
     * Holds the first located position only, so the location button reappears whenever the map
     * centre drifts away from that fix.
     */
    private LatLng locationLatLng;
    private MyWebServiceHelper helper = new MyWebServiceHelper();
    /**
     * Starts as the intent's JSON, but after any resetSearchParam call it holds only the keys
     * currently stored in newSearchPar.
     */
    private String searchJson = null;
    /**
     * Filter callbacks write "" rather than removing a key to clear a criterion, so the cleared
     * key is still sent.
     */
    Map<String, String> newSearchPar=new HashMap<String, String>();
	private TextView centerpointText;
    private ImageView refreshimg,locationimg,img_left;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_work_map_layout);
		centerpointText = (TextView) findViewById(R.id.centerpointText);
		searchJson = getIntent().getStringExtra("searchJson");
		// jobstr must be filled before the first addDataPoint call below, which draws from it.
		jobstr = helper.getRecommendJobOfshopByParam(searchJson);
		newSearchPar.put("longitude", getIntent().getStringExtra("longitude"));
		newSearchPar.put("latitude", getIntent().getStringExtra("latitude"));
		newSearchPar.put("cuserid", getIntent().getStringExtra("cuserid"));
		// initmap has to run before addDataPoint, because addDataPoint uses mBaiduMap and
		// geoCoder, which initmap assigns.
		initmap();
		//添加可刷新的按钮。
		refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.map_refresh_btn);
		// The fetch runs when the spin animation starts and the markers are redrawn only when it
		// ends, so new markers appear after the animation finishes.
		refreshAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				resetSearchParam();
				jobstr = helper.getRecommendJobOfshopByParam(searchJson);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				addDataPoint(jobstr);
			}
		});
		refreshimg = (ImageView) findViewById(R.id.refreshimg);
		refreshimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starting the animation is what triggers the reload, through the listener above.
				refreshimg.startAnimation(refreshAnimation);
			}
		});
		locationimg = (ImageView) findViewById(R.id.locationimg);
		locationimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-arming isFirstLoc lets the next location fix recentre the map; the button
				// stays hidden until the map moves away again.
				isFirstLoc = true;
				mLocClient.requestLocation();
				locationimg.setVisibility(View.GONE);
			}
		});
		addDataPoint(jobstr);
		// The popup windows that openSelectMenu shows are created here, after the first markers
		// are drawn.
		initOpenMenu();
		
	}
	private void initmap(){
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(15);
		mBaiduMap.animateMapStatus(u);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// 打开gps
		option.setOpenGps(true);
		// 设置坐标类型
		option.setCoorType("bd09ll");
		mLocClient.setLocOption(option);
		// 实例化一个地理编码查询对象
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(getGeoCoderResultListener);
		mBaiduMap.setOnMapStatusChangeListener(mapStatusChangeListener);
		
	}
	/**
	 * The marker overlay currently on the map; each addDataPoint call replaces it.
	 */
	OverlayManager overlayManager;
	private void addDataPoint(final String jobstr) {
		// Removing the previous markers and their click listener keeps repeated refreshes from
		// stacking duplicate markers.
		if(overlayManager!=null){
			overlayManager.removeFromMap();
			mBaiduMap.removeMarkerClickListener(overlayManager);
		}
		// 构建店铺职位数标记，点击进入该店铺的职位列表
		overlayManager = new OverlayManager(mBaiduMap) {
			
			@Override
			public boolean onPolylineClick(Polyline arg0) {
				return false;
			}
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Reads the shop id that getOverlayOptions stored in the marker's extra-info
				// bundle.
				int shopid = marker.getExtraInfo().getInt("shopid");
				Intent intent = new Intent(RecommendworkMapActivity.this, RecommendWorkByShopActivty.class);
				intent.putExtra("shopid", shopid);
				intent.putExtra("fromMap", true);
				intent.putExtra("searchJson", searchJson);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				return false;
			}
			
			@Override
			public List<OverlayOptions> getOverlayOptions() {
				List<OverlayOptions> allOptions=new ArrayList<OverlayOptions>();
				// A null, "0" or empty response yields no markers, which clears the map of shops.
				if(jobstr != null && !jobstr.equals("0") && !jobstr.equals("")){
					try {
						// Each element is an array holding, in order, the shop id, the label text,
						// the longitude and the latitude. For example, [12,"5",116.40,39.91] gives
						// a marker labelled "5" at latitude 39.91, longitude 116.40, carrying
						// shopid 12.
						JSONArray array =new  JSONArray(jobstr);
						for(int i=0;i<array.length();i++){
							JSONArray onearray = array.getJSONArray(i);
							TextView textpoint = new TextView(RecommendworkMapActivity.this);
				        	LatLng pt = new LatLng(onearray.getDouble(3), onearray.getDouble(2));
				        	Bundle bundle = new Bundle();
				        	bundle.putInt("shopid", onearray.getInt(0));
				        	textpoint.setText(onearray.getString(1));
				        	textpoint.setGravity(Gravity.CENTER);
				        	textpoint.setTextColor(Color.WHITE);
				        	textpoint.setPadding(0, 0, 0, 10);
				        	textpoint.setBackgroundResource(R.drawable.c_map_job_num);
				        	// The styled TextView is rendered into a bitmap, so the label and its
				        	// background become the marker icon.
				        	BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(textpoint);
				        	OverlayOptions option = new MarkerOptions().position(pt).icon(bitmap).extraInfo(bundle);
				        	allOptions.add(option);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return allOptions;
			}
		};
        overlayManager.addToMap();
        // zoomToSpan fits the view to the markers just added, and the centre address is then
        // looked up for whatever target the map reports.
        overlayManager.zoomToSpan();
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mBaiduMap.getMapStatus().target));
        mBaiduMap.setOnMarkerClickListener(overlayManager);
        // Tapping empty map area hides any open info window.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
			@Override
			public void onMapClick(LatLng arg0) {
				mBaiduMap.hideInfoWindow();
			}
		});
	}
	public void gobackclick(View view){
		this.finish();
	}
	private SalaryPopulWindow salaryPopupWindow;
	private PositionPopulWindow positionPopulWindow;
	private JobTypePopulWindow jobTypePopulWindow;
	private AptitudeCheckPopulWindow aptitudePopulWindow;
	private WelfarePopulWindow welfarePopulWindow;
	/**此方法是选择框选项点击
	 * @param v
	 */
	public void openSelectMenu(View v){
		if(v.getId()==R.id.salarySelect){
			salaryPopupWindow.showPopupWindow(v);
		}else if (v.getId()==R.id.positionSelect) {
			positionPopulWindow.showAsDropDown(v);				
		}else if (v.getId()==R.id.jobtypeSelect) {
			jobTypePopulWindow.showAsDropDown(v);
		}else if (v.getId()==R.id.jobCheckedSelect) {
			aptitudePopulWindow.showAsDropDown(v);
		}else if (v.getId()==R.id.welfareSelect) {
			welfarePopulWindow.showAsDropDown(v);
		}
	}
	private SalaryDialog.SalaryListener listener;
	private PositionSelectedDialog.PositionSelectListener positionListener;
	private JobTypePopulWindow.JobTypeListener jobTypeListener;
	private AptitudeCheckPopulWindow.AptitudeCheckListener aptitudeListener;
	private WelfareSelectedDialog.WelfareListener welfareListener;
	/**此方法是选择框选项点击（返回数据刷新数据）
	 */
	private void initOpenMenu(){
		//工资返回的参数
		listener=new SalaryDialog.SalaryListener() {
			@Override
			public void refreshActivity(String selectString) {
				// A range such as "3000-5000" is sent as "3000;5000"; null or empty clears the
				// salary criterion.
				if(selectString!=null && !selectString.equals("")){
					newSearchPar.put("salary", selectString.replace("-", ";"));
				}else{
					newSearchPar.put("salary", "");
				}
				resetSearchParam();
				jobstr = helper.getRecommendJobOfshopByParam(searchJson);
				addDataPoint(jobstr);
			}
		};
		salaryPopupWindow = new SalaryPopulWindow(this, listener);
		//职位返回的数据刷新
		positionListener = new PositionSelectedDialog.PositionSelectListener() {
			@Override
			public void refreshActivity(String relParm) {
				// "全部" means no restriction, so it clears positionName, as does null.
				if(relParm != null && !relParm.equals("全部")){
					newSearchPar.put("positionName", relParm);
				}else{
					newSearchPar.put("positionName", "");
				}
				resetSearchParam();
				jobstr = helper.getRecommendJobOfshopByParam(searchJson);
				addDataPoint(jobstr);
			}				
		};
		positionPopulWindow = new PositionPopulWindow(this, positionListener);
		//工作分类返回的参数
		jobTypeListener = new JobTypePopulWindow.JobTypeListener() {
			@Override
			public void refreshActivity(String relParm) {
				if(relParm != null && !relParm.equals("全部")){
					// Same rule as the position filter: a specific job type is stored as
					// jproperty, while "全部" or null clears it.
					newSearchPar.put("jproperty", relParm);
				}else{
					newSearchPar.put("jproperty", "");
				}
				resetSearchParam();
				jobstr = helper.getRecommendJobOfshopByParam(searchJson);
				addDataPoint(jobstr);
			}
		};
		jobTypePopulWindow = new JobTypePopulWindow(this, jobTypeListener);
		//同行认证返回的参数
		aptitudeListener = new AptitudeCheckPopulWindow.AptitudeCheckListener() {
			@Override
			public void refreshActivity(String relParm) {
				// The check states map to codes: "已验证" becomes "1", "未验证" becomes "4", and
				// anything else, including null, clears the criterion.
				if(relParm != null && relParm.equals("已验证")){
					newSearchPar.put("aptitudecheck", "1");
				} else if(relParm != null && relParm.equals("未验证")){
					newSearchPar.put("aptitudecheck", "4");
				} else{
					newSearchPar.put("aptitudecheck", "");
				}
				resetSearchParam();
				jobstr = helper.getRecommendJobOfshopByParam(searchJson);
				addDataPoint(jobstr);				
			}
		};
		aptitudePopulWindow = new AptitudeCheckPopulWindow(this, aptitudeListener);
		//福利特点返回的参数
		welfareListener = new WelfareSelectedDialog.WelfareListener() {
			@Override
			public void refreshActivity(String relParm) {
				if(relParm != null && !relParm.equals("")){
					// Welfare items separated by "、" are sent separated by ";", for example
					// "包吃、包住" becomes "包吃;包住". A null value is stored as null, and JSONObject.put
					// then leaves the key out of searchJson.
					newSearchPar.put("welfare", relParm.replace("、", ";"));
				} else{
					newSearchPar.put("welfare", relParm);
				}
				resetSearchParam();
				jobstr = helper.getRecommendJobOfshopByParam(searchJson);
				addDataPoint(jobstr);
			}
		};
		// The popup for welfare takes two extra string arguments alongside the listener.
		welfarePopulWindow = new WelfarePopulWindow(this, welfareListener, "welfare", "");
	}
	/**
	 * 把当前的搜索条件拼成JSON，存入searchJson
	 */
	private void resetSearchParam(){
		// Copies every entry, empty strings included, into a fresh JSON object. On an exception,
		// searchJson keeps its previous value.
		try {
			JSONObject searchpar = new JSONObject();
			Set<Map.Entry<String, String>> set = newSearchPar.entrySet();
			Iterator<Map.Entry<String, String>> i = set.iterator(); 
			 while (i.hasNext()) { 
			        Map.Entry<String, String> entry1 = i.next(); 
			        searchpar.put(entry1.getKey(), entry1.getValue());
			 }
			 searchJson = searchpar.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 地理编码结果回调监听
	private OnGetGeoCoderResultListener getGeoCoderResultListener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// Only successful lookups update the label, so a failed lookup leaves the previous
			// address showing.
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				String zhongxinweizhi = "中心位置："+result.getAddress();
				SpannableStringBuilder styles=new SpannableStringBuilder(zhongxinweizhi);
				// Characters 0 to 5 cover the five-character prefix "中心位置：", which is coloured
				// while the address keeps the default colour.
				styles.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8F68")), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				centerpointText.setText(styles);
			}
		}
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			// Only reverse geocoding is requested in this class, so this callback only logs.
			System.out.println("1111111111111获取地理编码结果 ");
		}
	};
	String jobstr;
	private BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
		/**
		 * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
		 * 
		 * @param status
		 *            地图状态改变开始时的地图状态
		 */
		public void onMapStatusChangeStart(MapStatus status) {

		}

		/**
		 * 地图状态变化中
		 * 
		 * @param status
		 *            当前地图状态
		 */
		public void onMapStatusChange(MapStatus status) {

		}

		/**
		 * 地图状态改变结束
		 * 
		 * @param mStatus
		 *            地图状态改变结束后的地图状态
		 */
		@Override
		public void onMapStatusChangeFinish(MapStatus mStatus) {			
			// The map centre after a pan, zoom or programmatic move becomes the new search origin.
			LatLng centerpoint = mStatus.target;
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(centerpoint));
			// A difference above 0.00001 degrees in either axis, about 1.1 m of latitude, counts
			// as moved away from the located position and shows the button that recentres the map.
			if(locationLatLng != null && (Math.abs(locationLatLng.latitude - centerpoint.latitude)>0.00001
					|| Math.abs(locationLatLng.longitude - centerpoint.longitude)>0.00001)){
				locationimg.setVisibility(View.VISIBLE);
			}
			// Only the coordinates are updated here; the job fetch waits for a refresh or a filter
			// change.
			newSearchPar.put("longitude", String.valueOf(centerpoint.longitude));
			newSearchPar.put("latitude", String.valueOf(centerpoint.latitude));
			bofangAnmi();
		}
	};
	BaiduMap mBaiduMap;
	MapView mMapView;
	// UI相关
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	View view;
	BitmapDescriptor mCurrentMarker;
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * True until the first usable fix is handled; the location button sets it again to recentre
	 * once more.
	 */
	boolean isFirstLoc = true;	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				// Drops callbacks that arrive with no location or after onDestroy has cleared
				// mMapView.
				if (location == null || mMapView == null)
					return;
				MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
						.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				if (isFirstLoc) {
					isFirstLoc = false;
					LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
					// Stored before the latitude check, so a failed fix at latitude 0 still
					// becomes the reference for the moved-away test.
					locationLatLng = ll;
					bofangAnmi();
					// A latitude of exactly 0 is treated as a failed fix; the span 0 to 10 colours
					// the whole ten-character message.
					if(ll.latitude == 0){
						SpannableStringBuilder styles=new SpannableStringBuilder("获取您当前的位置失败");
						styles.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8F68")), 0, 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						centerpointText.setText(styles);
					}else{
						// On success the map animates to the fix and the address of that point is
						// looked up directly.
						MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
						mBaiduMap.animateMapStatus(u);
						// 反地理编码位置坐标
						geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	private Animation translateAnimation_left = null;
    public void bofangAnmi(){
    	// Reloads the animation on each call and plays it on the centre-location icon, both on the
    	// first fix and after each map move.
    	img_left = (ImageView) findViewById(R.id.ctlocationimg);
    	translateAnimation_left = AnimationUtils.loadAnimation(this, R.anim.content_top_toleft);
    	img_left.startAnimation(translateAnimation_left);		
    }
	@Override
	public void onPause() {
		// The MapView has to follow the activity lifecycle, so pause and resume are forwarded to
		// it.
		if (mMapView != null)
			mMapView.onPause();
		super.onPause();
	}
	@Override
	public void onResume() {
		if (mMapView != null)
			mMapView.onResume();
		super.onResume();
	}
    private Animation refreshAnimation;
	@Override
	public void onDestroy() {
		// 退出时销毁定位
		if (mLocClient != null)
			mLocClient.stop();
		// 关闭定位图层
		if (mMapView != null) {
			// The location layer is switched off before the MapView is destroyed, and geoCoder is
			// released in the same step.
			mBaiduMap.setMyLocationEnabled(false);
			mMapView.onDestroy();
			mMapView = null;
        	geoCoder.destroy();
		}
		super.onDestroy();
	}	
	@Override
	public void onStop() {
		// 退出时停止定位
		if (mLocClient != null) {
			// Location updates stop whenever the activity is no longer visible.
			mLocClient.stop();
		}
		super.onStop();
	}
	@Override
	public void onStart() {
		// 开启定位
		if (mLocClient != null && !mLocClient.isStarted()) {
			mLocClient.start();
		}
		super.onStart();
	}
	
}
