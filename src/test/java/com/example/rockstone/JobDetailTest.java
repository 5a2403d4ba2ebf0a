/*
 * Tests JobDetailedActivity as reached from a home shortcut's job list. detail() starts the app,
 * opens the list and taps a row, and each test then drives the detail screen's buttons, dialogs
 * and pictures. helper reads the server afterwards to confirm what a screen recorded: browsing and
 * contact history, collections and applications. firstJob() takes the first job id of a returned
 * page. res() and texts() turn drawables into resource ids and several text views into one string,
 * so a single assertion can check many views.
 */
package com.example.rockstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.example.rockstone.autoListView.XListView;
import com.example.rockstone.chatActivity.ChatActivity;
import com.example.rockstone.dialog.ShareDialog;

public class JobDetailTest extends AppTest {
	private final MyWebServiceHelper helper = new MyWebServiceHelper();

	@Test
	public void showsJobApplicantsStateAndPictures() throws Exception {
		loggedIn("13800000001", "1");
		JobDetailedActivity d = detail(R.id.fuwu, 2);
		// Five views joined by spaces: title, welfare, salary, company and the brecommbnum view.
		assertEquals("服务员 包吃、包住 3500-5000元/月 味道坊餐饮管理有限公司 李小红-小红", texts(d, R.id.jobname, R.id.welfare,
				R.id.salary, R.id.tvcompany, R.id.brecommbnum));
		assertEquals(R.drawable.c_job_state_c2, res(((ImageView) d.findViewById(R.id.imgstate)).getDrawable()));
		// Opening job 3 makes it the first job in user 1's browsing history.
		assertEquals("3", firstJob(helper.getBrowsejobByUserid("1", 0, 20)));
		GridView people = (GridView) d.findViewById(R.id.peopledGride);
		// The applicant's head image name is expanded to a full server URL. The test then waits
		// for the picture to load at width 64.
		assertEquals(MyWebServiceHelper.SERVER + "/headimgfile/head.png",
				((Map<?, ?>) people.getAdapter().getItem(0)).get("userheadimg"));
		ImageView head = (ImageView) people.getChildAt(0).findViewById(R.id.imghead);
		waitFor(() -> head.getDrawable() != null && head.getDrawable().getIntrinsicWidth() == 64);
		assertEquals("张小明", ((TextView) people.getChildAt(0).findViewById(R.id.appusername)).getText());

		ViewGroup dots = (ViewGroup) d.findViewById(R.id.viewGroup);
		ViewPager pictures = (ViewPager) d.findViewById(R.id.shopimgViewpage);
		// Tapping dot 1 then dot 0 checks both directions: the pager follows the dot, the tapped
		// dot gets c_point_1 and the other gets c_point_2.
		for (int tapped : new int[] { 1, 0 }) {
			dots.getChildAt(tapped).performClick();
			assertEquals(tapped, pictures.getCurrentItem());
			assertEquals(R.drawable.c_point_1, res(dots.getChildAt(tapped).getBackground()));
			assertEquals(R.drawable.c_point_2, res(dots.getChildAt(1 - tapped).getBackground()));
		}
	}

	@Test
	public void similarJobsRefreshLoadMoreAndOpen() throws Exception {
		loggedIn("13800000001", "1");
		JobDetailedActivity d = detail(R.id.fuwu, 2);
		XListView like = (XListView) d.findViewById(R.id.likejoblist);
		ListAdapter rows = like.getAdapter();
		// The header and footer views are built once, before the gestures, so the same views can
		// be checked after each change.
		View header = rows.getView(0, null, like), footer = rows.getView(rows.getCount() - 1, null, like);
		// A press at the top, dragged 400 pixels down and released, pulls the header out and
		// starts a refresh, which shows its progress bar.
		like.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		like.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
		like.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
		assertEquals(View.VISIBLE, header.findViewById(R.id.xlistview_header_progressbar).getVisibility());
		// Advancing the main looper by a second lets the refresh finish and hide the bar. The
		// footer tap likewise ends with its hint text reset.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, header.findViewById(R.id.xlistview_header_progressbar).getVisibility());
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("查看更多", texts(footer, R.id.xlistview_footer_hint_textview));
		// The header, one similar job and the footer make three rows.
		assertEquals(3, rows.getCount());

		like.performItemClick(rows.getView(1, null, like), 1, 0);
		JobDetailedActivity similar = next(d, JobDetailedActivity.class);
		assertEquals("服务员 兼职", texts(similar, R.id.jobname, R.id.jproperty));
		// Opening the similar job puts job 6 first in the browsing history.
		assertEquals("6", firstJob(helper.getBrowsejobByUserid("1", 0, 20)));
	}

	@Test
	public void loggedOutLogsInThenAppliesOnce() {
		JobDetailedActivity d = detail(R.id.shouyin, 1);
		IntentForResult login = null;
		// With no login, each of these four buttons starts LoginAct for request 101. login keeps
		// the last request, which then drives the login.
		for (int id : new int[] { R.id.collectionimg, R.id.phoneimg, R.id.sendIMtext, R.id.applybtn }) {
			d.findViewById(id).performClick();
			login = shadowOf(d).getNextStartedActivityForResult();
			assertEquals(LoginAct.class.getName() + " 101", login.intent.getComponent().getClassName() + " "
					+ login.requestCode);
		}
		LoginAct loginAct = Robolectric.buildActivity(LoginAct.class, login.intent).setup().get();
		((TextView) loginAct.findViewById(R.id.phonenumet)).setText("13800000001");
		((TextView) loginAct.findViewById(R.id.passwordet)).setText("123456");
		loginAct.findViewById(R.id.loadbtn).performClick();
		assertTrue(loginAct.isFinishing());
		// Even a cancelled result with no data makes the detail reload for the logged-in user,
		// whose collected job shows c_job_collection_b.
		shadowOf(d).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		assertEquals(R.drawable.c_job_collection_b, res(((ImageView) d.findViewById(R.id.collectionimg)).getDrawable()));

		d.findViewById(R.id.applybtn).performClick();
		assertEquals("申请成功", toast());
		// A successful application adds the user to the applicant grid, making two entries. A
		// second try is refused.
		assertEquals(2, ((GridView) d.findViewById(R.id.peopledGride)).getAdapter().getCount());
		d.findViewById(R.id.applybtn).performClick();
		assertEquals("您已申请过该职位", toast());
	}

	@Test
	public void thinProfileIsSentToPerfectinfo() {
		loggedIn("13800000002", "2");
		JobDetailedActivity d = detail(R.id.shouyin, 1);
		d.findViewById(R.id.applybtn).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// User 2's profile is too thin to apply, so a dialog asks first, and yes opens
		// PerfectinfoAct with that user's id.
		assertEquals("申请职位需要先完善个人资料，是否立即去完善？", ((TextView) ask.findViewById(R.id.messContent)).getText().toString());
		ask.findViewById(R.id.yesBtn).performClick();
		assertEquals("2", next(d, PerfectinfoAct.class).getIntent().getStringExtra("userid"));
	}

	@Test
	public void collectAndUncollect() {
		loggedIn("13800000001", "1");
		JobDetailedActivity d = detail(R.id.shouyin, 1);
		ImageView collect = (ImageView) d.findViewById(R.id.collectionimg);
		collect.performClick();
		// User 1 starts with job 1 collected, so the first tap removes it. The toast, the drawable
		// name and the stored count are checked together, and the second tap restores them.
		assertEquals("取消收藏 c_job_collection_a 0", toast() + " "
				+ d.getResources().getResourceEntryName(res(collect.getDrawable())) + " " + helper.isCollected("1", "1"));
		collect.performClick();
		assertEquals("收藏成功 c_job_collection_b 1", toast() + " "
				+ d.getResources().getResourceEntryName(res(collect.getDrawable())) + " " + helper.isCollected("1", "1"));
	}

	@Test
	public void contactByPhoneSmsAndChat() throws Exception {
		loggedIn("13800000001", "1");
		JobDetailedActivity d = detail(R.id.shouyin, 1);
		d.findViewById(R.id.phoneimg).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertEquals("13900000001", ((TextView) sheet.findViewById(R.id.tv_joblinkphone)).getText().toString());
		// Opening the phone sheet records job 1 in user 1's contact list before any call is made.
		assertEquals("1", firstJob(helper.getContactJobList("{\"cuserid\":\"1\"}", 0, 20)));
		sheet.findViewById(R.id.tv_call).performClick();
		Intent call = shadowOf(d).getNextStartedActivity();
		sheet.findViewById(R.id.tv_message).performClick();
		Intent sms = shadowOf(d).getNextStartedActivity();
		// Call uses ACTION_VIEW on a tel: URI and message uses ACTION_SENDTO on smsto:, both with
		// the recruiter's number.
		assertEquals(Intent.ACTION_VIEW + " tel:13900000001 " + Intent.ACTION_SENDTO + " smsto:13900000001",
				call.getAction() + " " + call.getData() + " " + sms.getAction() + " " + sms.getData());

		d.findViewById(R.id.sendIMtext).performClick();
		Intent chat = next(d, ChatActivity.class).getIntent();
		// The chat opens with the recruiter's number prefixed by b as userId, and with chatType 1.
		assertEquals("b13900000001 1", chat.getStringExtra("userId") + " " + chat.getIntExtra("chatType", 0));
	}

	@Test
	public void chatNeedsTheRecruitersChat() {
		loggedIn("13800000001", "1");
		detail(R.id.fuwu, 1).findViewById(R.id.sendIMtext).performClick();
		// The recruiter of the fuwu list's first job has no chat, so a toast is shown and no chat
		// opens.
		assertEquals("该联系人暂未开通在线聊天功能，请选择其他联系方式", toast());
	}

	@Test
	public void shareTheJob() throws Exception {
		JobDetailedActivity d = detail(R.id.shouyin, 1);
		ViewGroup bar = (ViewGroup) d.findViewById(R.id.collectionimg).getParent();
		// The share button is found by position: it is the view right after the collection icon in
		// the same bar.
		bar.getChildAt(bar.indexOfChild(d.findViewById(R.id.collectionimg)) + 1).performClick();
		ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
		// The share text sits in ShareDialog's private content field, which is read by reflection.
		Field content = ShareDialog.class.getDeclaredField("content");
		content.setAccessible(true);
		assertEquals("公司：申城优选超市有限公司\n电话：13900000001\n职位：收银员\n地址：上海市黄浦区南京东路300号",
				((FrontiaSocialShareContent) content.get(share)).getContent());
		share.findViewById(R.id.weifriendshare).performClick();
		assertEquals("分享成功", toast());
	}

	@Test
	public void opensTheCompanyCard() {
		JobDetailedActivity d = detail(R.id.shouyin, 1);
		((View) d.findViewById(R.id.companyid).getParent()).performClick();
		CompanyActivity card = next(d, CompanyActivity.class);
		// Tapping the company line's parent opens the card with the company id and the position,
		// which are passed here as strings.
		assertEquals("1 121.4737 31.2304", card.getIntent().getStringExtra("comid") + " "
				+ card.getIntent().getStringExtra("mylongitude") + " " + card.getIntent().getStringExtra("mylatitude"));
		assertEquals("申城优选超市有限公司", ((TextView) card.findViewById(R.id.tvcompanyname)).getText().toString());
	}

	/** From the start, a home shortcut's job list, then the job in that row (1 is the first; 0, the header). */
	private static JobDetailedActivity detail(int shortcut, int row) {
		MainActivity main = startApp();
		main.findViewById(shortcut).performClick();
		WorkListActivity list = next(main, WorkListActivity.class);
		XListView rows = (XListView) list.findViewById(R.id.joblistview);
		// With the header at 0 and the footer at the end, row r is loaded once the count exceeds
		// r+1. For row 2 the count must reach 4.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > row + 1);
		// The row view is built from the adapter, so the click carries a view even before layout.
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, 0);
		return next(list, JobDetailedActivity.class);
	}

	/** The texts of the views, joined by spaces. */
	private static String texts(Object in, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			// in may be an activity or a view. Each id is looked up in it and must name a
			// TextView.
			View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
			// A space goes before every text but the first.
			s.append(s.length() > 0 ? " " : "").append(((TextView) v).getText());
		}
		return s.toString();
	}

	private static int res(android.graphics.drawable.Drawable drawable) {
		// Robolectric's shadow keeps the resource id a drawable was loaded from, which lets icons
		// be compared by id.
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static String firstJob(String page) throws Exception {
		// The page is JSON with a datas array, and the first entry's jobid is returned. The tests
		// expect the job touched most recently to be there.
		return new JSONObject(page).getJSONArray("datas").getJSONObject(0).getString("jobid");
	}
}
