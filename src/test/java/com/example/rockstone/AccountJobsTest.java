/*
 * Drives the register, login, logout and settings screens through Robolectric, from a freshly
 * started MainActivity, and checks both the toasts shown and the rows the server stored. Helpers
 * here chain screens: login picks a tab that needs a login, register goes on from there, and setup
 * opens the settings as a logged-in user. Phone is a content provider that each test can install
 * for contacts and SMS, so that picking a contact and reading an incoming code both read the row
 * that the test inserted last.
 */
package com.example.rockstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/** The account and settings jobs, from the app's start. */
public class AccountJobsTest extends AppTest {
	@Test
	public void registerWithCodeFromSmsAndReferrerFromContacts() throws Exception {
		RegisterAct register = register();
		// Each authority gets its own Phone, so the contact row and the SMS row do not overwrite
		// each other.
		Robolectric.setupContentProvider(Phone.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(Phone.class, "sms");
		click(register, R.id.getlinkrecordtv);
		// The contact picker the app asked for; no activity answers it, so the test inserts the
		// contact and hands the result back.
		Intent pick = shadowOf(register).getNextStartedActivity();
		ContentValues contact = new ContentValues();
		contact.put("_id", "7");
		contact.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "13800000002");
		register.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);
		// The result points at the contact's id, and the app reads the number from the contacts
		// provider.
		shadowOf(register).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("13800000002", text(register, R.id.tuijianrenet));

		type(register, R.id.phonenumet, "13911112222");
		click(register, R.id.getindentcodetv);
		assertEquals("验证码发送成功", toast());
		idle();
		// Three seconds of countdown go by; the app must still hold a single SMS observer, not one
		// per tick.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the countdown ticks: one SMS watcher still
		assertEquals(1, shadowOf(register.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).size());
		ContentValues sms = new ContentValues();
		sms.put("body", "您的验证码是" + server.sentCode("13911112222") + "，请勿告诉他人。");
		register.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
		idle();
		assertEquals(server.sentCode("13911112222"), text(register, R.id.indenticodeet));
		type(register, R.id.firinputpwdet, "secret");
		type(register, R.id.secinputpwdet, "secret");
		click(register, R.id.submittv);
		assertEquals("注册成功！", toast());
		JSONArray users = server.table("users");
		JSONObject user = users.getJSONObject(users.length() - 1);
		assertEquals("13911112222", user.getString("phone"));
		assertEquals("secret", user.getString("password"));
		assertEquals("13800000002", user.getString("referrer"));
		// The same form sent again names a number that is now registered, so the refusal toast
		// shows.
		click(register, R.id.submittv); // the server refuses the number now registered
		assertEquals("注册失败，请重试", toast());

		click(register, R.id.agreementtext);
		next(register, AgreementAct.class);
	}

	@Test
	public void registerRefusals() throws Exception {
		RegisterAct register = register();
		// Ten digits, one short of a phone number.
		type(register, R.id.phonenumet, "1391111222");
		click(register, R.id.getindentcodetv);
		assertEquals("请输入11位正确的手机号码", toast());
		// A number the server already holds.
		type(register, R.id.phonenumet, "13800000001");
		click(register, R.id.getindentcodetv);
		assertEquals("此手机号已注册！", toast());
		type(register, R.id.phonenumet, "13911112222");
		click(register, R.id.getindentcodetv);
		type(register, R.id.indenticodeet, "x");
		click(register, R.id.submittv);
		assertEquals("手机号与验证码不匹配", toast());
		type(register, R.id.indenticodeet, server.sentCode("13911112222"));
		type(register, R.id.firinputpwdet, "secret");
		type(register, R.id.secinputpwdet, "secreT1");
		click(register, R.id.submittv);
		assertEquals("两次输入的密码不一致！", toast());
		type(register, R.id.secinputpwdet, "secret");
		// The box starts ticked, so this click unticks it and the submit is refused.
		click(register, R.id.agreechebox);
		click(register, R.id.submittv);
		assertEquals("请勾选阅读并同意软件许可及服务协议", toast());
		// None of the refusals above stored the user.
		assertEquals("0", new MyWebServiceHelper().cterCheckRegist("13911112222"));
	}

	@Test
	public void logInFromMyTab() throws Exception {
		MainActivity main = startApp();
		login(main, R.id.my);
		// Pausing and resuming main plays a return from the login screen without logging in.
		back(main); // left without a login: the home tab again, and no second login screen
		assertNull(shadowOf(main).getNextStartedActivity());
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_tab_group);
		assertEquals(R.id.home, tabs.getCheckedRadioButtonId());
		tabs.check(R.id.my);
		LoginAct login = next(main, LoginAct.class);
		type(login, R.id.phonenumet, "1380000000");
		click(login, R.id.loadbtn);
		assertEquals("请输入11位正确的手机号码", toast());
		type(login, R.id.phonenumet, "13911112222");
		click(login, R.id.loadbtn);
		assertEquals("该手机号尚未注册", toast());
		type(login, R.id.phonenumet, "13800000001");
		int port = Integer.parseInt(server.url().replaceAll(".*:", ""));
		server.stop(); // no network: the registration check gets no number back
		try {
			click(login, R.id.loadbtn);
			assertEquals("该手机号尚未注册", toast());
		} finally {
			// The same port again, because the app keeps the address it read at start and later
			// tests share this static server.
			server = AppServer.start(port);
		}
		type(login, R.id.passwordet, "654321");
		click(login, R.id.loadbtn);
		assertEquals("密码输入错误", toast());
		type(login, R.id.passwordet, "123456");
		// the device's push token, which the server is told of
		login.getSharedPreferences("tokenID", Context.MODE_PRIVATE).edit().putString("token", "device").commit();
		click(login, R.id.loadbtn);
		assertTrue(login.isFinishing());
		assertEquals("device", server.table("users").getJSONObject(0).getString("token_id"));
		// The chat login uses the phone number with a "c" in front.
		assertEquals("c13800000001", EMChatManager.getInstance().getCurrentUser());
		back(main);
		// The user's name on the my tab arrives from a background load after the resume.
		waitFor(() -> "张小明".equals(text(main, R.id.usernameText)));
		assertEquals(R.id.my, tabs.getCheckedRadioButtonId());
	}

	@Test
	public void logInToApply() {
		MainActivity main = startApp();
		// The launch starts HuodongActivity first; taking it here lets the next call see the
		// activity started by the tab click.
		next(main, HuodongActivity.class);
		click(main, R.id.shouyin);
		WorkListActivity list = next(main, WorkListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.joblistview);
		waitFor(() -> rows.getChildCount() > 1);
		// Row 1 is the first job, as row 0 is taken by a header.
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		JobDetailedActivity detail = next(list, JobDetailedActivity.class);
		click(detail, R.id.applybtn);
		// Peeked rather than taken, so that next can still open it and the detail screen can be
		// answered later.
		Intent asked = shadowOf(detail).peekNextStartedActivity();
		LoginAct login = next(detail, LoginAct.class);
		type(login, R.id.phonenumet, "13800000001");
		type(login, R.id.passwordet, "123456");
		click(login, R.id.loadbtn);
		// Even a cancelled result lets the apply go through, because the login is read from what
		// LoginAct stored.
		shadowOf(detail).receiveResult(asked, Activity.RESULT_CANCELED, null);
		click(detail, R.id.applybtn);
		assertEquals("申请成功", toast());
	}

	@Test
	public void logOutFromSettings() {
		MainActivity main = startApp();
		SetupAct setup = setup(main);
		click(setup, R.id.logouttv);
		assertTrue(setup.isFinishing());
		// Answers the screen main started for a result with code 202, which main handles as a
		// logout.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 202, null);
		assertTrue(main.getSharedPreferences("hunttingjobinfo", Context.MODE_PRIVATE).getAll().isEmpty());
		assertEquals(null, EMChatManager.getInstance().getCurrentUser());
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_tab_group);
		assertEquals(R.id.home, tabs.getCheckedRadioButtonId());
		tabs.check(R.id.my);
		next(main, LoginAct.class);
	}

	@Test
	public void settings() throws Exception {
		MainActivity main = startApp();
		// 3072 bytes are 3 KB, the size the settings screen shows.
		Files.write(new File(main.getCacheDir(), "img").toPath(), new byte[3072]);
		SetupAct setup = setup(main);
		assertEquals("version1.0", text(setup, R.id.versiontext));
		assertEquals("3KB", text(setup, R.id.tv_cache));
		click(setup, R.id.cleanCache);
		assertEquals("清除成功", toast());
		assertEquals("0KB", DataCleanManager.getTotalCacheSize(setup));

		click(setup, R.id.checkupdate);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("发现新版本1.1"));

		click(setup, R.id.feedbacktext);
		FeedbackAct feedback = next(setup, FeedbackAct.class);
		// A text of blanks only counts as empty.
		type(feedback, R.id.feedbackContent, "  ");
		click(feedback, R.id.feedbackCommit);
		assertEquals("意见不能为空", toast());
		type(feedback, R.id.feedbackContent, "希望多些兼职");
		click(feedback, R.id.feedbackCommit);
		assertEquals("意见提交成功", toast());
		// A sent text clears the field.
		assertEquals("", text(feedback, R.id.feedbackContent));
		JSONObject sent = server.table("feedbacks").getJSONObject(0);
		assertEquals("13800000001", sent.getString("usertelno"));
		assertEquals("希望多些兼职", sent.getString("fbackcontent"));

		ArrayList<View> about = new ArrayList<View>();
		// The about row is found by its text, having no id used here.
		setup.getWindow().getDecorView().findViewsWithText(about, "关于我们", View.FIND_VIEWS_WITH_TEXT);
		about.get(0).performClick();
		WebView page = (WebView) next(setup, AboutUs.class).findViewById(R.id.aboutusWeb);
		assertEquals("http://wap.jobsite.example/aboutus_c.html", shadowOf(page).getLastLoadedUrl());

		click(setup, R.id.sharebtn);
		ShadowDialog.getLatestDialog().findViewById(R.id.weifriendshare).performClick();
		assertEquals("分享成功", toast());
	}

	/** Logged in, opens the settings from the "my" tab. */
	private static SetupAct setup(MainActivity main) {
		// Stores the login first, so the my tab opens without the login screen.
		loggedIn("13800000001", "1");
		next(main, HuodongActivity.class);
		((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.my);
		// Lets the tab's posted work run before the settings button is clicked.
		idle();
		click(main, R.id.setupImg);
		return next(main, SetupAct.class);
	}

	private static void back(Activity activity) {
		// A pause and resume, as when a screen opened on top of the activity is left.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
	}

	private static RegisterAct register() {
		LoginAct login = login(startApp(), R.id.my);
		click(login, R.id.registsoonvw);
		return next(login, RegisterAct.class);
	}

	/** Plays the phone's SMS inbox and contacts: each query answers the last row inserted. */
	public static class Phone extends ContentProvider {
		/**
		 * One row for every URI of this provider; inserts merge into it key by key, so a later
		 * value replaces an earlier one and other keys stay.
		 */
		private final ContentValues row = new ContentValues();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// With no projection the columns are the row's keys; a projected column the row lacks
			// comes back null.
			String[] columns = projection != null ? projection : row.keySet().toArray(new String[0]);
			MatrixCursor cursor = new MatrixCursor(columns);
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				values[i] = row.get(columns[i]);
			}
			cursor.addRow(values);
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			row.putAll(values);
			// Without this notification an observer on the URI, such as the app's SMS watcher,
			// would never run.
			getContext().getContentResolver().notifyChange(uri, null);
			return uri;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Picks the tab, which asks for a login, and returns the login screen. */
	private static LoginAct login(MainActivity main, int tab) {
		next(main, HuodongActivity.class);
		((RadioGroup) main.findViewById(R.id.main_tab_group)).check(tab);
		return next(main, LoginAct.class);
	}

	private static void click(Activity activity, int id) {
		// performClick runs the click listener, as a tap would, if the view has one.
		activity.findViewById(id).performClick();
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static void idle() {
		// Runs every task already posted to the main looper, without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
