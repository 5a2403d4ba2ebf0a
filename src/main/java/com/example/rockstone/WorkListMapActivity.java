/*
 * Shows job-search results on a Baidu map as count markers whose detail follows the zoom level:
 * shops at zoom 17 and above, streets from 14 up to 17, and districts from 10 up to 14. Filters
 * from the launching intent and from five pop-up filter windows are kept in the newSearchPar map.
 * resetSearchParam serialises that map into the searchJson string, which is what both background
 * query methods send. Queries run on plain threads and post their reply to initHander, which swaps
 * the single active overlay on the UI thread. Camera moves, marker clicks and filter changes all
 * follow the same rebuild-then-query sequence, and reverse geocoding of the map centre keeps the
 * address label and parameter in step.
 */
package com.example.rockstone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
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
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads searchJson, longitude, latitude and address from its intent, and opens WorkListActivity
 * for a tapped shop marker.
 */
public class WorkListMapActivity extends Activity {
	
	MapView mMapView;
	BaiduMap mBaiduMap;
	LocationClient mLocClient;
	BitmapDescriptor mCurrentMarker;
	boolean isFirstLoc = true;// 是否首次定位
	
	private GeoCoder geoCoder = null; // 搜索模块，也可去掉地图模块独立使用
	/**
	 * Performs the blocking server calls; it is invoked only from the worker threads started in
	 * addDataPoint and getDistrictDataPoint.
	 */
	private MyWebServiceHelper helper = new MyWebServiceHelper();
	/**
	 * The query text sent to the server, rebuilt wholesale from newSearchPar by resetSearchParam,
	 * so edits to that map reach the server only after a rebuild.
	 */
	private String searchJson = null;
	/**
	 * Current filter and location values keyed by the server's parameter names; an empty string
	 * means the filter is cleared.
	 */
	Map<String,String> newSearchPar = new HashMap<String,String>();
	
	Dialog progressdialog;
	/**
	 * True while the next reverse-geocode result should be ignored, so the intent address shown
	 * after recentring is not immediately replaced; the first successful result clears it.
	 */
	private boolean firstlocation=true;
	
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	View view;
	
	private 	PositionSelectedDialog.PositionSelectListener positionListener;
	private  PositionPopulWindow positionPopulWindow;
	private 	JobTypePopulWindow.JobTypeListener jobTypeListener;
	private  JobTypePopulWindow jobTypePopulWindow;
	
	private 	AptitudeCheckPopulWindow.AptitudeCheckListener aptitudeListener;
	private  AptitudeCheckPopulWindow aptitudePopulWindow;
	
	private 	WelfareSelectedDialog.WelfareListener welfareListener;
	private  WelfarePopulWindow welfarePopulWindow;
	private SalaryDialog.SalaryListener listener;
	private SalaryPopulWindow salaryPopupWindow;
	private String longitude;
	private String latitude;
	private String address;
	private ImageView img_left;
	private Animation translateAnimation_left=null;
	private TextView centerpointText;
	private LatLng locationLatLng;
	
	private ImageView refreshimg;
	private ImageView locationimg;
	private Animation refreshAnimation;
	LayoutInflater inflater;
	/**
	 * Position of the first marker in the latest overlay, kept only when the reply asked for a
	 * zoom-in; the status listener then uses it to recognise that zoom-in as not user-driven.
	 */
	private LatLng moveLatLng=null;

	/**
	 * Raw reply of the latest query: a JSON array of row arrays, or "0" or empty for no rows; read
	 * by both overlay builders.
	 */
	String jobstr=null;
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views and the map. The
	 * what codes are 0 for failure, 1 for shop rows, 2 for street rows and 3 for district rows;
	 * the bundle carries jobstr and a zoomchange flag of "true" or "false".
	 */
	private Handler initHander=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String zoomchange=msg.getData().getString("zoomchange");
			// On failure the bundle has no jobstr, so this becomes null.
			jobstr=msg.getData().getString("jobstr");
		switch (msg.what) {
		case 0:// 加载失败
			SimpleToast simpleToast=new SimpleToast(WorkListMapActivity.this,"服务繁忙，请稍候再试");
			simpleToast.setGravity(Gravity.CENTER, 0, 0);
			simpleToast.show();
			progressdialog.dismiss();
			break;
		case 1:
			addshopPoint();
			if(moveLatLng!=null&&zoomchange!=null&&zoomchange.equals("true")){
				// Example: tapping a street marker sends zoomchange "true", so the map flies to
				// the first shop at zoom 17, and onMapStatusChangeFinish finds moveLatLng set,
				// clears it and skips a second query.
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(moveLatLng, 17);
				 mBaiduMap.animateMapStatus(u);
			}
			progressdialog.dismiss();
		break;
		case 2:
			addDistrictDataPoint();
			if(moveLatLng!=null&&zoomchange!=null&&zoomchange.equals("true")){
				// Zoom 14 lands inside the street band, matching the layer just drawn.
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(moveLatLng, 14);
				 mBaiduMap.animateMapStatus(u);
			}
			progressdialog.dismiss();
			break;
		case 3:
			// District replies never move the camera; this case falls into default, which only
			// breaks.
			addDistrictDataPoint();
			progressdialog.dismiss();
		default:
			break;
		}
		// 只有点击标记后的移动才用到第一个点的坐标
		if(!"true".equals(zoomchange)){
			// Clearing here stops a stale first-marker position from making the status listener
			// skip a later user-driven move.
			moveLatLng=null;
		}
		}


	};
	
	private OnGetGeoCoderResultListener getGeoCoderResultListener=new OnGetGeoCoderResultListener(){

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// Null results and results carrying an error are dropped, leaving the label and the
			// address parameter unchanged.
			if (result != null) {

				if(result.error == SearchResult.ERRORNO.NO_ERROR){
					//获取反向地理编码结果
					if(firstlocation!=true){
						String zhongxinweizhi="中心位置："+result.getAddress();
						SpannableStringBuilder styles = new SpannableStringBuilder(zhongxinweizhi);
								// Colours the first five characters, the label prefix, and leaves
								// the address in the default colour.
								styles.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8F68")), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
								centerpointText.setText(styles);		
								newSearchPar.put("address", result.getAddress());
								// Only searchJson is rebuilt here; no query is started.
								resetSearchParam();
					}else{
						firstlocation=false;
					}
				}  
			}
		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result != null) {
				
				if(result.error == SearchResult.ERRORNO.NO_ERROR){
				}  
			}
			System.out.println("1111111111111获取地理编码结果 ");
		}
	};
	/**
	 * Lets the district query run once per entry into the 10–14 zoom band: any settle in a higher
	 * band sets it true, and a district-band settle sets it false.
	 */
	private boolean isSearchOne=true;
	
	private BaiduMap.OnMapStatusChangeListener mapStatusChangeListener=new BaiduMap.OnMapStatusChangeListener(){

		@Override
		public void onMapStatusChange(MapStatus mStatus) {
			
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus mStatus) {
			// Each settled camera position is reverse-geocoded and replays the centre-pin
			// animation.
			LatLng centerpoint=mStatus.target;
			 geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
             .location(centerpoint));
			 bofangAnmi();
			// Shows the recentre button once the centre has drifted more than 0.00001 degrees in
			// latitude or longitude from the intent's position.
			if(Math.abs( locationLatLng.latitude-centerpoint.latitude)>0.00001||Math.abs( locationLatLng.longitude-centerpoint.longitude)>0.00001){
			locationimg.setVisibility(View.VISIBLE);
			}
			
			int b = mMapView.getBottom();
			int t = mMapView.getTop();
			int r = mMapView.getRight();
			int l = mMapView.getLeft();
			// ne is the geographic point under the map view's top-right corner.
			LatLng ne = mBaiduMap.getProjection().fromScreenLocation(
					new Point(r, t));
			mBaiduMap.getProjection().fromScreenLocation(
					new Point(l, b));

			newSearchPar.put("latitude", String.valueOf(centerpoint.latitude));
			newSearchPar.put("longitude", String.valueOf(centerpoint.longitude));
			// The distance from the top-right corner to the centre, divided by 1000 and kept as
			// text, becomes the screenScope parameter in the shop and street bands.
			String screenScope=String.valueOf(Changliang.distanceByLngLat(ne.longitude, ne.latitude, centerpoint.longitude, 
					centerpoint.latitude)/1000);
			System.out.println("aaaaaaaaaaaaaaaD"+Changliang.distanceByLngLat(ne.longitude, ne.latitude, centerpoint.longitude, 
					centerpoint.latitude)/1000);
		
			float mapzoom=mStatus.zoom;
			// Zoom selects the layer: 17 and above queries shops, 14 up to 17 queries streets, and
			// 10 up to 14 queries districts. Below 10 nothing is queried and the previous overlay
			// stays.
			if(mapzoom>=17){
				newSearchPar.put("screenScope", screenScope);
				// A non-null moveLatLng means this settle is the zoom-in that initHander started
				// after a marker click; its data is already drawn, so the position is consumed
				// instead of queried again.
				if(moveLatLng==null){
					 // Clearing disparentid turns a drill-down under a tapped area back into a
					 // plain search around the new centre.
					 newSearchPar.put("disparentid", "");
					 resetSearchParam();
					 //查询商店坐标集合
					 addDataPoint("false");
				}else{
					moveLatLng=null;
				}
				 isSearchOne=true;
			}else if(mapzoom>=14&&mapzoom<17){
				newSearchPar.put("screenScope", screenScope);
				if(moveLatLng==null){
					 newSearchPar.put("disparentid", "");
					 resetSearchParam();
					 //查询街道坐标集合
					 getDistrictDataPoint("street", "false");
				}else{
					moveLatLng=null;
				}
				 isSearchOne=true;
			}else if(mapzoom>=10&&mapzoom<14){
				 // In the district band only the first settle after leaving a higher band queries;
				 // pans within the band keep the districts already drawn, and screenScope is not
				 // updated.
				 if(isSearchOne==true){
					 // 父ID置空 因为是定位点改变
					 newSearchPar.put("disparentid", "");
					 resetSearchParam();
					 //查询县（市区）坐标集合
					 getDistrictDataPoint("district", "false");
				 }
				 isSearchOne=false;
				 // Stored without rebuilding searchJson, so it reaches the server only with the
				 // next resetSearchParam.
				 newSearchPar.put("disparentid", "");
			}
		}

		@Override
		public void onMapStatusChangeStart(MapStatus arg0) {
			
		}
		
	};
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_list_map_layout);
		 centerpointText=(TextView) findViewById(R.id.centerpointText);
		 inflater=LayoutInflater.from(this);
		searchJson=getIntent().getStringExtra("searchJson");
		longitude = getIntent().getStringExtra("longitude");
		latitude = getIntent().getStringExtra("latitude");
		address=getIntent().getStringExtra("address");
		// Fixed home position used by the drift check; this throws if either coordinate extra is
		// missing or not numeric.
		locationLatLng=new LatLng(Double.valueOf(latitude),Double.valueOf(longitude));
		
		// The dialog must exist before addDataPoint, which calls isShowing on it.
		showProgress();
		progressdialog.show();
		
		// The first shop query may read searchJson as it arrived or as setMapCenter rebuilds it;
		// both hold the intent's filters and screenScope.
		addDataPoint("false");
		try {
			// Copies the intent's filters into newSearchPar; a malformed searchJson is only
			// logged, leaving the parameters without those filters.
			JSONObject jsonObject=new JSONObject(searchJson);
			initSearchParam(jsonObject);
			
			newSearchPar.put("longitude", longitude);
			newSearchPar.put("latitude", latitude);
			newSearchPar.put("address", address);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// initmap must come after newSearchPar is filled, because setMapCenter inside it rebuilds
		// searchJson from that map.
		initmap();
		refreshAnimation=AnimationUtils.loadAnimation(this, R.anim.map_refresh_btn);
		refreshAnimation.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				// The refresh button only rebuilds searchJson from the current parameters when its
				// animation starts.
				resetSearchParam();
			}
			
		});
        refreshimg=(ImageView) findViewById(R.id.refreshimg);
        refreshimg.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				refreshimg.startAnimation(refreshAnimation);
			}
        	
        });
        locationimg=(ImageView) findViewById(R.id.locationimg);
        locationimg.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				isFirstLoc=true;
				// Returns the camera and label to the intent's coordinates and address; the button
				// hides until the centre drifts again.
				setMapCenter();
				locationimg.setVisibility(View.GONE);
			}
        	
        });
        initOpenMenu();
		
	}

	/**
	 * Moves the filter fields of the intent JSON into newSearchPar, where optString turns each
	 * absent key into an empty string, and keeps the JSON text as searchJson; the address comes
	 * from the field, not from the JSON.
	 */
	private void initSearchParam(JSONObject jsonObject){
		try {
			searchJson=jsonObject.toString();
			String positionName=jsonObject.optString("positionName");
			newSearchPar.put("positionName", positionName);
			String salary=jsonObject.optString("salary");
			newSearchPar.put("salary", salary);
			String welfare=jsonObject.optString("welfare");
			newSearchPar.put("welfare", welfare);
			String yan=jsonObject.optString("aptitudecheck");
			newSearchPar.put("aptitudecheck",yan);
			String jproperty=jsonObject.optString("jproperty");
			newSearchPar.put("jproperty",jproperty);
			newSearchPar.put("screenScope",jsonObject.optString("screenScope"));
			newSearchPar.put("address", address);
				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Zoom 17 is requested before centring, so the first screen sits in the shop band, matching
	 * the shop query started in onCreate. The geocoder and the status listener are attached last.
	 */
	private void initmap() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		MapStatusUpdate u=MapStatusUpdateFactory.zoomTo(17);
		mBaiduMap.animateMapStatus(u);
		setMapCenter();
		
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(getGeoCoderResultListener);
		mBaiduMap.setOnMapStatusChangeListener(mapStatusChangeListener);
	}
	/**
	 * Jumps the camera to the intent coordinates without animation, restores the intent address in
	 * the label and parameters, and arms firstlocation so the next reverse-geocode result is
	 * ignored.
	 */
	private void setMapCenter(){
		firstlocation=true;
		LatLng point=new LatLng(Double.valueOf(latitude),Double.valueOf(longitude));
		MapStatus mMapStatus = new MapStatus.Builder().target(point).build();
		 MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		 mBaiduMap.setMapStatus(mMapStatusUpdate);
		if(firstlocation==true){
			String zhongxinweizhi="中心位置："+address;
			SpannableStringBuilder styles = new SpannableStringBuilder(zhongxinweizhi);
					styles.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8F68")), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					newSearchPar.put("address", address);
					resetSearchParam();
					centerpointText.setText(styles);
		}
	}
	
	/**
	 * Fetches shop rows for the current searchJson on a new thread and posts what 1, or 0 on any
	 * exception; zoomchange passes through unchanged and decides whether the handler zooms to the
	 * first shop. Overlapping calls are not cancelled, so the reply handled last is the one drawn.
	 */
	private void addDataPoint(final String zoomchange){

		if(!progressdialog.isShowing()){
			progressdialog.show();
		}
		new Thread() {							
			public void run() {							
					Message message = new Message();		
					Bundle bundle=new Bundle();
					bundle.putString("zoomchange", zoomchange);
					message.setData(bundle);
					try {	
						// The response goes with its message; the handler sets jobstr from it.
						bundle.putString("jobstr", helper.searchShopByParam(searchJson));						
						message.what = 1;														
						initHander.sendMessage(message);																									
					} catch (Exception e) {							
						System.out.println("WorkMapActivity---error:"+e);							
						message.what = 0;							
						initHander.sendMessage(message);							
				}		
					}							
			}									
.start();
	}
	
	/**
	 * Removes whichever overlay is present, together with its click listener, so only one layer
	 * answers taps, then builds shop markers from jobstr.
	 */
	private void addshopPoint(){
		if(workPointManage!=null){
			workPointManage.removeFromMap();
			mBaiduMap.removeMarkerClickListener(workPointManage);
			workPointManage=null;
		}
		if(districtpoint!=null){
			districtpoint.removeFromMap();
			mBaiduMap.removeMarkerClickListener(districtpoint);
			districtpoint=null;
		}
		
		workPointManage=new OverlayManager(mBaiduMap){

			@Override
			public List<OverlayOptions> getOverlayOptions() {
				List<OverlayOptions> allOptions=new ArrayList<OverlayOptions>();
				// Row layout: index 0 is the shop id, 1 the marker label, 2 the longitude, 3 the
				// latitude and 4 the shop name. A parse error ends the loop, and the markers built
				// so far are returned.
				if(jobstr!=null&&!jobstr.equals("0")&&!jobstr.equals("")){
					try {
						JSONArray array=new JSONArray(jobstr);
						for (int i = 0; i < array.length(); i++) {
							JSONArray onearray=array.getJSONArray(i);
							
							TextView textpoint=new TextView(WorkListMapActivity.this);
							
							 // LatLng takes latitude first, hence index 3 before index 2.
							 LatLng pt = new LatLng(onearray.getDouble(3), onearray.getDouble(2));
						
							  // Remembered for initHander's optional zoom to the first marker.
							  if(i==0){
								  moveLatLng=pt;
							  }
							 //使用marker携带info信息，当点击事件的时候可以通过marker获得info信息
								Bundle bundle = new Bundle();
								bundle.putInt("shopid", onearray.getInt(0));
								bundle.putString("shopname", onearray.getString(4));
								 textpoint.setText(onearray.getString(1));
								 textpoint.setGravity(Gravity.CENTER);
								 textpoint.setTextColor(Color.WHITE);
								 textpoint.setPadding(0,0,0,10);
								 textpoint.setBackgroundResource(R.drawable.c_map_job_num);
								  BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(textpoint);
								  OverlayOptions option = new MarkerOptions()
								      .position(pt)
								      .icon(bitmap)
								      .extraInfo(bundle);
								  allOptions.add(option);
						}
						return allOptions;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return allOptions;
			}

			@Override
			public boolean onMarkerClick(Marker marker) {
				Bundle bundle=marker.getExtraInfo();
				// The tapped shop's id and name go to the list screen together with the current
				// searchJson, so the list applies the same filters.
				Intent intent=new Intent(WorkListMapActivity.this,WorkListActivity.class);
				intent.putExtra("shopid", bundle.getInt("shopid"));
				intent.putExtra("spname", bundle.getString("shopname"));
				intent.putExtra("fromMap", true);
				intent.putExtra("searchJson", searchJson);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				
				return false;
			}

			@Override
			public boolean onPolylineClick(Polyline arg0) {
				return false;
			}
			
		};
		// Draws the markers; the reverse geocode that follows refreshes the centre label, and the
		// overlay then becomes the map's marker-click listener.
		workPointManage.addToMap();
		//查询经纬度对应的位置
		 geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
         .location(mBaiduMap.getMapStatus().target));
		//对Marker的点击
		  mBaiduMap.setOnMarkerClickListener(workPointManage);
	}
	//添加区域商圈坐标
	OverlayManager districtpoint;
	/**
	 * Performs the same swap as addshopPoint but draws area markers inflated from
	 * district_point_layout, for both street and district replies.
	 */
	private void addDistrictDataPoint(){
		if(workPointManage!=null){
			workPointManage.removeFromMap();
			mBaiduMap.removeMarkerClickListener(workPointManage);
			workPointManage=null;
		}
		if(districtpoint!=null){
			districtpoint.removeFromMap();
			mBaiduMap.removeMarkerClickListener(districtpoint);
			districtpoint=null;
		}
		districtpoint=new OverlayManager(mBaiduMap){

			@Override
			public List<OverlayOptions> getOverlayOptions() {
				List<OverlayOptions> allOptions=new ArrayList<OverlayOptions>();
				// Row layout: index 0 is the area name, 1 the count label, 2 the longitude, 3 the
				// latitude, 4 the parent id used to drill down and 5 the level as text.
				if(jobstr!=null&&!jobstr.equals("0")&&!jobstr.equals("")){
					try {
						JSONArray array=new JSONArray(jobstr);
						for (int i = 0; i < array.length(); i++) {
							JSONArray onearray=array.getJSONArray(i);
							View viewCache=inflater.inflate(R.layout.district_point_layout, null);
							TextView totalimg=(TextView) viewCache.findViewById(R.id.totalimg);
							totalimg.setText(onearray.getString(1));
							TextView districtname=(TextView) viewCache.findViewById(R.id.districtname);
							districtname.setText(onearray.getString(0));
								 //定义Maker坐标点
							  LatLng pt = new LatLng(onearray.getDouble(3), onearray.getDouble(2));
							  if(i==0){
								  moveLatLng=pt;
							  }
							 //使用marker携带info信息，当点击事件的时候可以通过marker获得info信息
								Bundle bundle = new Bundle();
								bundle.putInt("disparentid", onearray.getInt(4));
								bundle.putString("levelid",onearray.getString(5));
								bundle.putDouble("lat", onearray.getDouble(3));
								bundle.putDouble("lon", onearray.getDouble(2));
								  BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(viewCache);
								  OverlayOptions option = new MarkerOptions()
								      .position(pt)
								      .icon(bitmap)
								      .extraInfo(bundle);
								  allOptions.add(option);
						}
						return allOptions;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return allOptions;
			}

			@Override
			public boolean onMarkerClick(Marker marker) {
				Bundle bundle=marker.getExtraInfo();
				int disparentid=bundle.getInt("disparentid");
				String levelid=bundle.getString("levelid");
				double lat=bundle.getDouble("lat");
				double lon=bundle.getDouble("lon");
			LatLng 	moveSelectLatLng=new LatLng(lat,lon);
				
				// Level "1" drills into the area's streets and level "2" into its shops; both pass
				// zoomchange "true", so the camera moves to the first result. Any other level does
				// nothing.
				if(levelid.equals("1")){
					System.out.println("aaaaaaaaaaaaa1");
					 
					 // disparentid limits the next query to the tapped area until the next
					 // user-driven settle clears it.
					 newSearchPar.put("disparentid", String.valueOf(disparentid));
					 resetSearchParam();
					 //查询街道坐标集合
					 getDistrictDataPoint("street", "true");
				}else if(levelid.equals("2")){
					System.out.println("aaaaaaaaaaaaa2");
					 newSearchPar.put("disparentid", String.valueOf(disparentid));
					 resetSearchParam();
					 //查询商店坐标集合
					addDataPoint("true");
				}
				return false;
			}

			@Override
			public boolean onPolylineClick(Polyline arg0) {
				return false;
			}
			
		};
		districtpoint.addToMap();
		//查询经纬度对应的位置
		 geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
         .location(mBaiduMap.getMapStatus().target));
		//对Marker的点击
		  mBaiduMap.setOnMarkerClickListener(districtpoint);
	}
	//查询区域商圈坐标
	private void getDistrictDataPoint(final String type,final String zoomchange){
		// A type of "street" posts what 2 and "district" posts what 3; any other type sends no
		// message, and the progress dialog stays shown.
		System.out.println(type);
		if(!progressdialog.isShowing()){
			progressdialog.show();
		}
		new Thread() {

			@Override
			public void run() {
				Message message = new Message();
				Bundle bundle=new Bundle();
				bundle.putString("zoomchange", zoomchange);
				message.setData(bundle);
				try {
					if(type.equals("street")){
						bundle.putString("jobstr", helper.getJobCountByStreet(searchJson));
						message.what = 2;
						initHander.sendMessage(message);
					}else if(type.equals("district")){
						bundle.putString("jobstr", helper.getJobCountByDistrict(searchJson));
						message.what = 3;
						initHander.sendMessage(message);
					}
										
				} catch (Exception e) {
					System.out.println("WorkMapActivity---error:"+e);
					message.what = 0;							
					initHander.sendMessage(message);
				}
			}
		}.start();
	}
	
	public void gobackclick(View view){
		finish();
	}
	
	/**
	 * Click handler that opens the pre-built window for the tapped filter button, so initOpenMenu
	 * must have run first.
	 */
	public void openSelectMenu(View v){
		if(v.getId()==R.id.salarySelect){
			salaryPopupWindow.showPopupWindow(v);
		}else if(v.getId()==R.id.positionSelect){
			positionPopulWindow.showAsDropDown(v);
		}else if(v.getId()==R.id.jobtypeSelect){
			jobTypePopulWindow.showAsDropDown(v);
		}else if(v.getId()==R.id.jobCheckedSelect){
			aptitudePopulWindow.showAsDropDown(v);
		}else if(v.getId()==R.id.welfareSelect){
			welfarePopulWindow.showAsDropDown(v);
		}
	}
	
	/**
	 * Builds the five filter windows. Each listener writes one parameter, rebuilds searchJson,
	 * then re-queries the layer for the current zoom band while the camera stays put; below zoom
	 * 10 no query runs.
	 */
	private void initOpenMenu(){
		
		listener=new SalaryDialog.SalaryListener() {
			
			@Override
			public void refreshActivity(String selectString) {
				if(selectString!=null&&!selectString.equals("")){
					// A range such as "a-b" is stored as "a;b".
					newSearchPar.put("salary", selectString.replace("-", ";"));
				}else{
					newSearchPar.put("salary", "");
				}
				resetSearchParam();
				//重新加载同时保留之前的位置
				double zoom=mBaiduMap.getMapStatus().zoom;
				if(zoom>=17){
					//查询商店坐标集合
					 addDataPoint("false");
				}else if(zoom>=14&&zoom<17){
					//查询街道坐标集合
					 getDistrictDataPoint("street", "false");
				}else if(zoom>=10&&zoom<14){
					//查询县（市区）坐标集合
					 getDistrictDataPoint("district", "false");
				}
			}
		};
		salaryPopupWindow=new SalaryPopulWindow(this,listener);
		
		positionListener=new PositionSelectedDialog.PositionSelectListener() {
			
			@Override
			public void refreshActivity(String relParm) {
				// Choosing "全部" or nothing clears the position filter.
				if(relParm!=null&&!relParm.equals("全部")){
					newSearchPar.put("positionName", relParm);
				}else{
					newSearchPar.put("positionName", "");
				}
				resetSearchParam();
				//重新加载同时保留之前的位置
				double zoom=mBaiduMap.getMapStatus().zoom;
				if(zoom>=17){
					//查询商店坐标集合
					 addDataPoint("false");
				}else if(zoom>=14&&zoom<17){
					//查询街道坐标集合
					 getDistrictDataPoint("street", "false");
				}else if(zoom>=10&&zoom<14){
					//查询县（市区）坐标集合
					 getDistrictDataPoint("district", "false");
				}
			}
		};
		positionPopulWindow=new PositionPopulWindow(this,positionListener);
       
		jobTypeListener=new JobTypePopulWindow.JobTypeListener() {
 			
 			@Override
 			public void refreshActivity(String relParm) {
 				if(relParm!=null&&!relParm.equals("全部")){
					newSearchPar.put("jproperty",relParm);
				}else{
					newSearchPar.put("jproperty", "");
					
				}
 				resetSearchParam();
				//重新加载同时保留之前的位置
				double zoom=mBaiduMap.getMapStatus().zoom;
				if(zoom>=17){
					//查询商店坐标集合
					 addDataPoint("false");
				}else if(zoom>=14&&zoom<17){
					//查询街道坐标集合
					 getDistrictDataPoint("street", "false");
				}else if(zoom>=10&&zoom<14){
					//查询县（市区）坐标集合
					 getDistrictDataPoint("district", "false");
				}
 			}
 		};
 		jobTypePopulWindow=new JobTypePopulWindow(this,jobTypeListener);
 		 
         aptitudeListener=new AptitudeCheckPopulWindow.AptitudeCheckListener() {
  			
  			@Override
  			public void refreshActivity(String relParm) {
  				// Verified and unverified choices map to the codes "1" and "4"; anything else
  				// clears the filter.
  				if(relParm!=null&&relParm.equals("已验证")){
  					newSearchPar.put("aptitudecheck", "1");
				}else if(relParm!=null&&relParm.equals("未验证")){
					newSearchPar.put("aptitudecheck", "4");
					
				}else{
					newSearchPar.put("aptitudecheck", "");
					
				}
  				resetSearchParam();
 				//重新加载同时保留之前的位置
 				double zoom=mBaiduMap.getMapStatus().zoom;
 				if(zoom>=17){
 					//查询商店坐标集合
					 addDataPoint("false");
 				}else if(zoom>=14&&zoom<17){
 					//查询街道坐标集合
 					 getDistrictDataPoint("street", "false");
 				}else if(zoom>=10&&zoom<14){
 					//查询县（市区）坐标集合
 					 getDistrictDataPoint("district", "false");
 				}
  			}
  		};
  		aptitudePopulWindow=new AptitudeCheckPopulWindow(this,aptitudeListener);
  		 
  		welfareListener=new WelfareSelectedDialog.WelfareListener() {
   			
   			@Override
   			public void refreshActivity(String relParm) {
   				if(relParm!=null&&!relParm.equals("")){
   					// Several benefits joined by "、" are sent joined by ";"; an empty or null
   					// choice is stored as given.
   					newSearchPar.put("welfare", relParm.replace("、", ";"));
				}else{
					newSearchPar.put("welfare", relParm);
					
				}
   				resetSearchParam();
  				//重新加载同时保留之前的位置
  				double zoom=mBaiduMap.getMapStatus().zoom;
  				if(zoom>=17){
  					//查询商店坐标集合
					 addDataPoint("false");
  				}else if(zoom>=14&&zoom<17){
  					//查询街道坐标集合
  					 getDistrictDataPoint("street", "false");
  				}else if(zoom>=10&&zoom<14){
  					//查询县（市区）坐标集合
  					 getDistrictDataPoint("district", "false");
  				}
   			}
   		};
   		welfarePopulWindow=new WelfarePopulWindow(this,welfareListener,"welfare","");
	}

	/**
	 * Copies every entry of newSearchPar into a fresh JSON object and replaces searchJson with it;
	 * on failure searchJson keeps its previous value. Call it before starting a query, since the
	 * worker threads read searchJson.
	 */
	private void resetSearchParam(){
		try {
			JSONObject searchpar=new JSONObject();
			Set<Map.Entry<String, String>> set=newSearchPar.entrySet();
			Iterator<Map.Entry<String, String>> i = set.iterator(); 
			while( i.hasNext()){ 
					Map.Entry<String, String> entry1=i.next();
					searchpar.put(entry1.getKey(),entry1.getValue());
			} 
			
			
			
			searchJson=searchpar.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}


	}
	//添加marker
	OverlayManager workPointManage;
	
	
	/**
	 * Reloads the animation and replays it on the centre pin image.
	 */
	public void bofangAnmi() {
		img_left = (ImageView) findViewById(R.id.ctlocationimg);
		translateAnimation_left = AnimationUtils.loadAnimation(this,
				R.anim.content_top_toleft);
		img_left.startAnimation(translateAnimation_left);

	}
	
	@Override
	public void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		if(mMapView!=null){
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		if(mMapView!=null){
			mMapView.onResume();
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (mLocClient != null)
			mLocClient.stop();
		if(mMapView!=null){
			mBaiduMap.setMyLocationEnabled(false);
			// The geocoder is released only together with the map view, and nulling mMapView makes
			// the pause and resume hooks skip it afterwards.
			mMapView.onDestroy();
			mMapView = null;
			geoCoder.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onStop() {
		if (mLocClient != null)
			mLocClient.stop();
		super.onStop();
	}
	
	@Override
	public void onStart() {
		if (mLocClient != null&&!mLocClient.isStarted())
			mLocClient.start();
		super.onStart();
	}
	
	private void showProgress(){
		// Creates the progress dialog once, not cancellable by touch or back; later calls reuse
		// it.
		if(progressdialog==null){
			progressdialog=new Dialog(this,R.style.ask_mess_dialog_style);
			progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressdialog.setContentView(R.layout.precisionbar_dialog);
			progressdialog.setCanceledOnTouchOutside(false);
			progressdialog.setCancelable(false);
		}
	}
}
