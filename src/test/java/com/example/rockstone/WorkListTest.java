/*
 * Opens the job list from a home shortcut and checks four things: how each filter narrows the
 * list, how pulling down and the footer load more pages, that applying asks for a login first, and
 * that it asks for a fuller profile. filter clicks a filter button and returns its popup's
 * content. apply clicks the apply button on the row the adapter builds at position 1. Filters stay
 * in force, so each result is a subset of the one before.
 */
package com.example.rockstone;

import static com.example.rockstone.HomeSearchTest.HERE;
import static com.example.rockstone.HomeSearchTest.child;
import static com.example.rockstone.HomeSearchTest.pick;
import static com.example.rockstone.HomeSearchTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.example.rockstone.autoListView.XListView;


public class WorkListTest extends AppTest {
	@Test
	public void refinesTheListWithEachFilter() {
		WorkListActivity list = nearby(startApp(), R.id.fujin);
		// Job ids in order of distance from the point, nearest first, as the server's search sorts
		// them.
		assertEquals(Arrays.asList("11", "2", "1", "6", "5", "4", "3", "10", "8", "7"), rows(list));
		ViewFlipper rows = (ViewFlipper) list.findViewById(R.id.viewflipper);
		list.findViewById(R.id.changelist).performClick();
		// changelist flips the ViewFlipper to child 1, the small rows.
		assertEquals(1, rows.getDisplayedChild());

		filter(list, R.id.jobtypeSelect).findViewById(R.id.jianzhitext).performClick();
		assertEquals(Arrays.asList("2", "6", "5", "10"), rows(list));
		// the small rows stay, and the toggle brings the big ones back
		assertEquals(1, ((ViewFlipper) list.findViewById(R.id.viewflipper)).getDisplayedChild());
		list.findViewById(R.id.changelist).performClick();
		assertEquals(0, ((ViewFlipper) list.findViewById(R.id.viewflipper)).getDisplayedChild());

		filter(list, R.id.jobCheckedSelect).findViewById(R.id.yiyanzhengText).performClick();
		assertEquals(Arrays.asList("2", "6"), rows(list));
		filter(list, R.id.salarySelect).findViewById(R.id.salaryOk).performClick();
		assertEquals(Arrays.asList("2"), rows(list));
		View welfare = filter(list, R.id.welfareSelect);
		child((ViewGroup) welfare.findViewById(R.id.skillViw), "包吃").performClick();
		welfare.findViewById(R.id.btn_confirm).performClick();
		// Job 2 offers 包吃, so the welfare filter leaves it in place.
		assertEquals(Arrays.asList("2"), rows(list));
		pick((ListView) filter(list, R.id.positionSelect).findViewById(R.id.positionnamelist), 4);
		// The position name at index 4 is in none of the remaining jobs, so the list empties and
		// noData shows.
		assertEquals(Collections.emptyList(), rows(list));
		assertEquals(View.VISIBLE, list.findViewById(R.id.noData).getVisibility());
		// searchParam joins the chosen position, salary, welfare, verification and job type with
		// "+" and ends with the place.
		assertEquals("服务员+￥1000-2000元+包吃、+已验证+兼职+" + HERE, text(list, R.id.searchParam));
	}

	@Test
	public void refreshesAndLoadsMore() throws Exception {
		WorkListActivity list = nearby(startApp(), R.id.fujin);
		assertEquals(10, rows(list).size());
		JSONArray jobs = server.table("jobs");
		for (int i = 20; i < 40; i++) {
			// Twenty copies of job 0 with ids 20 to 39, so the table grows from 10 to 30 jobs.
			jobs.put(new JSONObject(jobs.getJSONObject(0).toString()).put("jobid", String.valueOf(i)));
		}
		// pulling the list down reloads its first page, now 20 of 30 jobs
		XListView view = (XListView) list.findViewById(R.id.joblistview);
		for (int y : new int[] { 0, 300, 600 }) {
			// y = 0 and 300 give ACTION_MOVE and y = 600 gives ACTION_UP, a 600 px downward pull
			// ending in a release.
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, y < 600 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 5, y, 0));
		}
		// Idling the main looper for a second lets the refresh's delayed results post.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(20, rows(list).size());
		view.findViewById(R.id.xlistview_footer_content).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(30, rows(list).size());
		// Once all 30 jobs are shown, the footer hides.
		assertEquals(View.GONE, view.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void appliesAfterLoggingInFromTheList() throws Exception {
		WorkListActivity list = nearby(startApp(), R.id.shouyin);
		apply(list);
		// peek leaves the intent queued so next can still take the LoginAct. The intent is kept to
		// send its result back later.
		Intent request = shadowOf(list).peekNextStartedActivity();
		LoginAct login = next(list, LoginAct.class);
		((EditText) login.findViewById(R.id.phonenumet)).setText("13800000001");
		((EditText) login.findViewById(R.id.passwordet)).setText("123456");
		login.findViewById(R.id.loadbtn).performClick();
		assertTrue(login.isFinishing());
		// The list gets the login's result back. The next apply then goes through as user 1.
		shadowOf(list).receiveResult(request, Activity.RESULT_CANCELED, null);

		apply(list);
		assertEquals("申请成功", toast());
		// The server now holds user 1's application for job 1.
		assertEquals("1", new MyWebServiceHelper().checkExistyp("1", "1"));
		apply(list);
		// The server refuses a second application for the same user and job.
		assertEquals("您已申请过该职位", toast());
	}

	@Test
	public void asksForAFullerProfileBeforeApplying() {
		// User 2 has too little profile to apply.
		loggedIn("13800000002", "2");
		WorkListActivity list = nearby(startApp(), R.id.shouyin);
		apply(list);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("申请职位需要先完善个人资料，是否立即去完善？", ((TextView) ask.findViewById(R.id.messContent)).getText().toString());
		ask.findViewById(R.id.yesBtn).performClick();
		Intent profile = shadowOf(list).getNextStartedActivity();
		assertEquals(PerfectinfoAct.class.getName(), profile.getComponent().getClassName());
		// The profile screen opens for the applying user, id 2.
		assertEquals("2", profile.getStringExtra("userid"));
	}

	/** The list of a job-title shortcut on the home page. */
	private static WorkListActivity nearby(MainActivity main, int shortcut) {
		main.findViewById(shortcut).performClick();
		WorkListActivity list = next(main, WorkListActivity.class);
		rows(list);
		return list;
	}

	/** Opens the filter and returns the content of its popup. */
	private static View filter(WorkListActivity list, int id) {
		list.findViewById(id).performClick();
		// Same lookup as ProfileTest's popup: the latest popup window shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** 申请 on the first big row. */
	private static void apply(WorkListActivity list) {
		XListView view = (XListView) list.findViewById(R.id.joblistview);
		// A null convertView makes the adapter build a fresh row, whose apply button is clicked.
		view.getAdapter().getView(1, null, view).findViewById(R.id.applybtn).performClick();
	}
}
