/*
 * Two tests open a row of user 1's "my" tab through myRow and check the screen it starts. In the
 * interview list, confirming an invitation updates the server and removes the row. The yesterday
 * screen shows six figures.
 */
package com.example.rockstone;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The screens that the rows of the "my" tab open. */
public class MyRowsTest extends AppTest {
	@Test
	public void interviewInvitationIsConfirmed() {
		InterviewAct interviews = next(myRow(R.id.interviewRel), InterviewAct.class);
		ListView list = (ListView) interviews.findViewById(R.id.listview);
		// The adapter counts two entries besides its rows, so 1 + 2 means one invitation.
		assertEquals(1 + 2, list.getAdapter().getCount());
		// Position 1 is the first row after the header.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("服务员", ((TextView) row.findViewById(R.id.tv_jobname)).getText().toString());

		list.performItemClick(row, 1, 1);
		InterviewNoticeAct notice = next(interviews, InterviewNoticeAct.class); // job 3's invitation
		// The date text is split on a space, and its second part is the time.
		assertEquals("陈经理 10:00", ((TextView) notice.findViewById(R.id.linkname)).getText() + " "
				+ ((TextView) notice.findViewById(R.id.date)).getText().toString().split(" ")[1]);
		// The confirm button is on the same row view that was clicked above.
		row.findViewById(R.id.btn_confirm).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.yesBtn).performClick();
		// Confirming sets the resume state of user 1 and job 3 to "3" on the server.
		assertEquals("3", new MyWebServiceHelper().getResumestate("1", "3"));
		// Once confirmed, the invitation leaves the list, which is left with only the two extra
		// entries.
		assertEquals(0 + 2, list.getAdapter().getCount());
	}

	@Test
	public void yesterdaysFiguresShow() {
		YesterdayCountActivity count = next(myRow(R.id.rl_yesterday_count), YesterdayCountActivity.class);
		String figures = "";
		for (int id : new int[] { R.id.tv_browse_count, R.id.tv_contentjob_count, R.id.tv_applying_count,
				R.id.tv_interview_count, R.id.tv_inductioned_count, R.id.tv_work_count }) {
			figures += ((TextView) count.findViewById(id)).getText();
		}
		// The six figures are read in this order and joined with no separators.
		assertEquals("111110", figures);
	}

	/** Taps the row of the "my" tab of user 1. */
	private static MainActivity myRow(int row) {
		loggedIn("13800000001", "1");
		MainActivity main = startApp();
		((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.my);
		// The row must be present and shown before the tap, since the tab's views appear only
		// after the switch.
		waitFor(() -> main.findViewById(row) != null && main.findViewById(row).isShown());
		main.findViewById(row).performClick();
		return main;
	}
}
