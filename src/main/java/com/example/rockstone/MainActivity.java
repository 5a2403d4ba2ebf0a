package com.example.rockstone;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.easemob.chat.EMChatManager;

/**
 * 主页面: hosts the five tabs. Each tab's fragment is made when its tab is first chosen, then shown and
 * hidden. The tabs that read the logged-in user (contacts, recommendations, my) ask for a login first.
 */
public class MainActivity extends FragmentActivity implements MyActivity.FOneBtnClickListener {
	// 当前位置, filled from the location and its reverse geocode before the tabs are made
	public static double mylongitude;
	/**
	 * Static so the tab screens read the same position.
	 */
	public static double mylatitude;
	public static String myAddress = "";

	private static final int[] TAB_IDS = { R.id.home, R.id.map, R.id.message, R.id.recommendwork, R.id.my };
	private final Fragment[] tabs = new Fragment[TAB_IDS.length];
	/**
	 * -1 until a tab has been shown. The first reverse geocode result then opens home.
	 */
	private int currentTab = -1;
	// the tab that waits for a login
	private int loginTab = -1;
	private RadioGroup tabGroup;
	private TextView unreadLabel;
	private LocationClient locationClient;
	private GeoCoder geoCoder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The screens call the server on the UI thread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bottom_layout);
		unreadLabel = (TextView) findViewById(R.id.unreadLabel);
		tabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < TAB_IDS.length; i++) {
					if (TAB_IDS[i] == checkedId) {
						showTab(i);
					}
				}
			}
		});

		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}

			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					myAddress = result.getAddress();
				}
				// Home opens after the first result, even one with an error. Later results keep
				// the user's tab.
				if (currentTab < 0) {
					tabGroup.check(R.id.home);
				}
			}
		});
		locationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Baidu's bd09ll coordinates, as the reverse geocode below is given.
		option.setCoorType("bd09ll");
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// One fix is enough; stopping here keeps later fixes from starting new lookups.
				locationClient.stop();
				mylatitude = location.getLatitude();
				mylongitude = location.getLongitude();
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(mylatitude, mylongitude)));
			}
		});
		locationClient.start();

		// 活动页, once when the app starts
		if (savedInstanceState == null) {
			startActivity(new Intent(this, HuodongActivity.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (loginTab >= 0) {
			// the radio button of the asked tab is already checked, so check() alone would not show it
			int tab = isLogin() ? loginTab : Math.max(currentTab, 0);
			// check() also runs the group's listener for the asked tab; while loginTab is set, it asks no second login
			tabGroup.check(TAB_IDS[tab]);
			loginTab = -1;
			showTab(tab);
		}
		int unread = EMChatManager.getInstance().getUnreadMsgsCount();
		unreadLabel.setText(String.valueOf(unread));
		unreadLabel.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		MailListActivity.updateUnreanmess(unread);
	}

	@Override
	protected void onDestroy() {
		locationClient.stop();
		geoCoder.destroy();
		super.onDestroy();
	}

	private boolean isLogin() {
		return "exist".equals(getSharedPreferences("hunttingjobinfo", MODE_PRIVATE).getString("cmobexorno", ""));
	}

	private void showTab(int index) {
		// Choosing the shown tab again does nothing.
		if (index == currentTab) {
			return;
		}
		// Tabs 2 and up need a login. loginTab keeps it to one login screen at a time.
		if (index >= 2 && !isLogin()) {
			if (loginTab < 0) {
				loginTab = index;
				startActivity(new Intent(this, LoginAct.class));
			}
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (currentTab >= 0) {
			transaction.hide(tabs[currentTab]);
		}
		if (tabs[index] == null) {
			tabs[index] = newTab(index);
			transaction.add(R.id.mainContent, tabs[index]);
		} else {
			transaction.show(tabs[index]);
		}
		transaction.commit();
		currentTab = index;
	}

	private static Fragment newTab(int index) {
		switch (index) {
		case 0:
			return new HomePageActivty();
		case 1:
			return new WorkMapActivity();
		case 2:
			return new MailListActivity();
		case 3:
			return new RecommendWorkActivty();
		default:
			return new MyActivity();
		}
	}

	/** After a logout: back to the home tab, and the tabs of the logged-in user are made anew. */
	@Override
	public void onFOneBtnClick() {
		// Shows home first, hiding the current tab, so currentTab never points at a removed
		// fragment.
		tabGroup.check(R.id.home);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Tabs 0 and 1 stay. The user's tabs are removed so that the next login reads its own
		// data.
		for (int i = 2; i < tabs.length; i++) {
			if (tabs[i] != null) {
				transaction.remove(tabs[i]);
				tabs[i] = null;
			}
		}
		transaction.commit();
	}
}
