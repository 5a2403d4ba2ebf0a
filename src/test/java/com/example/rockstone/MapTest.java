/*
 * Robolectric tests drive the app's Baidu map screens through the views the MapView holds as
 * children. The tests turn those children into text labels, tap one by its label, move or zoom the
 * map through its status, and then check the labels, the zoom, the center text and the intents
 * that were started. The helpers keep no state of their own. labels is the step that tap and most
 * of the waits rely on, and districts waits out the map tab's background loads before a test acts
 * on it. The test that sets the "rockstone.latitude" system property clears it again in a finally
 * block.
 */
package com.example.rockstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MapTest extends AppTest {
	@Test
	public void mapTabGoesFromDistrictsToStreetsToAShopsJobs() {
		// mapTab returns only once the map view exists, so bmapView can be looked up at once.
		MainActivity main = mapTab();
		MapView map = (MapView) main.findViewById(R.id.bmapView);
		// Waiting here means the assertions below see the district labels after both start-up
		// loads have finished, not a partial set.
		districts(map);
		// An area marker reads as its name, a space and its job count. The list follows the order
		// of the map's children.
		assertEquals(Arrays.asList("徐汇区 1", "静安区 5", "黄浦区 5"), labels(map));
		assertEquals("中心位置：上海市黄浦区人民大道", text(main, R.id.centerpointText));

		// tap clicks the child at the label's index in labels(map). Drilling into a district shows
		// its streets at zoom 14.
		tap(map, "黄浦区 5");
		waitFor(() -> labels(map).equals(Arrays.asList("豫园街道 2", "南京东路街道 3")));
		assertEquals(14f, map.getMap().getMapStatus().zoom, 0);
		tap(map, "南京东路街道 3");
		// At shop level each marker is a plain TextView, so its label is just the job count, here
		// "3".
		waitFor(() -> labels(map).equals(Arrays.asList("3")));
		assertEquals(17f, map.getMap().getMapStatus().zoom, 0);
		tap(map, "3");
		// peekNextStartedActivity leaves the intent queued, so next can still take it and open the
		// job list below.
		Intent intent = shadowOf(main).peekNextStartedActivity();
		// The mask keeps only the NEW_TASK bit, so the check passes whatever other flags the
		// intent carries.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		WorkListActivity list = next(main, WorkListActivity.class);
		// The job list fills after the activity starts, so the test waits until its ids appear in
		// the expected order.
		waitFor(() -> jobids(list).equals(Arrays.asList("11", "2", "1")));
		assertEquals("申城优选南京东路店", text(list, R.id.tv_shopname));

		// dragged to 豫园, and each move loads its shops
		map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.2272, 121.4920)));
		// Once the map is dragged near 豫园, one shop with 2 jobs is loaded for the new center.
		waitFor(() -> labels(map).equals(Arrays.asList("2")));
		// back at the located point, where no shop is in sight
		main.findViewById(R.id.locationimg).performClick();
		// The locate button shows this toast as soon as it is clicked, before the map moves.
		assertEquals("正在定位", ShadowToast.getTextOfLatestToast());
		waitFor(() -> labels(map).isEmpty());
		// A zero delta requires the map to be recentred exactly on the fix's latitude, 31.2304.
		assertEquals(31.2304, map.getMap().getMapStatus().target.latitude, 0);
		// The locate button is hidden again once the map is back at the fix.
		assertEquals(View.GONE, main.findViewById(R.id.locationimg).getVisibility());
		assertEquals("中心位置：上海市黄浦区人民大道", text(main, R.id.centerpointText));
		// zoomed out to the districts: the whole city's again
		map.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(12));
		// Zoom 12 falls back to the district layer, so the same three districts as at start
		// return.
		waitFor(() -> labels(map).equals(Arrays.asList("徐汇区 1", "静安区 5", "黄浦区 5")));
	}

	@Test
	public void mapTabTakesADragBeforeTheFirstFix() {
		// The test uses startApp rather than mapTab, so it can drag the map before it waits for
		// anything.
		MainActivity main = startApp();
		((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.map);
		// Running the pending transactions attaches the map fragment now, so findViewById finds
		// bmapView without waiting.
		main.getSupportFragmentManager().executePendingTransactions();
		MapView map = (MapView) main.findViewById(R.id.bmapView);
		// This drag happens before the first location fix has arrived.
		map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.2272, 121.4920)));
		districts(map);
		// Even after the early drag, the center text names the located address, not the dragged
		// point.
		assertEquals("中心位置：上海市黄浦区人民大道", text(main, R.id.centerpointText));
	}

	@Test
	public void mapTabFiltersReloadTheDistricts() {
		MainActivity main = mapTab();
		MapView map = (MapView) main.findViewById(R.id.bmapView);
		// The start-up loads must finish first, or they could redraw the districts over the
		// filtered result.
		districts(map);
		main.findViewById(R.id.welfareSelect).performClick();
		View welfare = popup();
		// tap works on any group whose children labels can read. Here it selects the welfare tag
		// 包吃.
		tap((ViewGroup) welfare.findViewById(R.id.skillViw), "包吃");
		welfare.findViewById(R.id.welfareOk).performClick();
		// The welfare filter alone cuts the districts to 2 and 3 jobs, and 徐汇区 drops out.
		waitFor(() -> labels(map).equals(Arrays.asList("静安区 2", "黄浦区 3")));
		main.findViewById(R.id.jobtypeSelect).performClick();
		popup().findViewById(R.id.jianzhitext).performClick();
		// The job type filter is added on top of welfare, so both counts fall to 1.
		waitFor(() -> labels(map).equals(Arrays.asList("静安区 1", "黄浦区 1")));
		// the salary wheels stand at 1000-2000
		main.findViewById(R.id.salarySelect).performClick();
		// Confirming without turning the wheels applies their default range.
		popup().findViewById(R.id.salaryOk).performClick();
		waitFor(() -> labels(map).equals(Arrays.asList("黄浦区 1")));
		// a "0" answer leaves the map empty
		main.findViewById(R.id.positionSelect).performClick();
		pick((ListView) popup().findViewById(R.id.positionnamelist), "服务员");
		// With the position filter too, no district has a job left.
		waitFor(() -> labels(map).isEmpty());
	}

	@Test
	public void listsMapDrillsDownAroundTheListsPoint() {
		MainActivity main = startApp();
		// The fuwu shortcut on the home screen opens a job list.
		main.findViewById(R.id.fuwu).performClick();
		WorkListActivity list = next(main, WorkListActivity.class);
		// The list's jobs load asynchronously, so the test waits for both of them.
		waitFor(() -> jobids(list).size() == 2);
		list.findViewById(R.id.changemapimg).performClick();
		WorkListMapActivity listMap = next(list, WorkListMapActivity.class);
		MapView map = (MapView) listMap.findViewById(R.id.bmapView);
		// The list's map shows its two jobs as two shop markers of 1 job each.
		waitFor(() -> labels(map).equals(Arrays.asList("1", "1")));
		assertEquals("中心位置：上海市黄浦区人民大道", text(listMap, R.id.centerpointText));
		// a filter keeps the list's 3 km: 申城优选徐家汇店 is 4.5 km away
		listMap.findViewById(R.id.positionSelect).performClick();
		pick((ListView) popup().findViewById(R.id.positionnamelist), "收银员");
		// 收银员 narrows the two shops to one.
		waitFor(() -> labels(map).equals(Arrays.asList("1")));
		listMap.findViewById(R.id.positionSelect).performClick();
		pick((ListView) popup().findViewById(R.id.positionnamelist), "服务员");
		// 服务员 brings both shops back again.
		waitFor(() -> labels(map).equals(Arrays.asList("1", "1")));

		// Zooming out to 13 switches to district markers.
		map.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(13));
		waitFor(() -> labels(map).equals(Arrays.asList("静安区 1", "黄浦区 1")));
		tap(map, "黄浦区 1");
		// Tapping a district drills down to its streets.
		waitFor(() -> labels(map).equals(Arrays.asList("豫园街道 1")));
		// the street layer is drawn once, so zooming in loads the shops
		map.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(17));
		// From the street layer, a zoom to 17 is enough to load the shop markers.
		waitFor(() -> labels(map).equals(Arrays.asList("1")));
		tap(map, "1");
		// getNextStartedActivity takes the intent off the queue, unlike the peek in the first
		// test.
		Intent intent = shadowOf(listMap).getNextStartedActivity();
		assertEquals(WorkListActivity.class.getName(), intent.getComponent().getClassName());
		// The default of 0 makes a missing shopid extra fail the check.
		assertEquals(2, intent.getIntExtra("shopid", 0));
		assertEquals("味道坊豫园店", intent.getStringExtra("spname"));
		// The default of false means the check passes only if fromMap was set to true.
		assertTrue(intent.getBooleanExtra("fromMap", false));

		listMap.findViewById(R.id.locationimg).performClick();
		// The locate click recentres the map, and the load that follows finds no shops there.
		waitFor(() -> labels(map).isEmpty()); // the move after a load loads again
		assertEquals(31.2304, map.getMap().getMapStatus().target.latitude, 0);
		assertEquals(View.GONE, listMap.findViewById(R.id.locationimg).getVisibility());
	}

	@Test
	public void shopsListShowsTheShopOnAMap() {
		// The shop's coordinates go in twice: as numbers inside the searchJson string and as
		// string extras.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkListActivity.class)
				.putExtra("searchJson", "{\"shopid\":3,\"longitude\":121.459,\"latitude\":31.229}")
				.putExtra("fromshop", true).putExtra("spname", "味道坊南京西路店").putExtra("splongitude", "121.459")
				.putExtra("splatitude", "31.229").putExtra("shopaddress", "上海市静安区南京西路800号");
		// setup takes the activity through create, start and resume, so its views exist before the
		// click.
		WorkListActivity list = Robolectric.buildActivity(WorkListActivity.class, intent).setup().get();
		list.findViewById(R.id.changemapimg).performClick();
		ShopAddressMapActivity shopMap = next(list, ShopAddressMapActivity.class);
		assertEquals("味道坊南京西路店", text(shopMap, R.id.tv_maptitle));
		assertEquals("门店地址：上海市静安区南京西路800号", text(shopMap, R.id.addressText));
		MapView map = (MapView) shopMap.findViewById(R.id.bmapView);
		// The shop map holds exactly one child view.
		assertEquals(1, map.getChildCount());
		assertEquals(31.229, map.getMap().getMapStatus().target.latitude, 0);
		// The shop map opens centred on the shop's latitude, 31.229, at zoom 15.
		assertEquals(15f, map.getMap().getMapStatus().zoom, 0);
	}

	@Test
	public void recommendationsMapShowsTheirShops() {
		// recommendationsMap logs in user 1 and opens the map from the recommendations tab.
		RecommendworkMapActivity recMap = recommendationsMap();
		MapView map = (MapView) recMap.findViewById(R.id.bmapView);
		// Three recommended shops show 1 job each. The markers are already there when the activity
		// is returned.
		assertEquals(Arrays.asList("1", "1", "1"), labels(map));
		waitFor(() -> text(recMap, R.id.centerpointText).equals("中心位置：上海市黄浦区人民大道"));

		// moved away, the refresh fetches again and fits the map to the shops
		map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.1955, 121.4374)));
		recMap.findViewById(R.id.refreshimg).performClick();
		// Advancing the main looper by one second runs any work the refresh posted with a delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Arrays.asList("1", "1", "1"), labels(map));
		// After the refresh fetches again, the map is fitted to the three shops, which gives zoom
		// 13.
		assertEquals(13f, map.getMap().getMapStatus().zoom, 0);

		recMap.findViewById(R.id.positionSelect).performClick();
		pick((ListView) popup().findViewById(R.id.positionnamelist), "服务员");
		// The filtered markers are checked straight after pick, with no waitFor.
		assertEquals(Arrays.asList("1"), labels(map));
		tap(map, "1");
		RecommendWorkByShopActivty byShop = next(recMap, RecommendWorkByShopActivty.class);
		assertEquals(Arrays.asList("3"), jobids(byShop));
		// A shop reached from the map hides its own showmap button.
		assertEquals(View.GONE, byShop.findViewById(R.id.showmap).getVisibility());
	}

	@Test
	public void mapsSayWhenTheLocationFails() {
		// With rockstone.latitude set to "0", the map screens report a failed location, as the
		// waits below check.
		System.setProperty("rockstone.latitude", "0");
		try {
			MainActivity main = mapTab();
			waitFor(() -> text(main, R.id.centerpointText).equals("获取您当前的位置失败"));
			// When the location fails, the map tab draws no markers.
			assertEquals(0, ((ViewGroup) main.findViewById(R.id.bmapView)).getChildCount());
			RecommendworkMapActivity recMap = recommendationsMap();
			waitFor(() -> text(recMap, R.id.centerpointText).equals("获取您当前的位置失败"));
		} finally {
			// Clearing the property in finally keeps a failed assertion from leaving it set for
			// the tests that follow.
			System.clearProperty("rockstone.latitude");
		}
	}

	private static MainActivity mapTab() {
		MainActivity main = startApp();
		((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.map);
		// The map tab's views appear only after the tab switch, so the test waits for the map
		// view.
		waitFor(() -> main.findViewById(R.id.bmapView) != null);
		return main;
	}

	private static RecommendworkMapActivity recommendationsMap() {
		// Recommendations need a logged-in user, here user 1.
		loggedIn("13800000001", "1");
		MainActivity main = startApp();
		((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.recommendwork);
		// The tab's views appear only after the switch, so the test waits for its showmap button.
		waitFor(() -> main.findViewById(R.id.showmap) != null);
		main.findViewById(R.id.showmap).performClick();
		return next(main, RecommendworkMapActivity.class);
	}

	/** Waits for the tab's districts: it loads them twice at start, after the first fix and after its address. */
	private static void districts(ViewGroup map) {
		// Three labels are not enough on their own: no live thread may have a class whose name
		// starts with WorkMapActivity's name, which covers its nested classes.
		waitFor(() -> labels(map).size() == 3 && Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith(WorkMapActivity.class.getName())));
		// Idling the main looper runs any UI work those threads posted before they ended.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The map's markers by their words: a shop's job count, or an area's name and job count. */

	private static List<String> labels(ViewGroup map) {
		// Labels are collected in child order, so they match the indexes that tap and getChildAt
		// use.
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < map.getChildCount(); i++) {
			View marker = map.getChildAt(i);
			// A TextView child gives its own text. Any other child is read as an area marker, so
			// name "黄浦区" and total "5" become "黄浦区 5".
			labels.add(marker instanceof TextView ? ((TextView) marker).getText().toString()
					: ((TextView) marker.findViewById(R.id.districtname)).getText() + " "
							+ ((TextView) marker.findViewById(R.id.totalimg)).getText());
		}
		return labels;
	}

	private static void tap(ViewGroup group, String label) {
		// With duplicate labels, indexOf picks the first child that matches.
		group.getChildAt(labels(group).indexOf(label)).performClick();
	}

	private static View popup() {
		// This is the newest popup window the app has shown, so it must be read right after the
		// click that opened it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void pick(ListView list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			// getView with a null convertView builds a fresh row for each position just to read
			// its name.
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.positionname)).getText().equals(text)) {
				// Every row whose name matches is clicked. The row's position is passed as its id
				// as well.
				list.performItemClick(row, i, i);
			}
		}
	}

	/** The job ids a job list shows, in its order; none before its first page. */
	private static List<Object> jobids(Activity activity) {
		List<Object> ids = new ArrayList<Object>();
		Adapter adapter = ((ListView) activity.findViewById(R.id.joblistview)).getAdapter();
		// Before the first page arrives the list has no adapter, and the method returns an empty
		// list.
		if (adapter != null) {
			// The list's adapter is cast to WrapperListAdapter, and the items are read from the
			// adapter it wraps.
			adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				// Each item is a map, and its "jobid" value is added as it is, without conversion.
				ids.add(((Map<?, ?>) adapter.getItem(i)).get("jobid"));
			}
		}
		return ids;
	}
}
