/*
 * Tests the home page, the city choice and the job search flows reached from MainActivity, each
 * starting the app and following the activities it opens. Search results are read through rows(),
 * which waits for the job list's first page and returns the job ids without the header and footer
 * rows. fill() and position() drive a search form's dialogs in this order: title, salary wheel,
 * welfare chips, then an address lookup. helper reaches the same server the app uses, so a test
 * can add subscriptions before the app starts and check afterwards what a search stored.
 */
package com.example.rockstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.example.rockstone.autoListView.XListView;
import com.example.rockstone.selectcity.data.City;
import com.example.rockstone.selectcity.views.BladeView;
import com.example.rockstone.util.Changliang;
import com.example.rockstone.wheel.widget.WheelView;

public class HomeSearchTest extends AppTest {
	/**
	 * The location text that nearby and part-time searches put after the last "+" in their search
	 * summary when no address is picked.
	 */
	static final String HERE = "上海市黄浦区人民大道周边3km";
	private final MyWebServiceHelper helper = new MyWebServiceHelper();

	@Test
	public void homePageShowsBannersCountsAndCompanies() {
		MainActivity main = startApp();
		GridView grid = (GridView) main.findViewById(R.id.gview);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals("今日新增企业数:1", text(main, R.id.addcomcountText));
		assertTrue(text(main, R.id.addjobcountText).startsWith("本周新增职位数:"));
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("...", ((TextView) tile(grid, 0).findViewById(R.id.tvcomname)).getText().toString());

		// Tapping tile 1 opens the company card with that company's id, code and brand image, and
		// the longitude as a double extra.
		grid.performItemClick(tile(grid, 1), 1, 1);
		Intent card = shadowOf(main).getNextStartedActivity();
		assertEquals(CompanyActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("2", card.getStringExtra("comid"));
		assertEquals("WDF", card.getStringExtra("comcode"));
		assertTrue(card.getStringExtra("brandimgpath").endsWith("/img/company.png"));
		assertEquals(121.4737, card.getDoubleExtra("mylongitude", 0), 1e-6);

		// a tapped banner dot moves the banner and lights that dot alone
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.banberviewGroup);
		// Two dots for two banners. Tapping dot 1 must move only the banner pager, leaving
		// viewPager1 at 0, and swap the dot drawables so that c_point_1 marks the chosen dot.
		assertEquals(2, dots.getChildCount());
		dots.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.bannervpger)).getCurrentItem());
		assertEquals(0, ((ViewPager) main.findViewById(R.id.viewPager1)).getCurrentItem());
		assertEquals(R.drawable.c_point_2, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.c_point_1, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
	}

	@Test
	public void leavingTheAppEndsTheHomePagesThreads() {
		// Threads already running home-page code before this app starts are left out, so leftovers
		// from earlier tests cannot pass or fail the check.
		Set<Thread> before = homePageThreads();
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		Set<Thread> started = new HashSet<Thread>();
		// The set grows across polls until at least one new home-page thread is seen. Removing the
		// earlier ones on every poll keeps them out even if they show up again.
		waitFor(() -> {
			started.addAll(homePageThreads());
			started.removeAll(before);
			return !started.isEmpty();
		});
		// Taking the activity through pause, stop and destroy must end every thread seen starting.
		// The wait fails if any of them stays alive.
		app.pause().stop().destroy();
		waitFor(() -> started.stream().noneMatch(Thread::isAlive));
	}

	/** The threads, other than this one, that run code of the home page. */
	private static Set<Thread> homePageThreads() {
		Set<Thread> threads = new HashSet<Thread>();
		Thread.getAllStackTraces().forEach((thread, stack) -> {
			for (StackTraceElement frame : stack) {
				// Matching on the class-name prefix also catches inner and anonymous classes,
				// whose names begin with the outer name and a dollar sign. The set keeps a thread
				// only once, however many of its frames match.
				if (thread != Thread.currentThread() && frame.getClassName().startsWith(HomePageActivty.class.getName())) {
					threads.add(thread);
				}
			}
		});
		return threads;
	}

	@Test
	public void choosesShanghaiOnly() throws Exception {
		MainActivity main = startApp();
		main.findViewById(R.id.cityText).performClick();
		// peek leaves the intent queued for next() and keeps it as the request to answer with the
		// city screen's result below.
		Intent request = shadowOf(main).peekNextStartedActivity();
		SelectCityAct cities = next(main, SelectCityAct.class);
		assertEquals("上海", text(cities, R.id.tv_current_city));
		// The city under tv_city_bj is not open, so tapping it only shows a toast.
		cities.findViewById(R.id.tv_city_bj).performClick();
		assertEquals("目前该城市尚未开通", toast());

		// the A-Z bar's S brings the first city under S to the top
		BladeView blade = (BladeView) cities.findViewById(R.id.citys_bladeview);
		// The bar is read as 26 equal letter slots. 18.5/26 of its height is the middle of the
		// nineteenth slot, which is S.
		blade.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, blade.getHeight() * 18.5f / 26, 0));
		ListView all = (ListView) cities.findViewById(R.id.citys_list);
		waitFor(() -> all.getFirstVisiblePosition() > 0);
		City first = (City) all.getAdapter().getItem(all.getFirstVisiblePosition());
		assertTrue(first.getPinyin().startsWith("s"));

		((EditText) cities.findViewById(R.id.search_edit)).setText("shanghai");
		ListView found = (ListView) cities.findViewById(R.id.search_list);
		waitFor(() -> found.getAdapter().getCount() > 0);
		pick(found, 0);
		// Picking a search hit finishes the city screen with result code 111. Feeding that result
		// back to main sets its city label.
		assertEquals(111, shadowOf(cities).getResultCode());
		assertTrue(cities.isFinishing());
		shadowOf(main).receiveResult(request, 111, shadowOf(cities).getResultIntent());
		assertEquals("上海", text(main, R.id.cityText));

		// a city database left empty: the list says so and closes
		Files.write(new File(main.getFilesDir().getParent(), "city.db").toPath(), new byte[0]);
		// With an empty city.db in the app's data directory, the city screen must report the load
		// failure and close.
		main.findViewById(R.id.cityText).performClick();
		SelectCityAct empty = next(main, SelectCityAct.class);
		assertEquals("城市列表加载失败", toast());
		assertTrue(empty.isFinishing());
	}

	@Test
	public void searchesNearbyByTitleAndPartTimeFromMy() {
		loggedIn("13800000001", "1");
		MainActivity main = startApp();
		main.findViewById(R.id.shouyin).performClick();
		WorkListActivity list = next(main, WorkListActivity.class);
		// The shouyin shortcut lists one job, and its summary is the title plus the nearby
		// location.
		assertEquals(Arrays.asList("1"), rows(list));
		assertEquals("收银员+" + HERE, text(list, R.id.searchParam));

		((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.my);
		waitFor(() -> main.findViewById(R.id.ll_plurality) != null);
		main.findViewById(R.id.ll_plurality).performClick();
		list = next(main, WorkListActivity.class);
		// The ll_plurality entry on the my tab lists these four jobs in this order.
		assertEquals(Arrays.asList("2", "6", "5", "10"), rows(list));
		assertEquals("兼职+" + HERE, text(list, R.id.searchParam));
	}

	@Test
	public void searchesFullTimeAndSubscribes() throws Exception {
		loggedIn("13800000001", "1");
		MainActivity main = startApp();
		SearchfullJobActivity form = fullForm(main);
		CheckBox subscribe = (CheckBox) form.findViewById(R.id.addSubcribesCheck);
		// The subscribe box stays hidden until the form is filled.
		assertEquals(View.INVISIBLE, subscribe.getVisibility());
		fill(form, "服务员", "包吃", "豫园");
		assertEquals("3000-4000", text(form, R.id.salarySelect));
		assertEquals(View.VISIBLE, subscribe.getVisibility());
		subscribe.performClick();
		form.searchClick(null);

		WorkListActivity list = next(form, WorkListActivity.class);
		assertEquals(Arrays.asList("3"), rows(list));
		// The summary joins the title, the salary, each welfare item followed by 、, the job kind
		// and the picked address.
		assertEquals("服务员+￥3000-4000元+包吃、+全职+上海市黄浦区安仁街周边3km", text(list, R.id.searchParam));
		JSONObject added = new JSONArray(helper.getSubcribeCondtion("1")).getJSONObject(0);
		// The ticked box stored a subscription with the chosen title, type auto and the salary
		// range written as min;max.
		assertEquals("服务员 auto 3000;4000", added.get("subjob") + " " + added.get("subaddtype") + " " + added.get("salary"));
	}

	@Test
	public void subscribingKeepsItsLimitsAndProfileThreshold() throws Exception {
		// user 1 already has an auto subscription; two more reach the limit of three
		for (int i = 0; i < 2; i++) {
			// These two plus user 1's existing one make three, and at three the box stays hidden.
			helper.addSubcribeCondtion(new JSONObject().put("cuserid", "1").put("subjob", "厨师")
					.put("subaddtype", "auto").toString());
		}
		loggedIn("13800000001", "1");
		MainActivity main = startApp();
		SearchfullJobActivity form = fullForm(main);
		fill(form, "服务员", "包吃", "豫园");
		assertEquals(View.INVISIBLE, form.findViewById(R.id.addSubcribesCheck).getVisibility());

		// user 2's profile is 17% filled, below 56%: with the box ticked the search runs unsubscribed
		loggedIn("13800000002", "2");
		// loggedIn switches to user 2 while the same main activity keeps running, and the form is
		// opened again for that user.
		form = fullForm(main);
		fill(form, "服务员", "包吃", "豫园");
		form.findViewById(R.id.addSubcribesCheck).performClick();
		form.searchClick(null);
		assertEquals(Arrays.asList("3"), rows(next(form, WorkListActivity.class)));
		main.findViewById(R.id.searchpartjob).performClick();
		SearchpartJobActivity part = next(main, SearchpartJobActivity.class);
		fill(part, "服务员", "包吃", "豫园");
		part.findViewById(R.id.addSubcribesCheck).performClick();
		part.searchClick(null);
		// The part-time search with the same choices finds no job, and neither search stored a
		// subscription for user 2.
		assertEquals(Arrays.asList(), rows(next(part, WorkListActivity.class)));
		assertEquals(0, helper.getSubcribeAllCount("2"));
	}

	@Test
	public void searchesPartTime() {
		MainActivity main = startApp();
		main.findViewById(R.id.searchpartjob).performClick();
		SearchpartJobActivity form = next(main, SearchpartJobActivity.class);
		position(form, "服务员");
		// Picking only a title leaves the subscribe box hidden.
		assertEquals(View.INVISIBLE, form.findViewById(R.id.addSubcribesCheck).getVisibility());
		form.searchClick(null);
		WorkListActivity list = next(form, WorkListActivity.class);
		assertEquals(Arrays.asList("6"), rows(list));
		assertEquals("服务员+兼职+" + HERE, text(list, R.id.searchParam));
	}

	private static SearchfullJobActivity fullForm(MainActivity main) {
		main.findViewById(R.id.searchalljob).performClick();
		return next(main, SearchfullJobActivity.class);
	}

	private static void position(Activity form, String name) {
		form.findViewById(R.id.positionSelect).performClick();
		// The list position is the title's index in Changliang.POSITION_NAME_LIST, so the name
		// must be in that array.
		pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.positionnamelist),
				Arrays.asList(Changliang.POSITION_NAME_LIST).indexOf(name));
	}

	/** Picks the title, a salary of 3000 to 4000 on the wheels, one welfare item and the first place found. */
	private static void fill(Activity form, String title, String welfare, String place) {
		position(form, title);
		form.findViewById(R.id.salarySelect).performClick();
		Dialog salary = ShadowDialog.getLatestDialog();
		((WheelView) salary.findViewById(R.id.id_province)).setCurrentItem(2);
		// Setting the id_province wheel to item 2 before confirming gives the 3000-4000 range that
		// the test expects on the form.
		salary.findViewById(R.id.salaryOk).performClick();
		form.findViewById(R.id.welfareSelect).performClick();
		Dialog chips = ShadowDialog.getLatestDialog();
		// The welfare chip is found by its text before the dialog is confirmed.
		child((ViewGroup) chips.findViewById(R.id.skillViw), welfare).performClick();
		chips.findViewById(R.id.btn_confirm).performClick();
		form.findViewById(R.id.addressText).performClick();
		Dialog address = ShadowDialog.getLatestDialog();
		((EditText) address.findViewById(R.id.addressinput)).setText(place);
		// Typing the place fills the address list, and its first hit is picked.
		pick((ListView) address.findViewById(R.id.addresslist), 0);
	}

	private static View tile(GridView grid, int position) {
		return grid.getAdapter().getView(position, null, grid);
	}

	/** The job ids of the list's big rows, once its first page is in. */
	static List<String> rows(WorkListActivity list) {
		XListView view = (XListView) list.findViewById(R.id.joblistview);
		waitFor(() -> view.getAdapter() != null);
		List<String> ids = new ArrayList<String>();
		// Index 0 is the header and the last index the footer, so ids come from 1 to count-2. A
		// count of 6 yields four ids.
		for (int i = 1; i < view.getAdapter().getCount() - 1; i++) {
			// Each item is a map, and its jobid value becomes the id string.
			ids.add(((Map<?, ?>) view.getAdapter().getItem(i)).get("jobid").toString());
		}
		return ids;
	}

	static void pick(ListView view, int position) {
		// The row view is built from the adapter and passed with the position as both position and
		// id, so listeners reading either get the same index.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
	}

	/** The child of the group that shows the text. */
	static View child(ViewGroup group, String text) {
		// Scans from index 0 until a child's text matches. The group must hold such a child, and
		// every child scanned must be a TextView.
		for (int i = 0;; i++) {
			if (((TextView) group.getChildAt(i)).getText().toString().equals(text)) {
				return group.getChildAt(i);
			}
		}
	}
}
