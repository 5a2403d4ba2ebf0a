/*
 * Drives the contacts tab and the recommendation screens through Robolectric: a phone book upload
 * that fills the A-Z friends list, leaving the tab while an upload runs, the customer-service row,
 * and the job filters, applying and detail of the recommended jobs, of all shops and of one shop
 * found on the map. The helpers open filter popups, read list rows after the list's header, pull a
 * list down and install fake phone books under a contacts authority. Each test first stores a
 * login and starts the app, then waits for the server's answers before checking.
 */
package com.example.rockstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.example.rockstone.chatActivity.ChatActivity;
import com.example.rockstone.wheel.widget.WheelView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The contacts tab (phone book, friends A-Z, customer service) and the recommended jobs, of all shops and of one. */
public class ContactsRecommendTest extends AppTest {

	@Test
	public void uploadedPhoneBookGivesFriendsAToZ() {
		// a user of the app whose name the phone book gives: 安阿姨
		new MyWebServiceHelper().cterphoneRegist("{'cregistnum':'13900000005','cpassword':'123456'}");
		loggedIn("13800000002", "2");
		MainActivity main = startApp();
		ListView friends = (ListView) StartTest.tab(main, R.id.message, R.id.row_contact);
		// Before any upload the list holds three rows.
		waitFor(() -> friends.getCount() == 3);
		main.findViewById(R.id.addfriends).performClick();
		assertEquals("请先上传通讯录", toast());

		// A phone book with only a landline number gives no mobile number to upload.
		phoneBook("com.android.contacts", "公司", "021-63211234");
		upload(main);
		assertEquals("对不起，您的通讯录中没有符合条件的手机号码", toast());

		// Numbers may carry spaces; 13800000001 belongs to a registered user, while 13700000003
		// does not.
		phoneBook("com.android.contacts", "小明", "138 0000 0001", "王师傅", "13700000003", "公司", "021-63211234");
		// A second authority adds a contact of its own, which the upload also reads.
		phoneBook("icc", "安阿姨", "139 0000 0005");
		upload(main);
		waitFor(() -> "通讯录上传完成".equals(toast()));
		// Two fixed rows come first, then friends by letter, then the total row.
		assertEquals(List.of("客服", "消息通知", "安阿姨", "张小明", "total_friends"), names(friends));
		assertEquals(View.GONE, main.findViewById(R.id.uploadPhonebooksLiner).getVisibility());

		View sidebar = main.findViewById(R.id.sidebar);
		// The Sidebar maps 25.5/27 of its height to slot 25, the Z, whose section starts at the
		// fourth row, 张小明.
		float z = sidebar.getHeight() * 25.5f / 27;
		sidebar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, z, 0));
		assertEquals(3, friends.getSelectedItemPosition());

		((EditText) main.findViewById(R.id.query)).setText("小明");
		waitFor(() -> names(friends).equals(List.of("张小明")));

		main.findViewById(R.id.addfriends).performClick();
		AddFriendsActivity book = next(main, AddFriendsActivity.class);
		// The three contacts with mobile numbers, the landline left out.
		assertEquals(3, ((ListView) book.findViewById(R.id.row_phonebooks)).getCount());
	}

	/** The tab left (a logout) while the phone book uploads: the upload is done, its answer dropped. */
	@Test
	public void phoneBookUploadedWhenTheTabIsLeft() throws Exception {
		loggedIn("13800000002", "2");
		MainActivity main = startApp();
		ListView friends = (ListView) StartTest.tab(main, R.id.message, R.id.row_contact);
		waitFor(() -> friends.getCount() == 3);
		phoneBook("com.android.contacts", "小明", "13800000001");
		upload(main);
		// Leaves the tab, whose fragment the next line removes at once.
		main.onFOneBtnClick();
		main.getSupportFragmentManager().executePendingTransactions();
		// The upload runs on a thread whose class is nested in MailListActivity, named with its
		// name and a "$"; joining it waits for the upload to end.
		for (Thread t : Thread.getAllStackTraces().keySet()) { // the upload's thread
			if (t.getClass().getName().startsWith(MailListActivity.class.getName())) {
				t.join();
			}
		}
		// The upload's answer, posted to the main looper after the tab is gone, runs here and must
		// not break the app.
		shadowOf(Looper.getMainLooper()).idle();
		JSONArray book = server.table("phonebooks");
		assertEquals("13800000001", book.getJSONObject(book.length() - 1).getString("cellphonenum"));
	}

	@Test
	public void customerServiceRowAsksForService() {
		loggedIn("13800000001", "1");
		MainActivity main = startApp();
		ListView friends = (ListView) StartTest.tab(main, R.id.message, R.id.row_contact);
		// User 1 has four rows where user 2 has three.
		waitFor(() -> friends.getCount() == 4);
		// Row 0 is the customer-service row; the click needs no view.
		friends.performItemClick(null, 0, 0);
		ChatActivity chat = next(main, ChatActivity.class);
		assertEquals("00012345678", text(chat, R.id.name));
		// Opening the chat sends a command message to the service's number, which is also shown in
		// the chat list.
		EMMessage request = EMChatManager.getInstance().getConversation("00012345678").getLastMessage();
		assertEquals(EMMessage.Type.CMD, request.getType());
		assertEquals("在请求客服", ((CmdMessageBody) request.getBody()).action);
		assertTrue(StartTest.texts(chat.findViewById(R.id.list)).contains("在请求客服"));
	}

	@Test
	public void recommendedJobsFilteredAppliedForAndOpened() {
		MainActivity main = recommendTab("13800000001", "1");
		ListView jobs = (ListView) main.findViewById(R.id.joblistview);
		// The first toggle shows rows without an apply button; the second brings the button back.
		main.findViewById(R.id.changelist).performClick();
		assertNull(row(jobs, 0).findViewById(R.id.appbtn));
		main.findViewById(R.id.changelist).performClick();
		row(jobs, 0).findViewById(R.id.appbtn).performClick();
		assertEquals("申请成功", toast());
		// A second application for the same job is refused.
		row(jobs, 0).findViewById(R.id.appbtn).performClick();
		assertEquals("您已申请过该职位", toast());

		ListView names = popup(main, R.id.positionSelect).findViewById(R.id.positionnamelist);
		// Position 4 of the name list.
		names.performItemClick(names.getAdapter().getView(4, null, names), 4, 4); // 服务员
		assertEquals(List.of("3"), ids(jobs));
		popup(main, R.id.jobtypeSelect).findViewById(R.id.jianzhitext).performClick();
		// The job type left no job, so the empty view shows.
		assertEquals(List.of(), ids(jobs));
		assertEquals(View.VISIBLE, main.findViewById(R.id.noData).getVisibility());
		names = popup(main, R.id.positionSelect).findViewById(R.id.positionnamelist);
		names.performItemClick(names.getAdapter().getView(0, null, names), 0, 0); // 全部
		assertEquals(List.of("5"), ids(jobs));
		assertEquals(View.GONE, main.findViewById(R.id.noData).getVisibility());
		popup(main, R.id.jobtypeSelect).findViewById(R.id.quanbuText).performClick();
		View salary = popup(main, R.id.salarySelect);
		((WheelView) salary.findViewById(R.id.id_province)).setCurrentItem(2);
		salary.findViewById(R.id.salaryOk).performClick();
		assertEquals(List.of("5", "3"), ids(jobs));
		View welfare = popup(main, R.id.welfareSelect);
		click(welfare, "包吃");
		welfare.findViewById(R.id.welfareOk).performClick();
		assertEquals(List.of("3"), ids(jobs));
		assertTrue(text(main, R.id.searchParam).startsWith("￥3000-4000元+包吃"));

		// A 300 px drag from the top reaches the refresh header at position 0.
		pullDown(jobs);
		TextView hint = jobs.getAdapter().getView(0, null, jobs).findViewById(R.id.xlistview_header_hint_textview);
		assertEquals("正在加载...", hint.getText().toString());
		// After a second the refresh ends, its hint goes back, and the filtered list stays.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("下拉刷新", hint.getText().toString());
		assertEquals(List.of("3"), ids(jobs));
		// The position counts the header, so this clicks the first job.
		jobs.performItemClick(row(jobs, 0), jobs.getHeaderViewsCount(), 0);
		assertEquals("服务员", text(next(main, JobDetailedActivity.class), R.id.jobname));
	}

	@Test
	public void shopsRecommendedJobsFromTheMap() {
		MainActivity main = recommendTab("13800000001", "1");
		RecommendWorkByShopActivty shop = shopOnMap(main);
		ListView jobs = (ListView) shop.findViewById(R.id.joblistview);
		assertEquals(List.of("5"), ids(jobs));
		// The job type here leaves the shop with no job.
		popup(shop, R.id.jobtypeSelect).findViewById(R.id.quanzhitext).performClick();
		assertEquals(List.of(), ids(jobs));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.noData).getVisibility());
		popup(shop, R.id.jobtypeSelect).findViewById(R.id.quanbuText).performClick();
		assertEquals(View.GONE, shop.findViewById(R.id.noData).getVisibility());
		row(jobs, 0).findViewById(R.id.appbtn).performClick();
		assertEquals("申请成功", toast());
		row(jobs, 0).findViewById(R.id.appbtn).performClick();
		assertEquals("您已申请过该职位", toast());
		jobs.performItemClick(row(jobs, 0), jobs.getHeaderViewsCount(), 0);
		assertEquals("送餐员", text(next(shop, JobDetailedActivity.class), R.id.jobname));
	}

	/** User 2's profile is 17% filled: applying asks to fill it first. */
	@Test
	public void applyingNeedsAFilledProfile() {
		MainActivity main = recommendTab("13800000002", "2");
		ListView jobs = (ListView) main.findViewById(R.id.joblistview);
		row(jobs, 0).findViewById(R.id.appbtn).performClick();
		// Confirms the dialog that asks to fill the profile.
		ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(PerfectinfoAct.class.getName(), profile.getComponent().getClassName());
		assertEquals("2", profile.getStringExtra("userid"));
	}

	/** The app on the recommendation tab of the user, with the jobs loaded. */
	private static MainActivity recommendTab(String phone, String cuserid) {
		loggedIn(phone, cuserid);
		MainActivity main = startApp();
		ListView jobs = (ListView) StartTest.tab(main, R.id.recommendwork, R.id.joblistview);
		// Three or more jobs mean the list has loaded from the server.
		waitFor(() -> ids(jobs).size() >= 3);
		return main;
	}

	/** Opens the map from the recommendation tab and its first shop marker. */
	private static RecommendWorkByShopActivty shopOnMap(MainActivity main) {
		main.findViewById(R.id.showmap).performClick();
		RecommendworkMapActivity map = next(main, RecommendworkMapActivity.class);
		((ViewGroup) map.findViewById(R.id.bmapView)).getChildAt(0).performClick();
		return next(map, RecommendWorkByShopActivty.class);
	}

	private static List<Object> ids(ListView jobs) {
		return StartTest.rows(jobs, "jobid");
	}

	private static View row(ListView list, int position) {
		// Adds the headers, so position 0 is the first data row, e.g. adapter position 1 with one
		// header.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	/** Opens the filter popup of the anchor and gives its content. */
	private static View popup(Activity screen, int anchor) {
		screen.findViewById(anchor).performClick();
		// The content of the newest popup window shown in the application.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void click(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		// Takes the first view whose text contains the given text.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/** Pulls the list down and lets go. */
	private static void pullDown(ListView list) {
		// Down at y 0, a move to y 300, then up at the same place: a 300 px pull.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
	}

	/** The names the contact list shows, the total row by its user name. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			// Each row as its item's toString, which is how the total row shows its user name.
			names.add(list.getItemAtPosition(i).toString());
		}
		return names;
	}

	/** Asks the contacts tab to upload the phone book and confirms. */
	private static void upload(MainActivity main) {
		main.findViewById(R.id.uploadBtn).performClick();
		// Confirms the dialog the upload button opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();
	}

	/** The phone's contacts under the authority: name, number, name, number... */
	private static void phoneBook(String authority, String... rows) {
		// Replaces whatever provider the authority had; each query answers every name and number
		// pair, whatever the URI or selection.
		ShadowContentResolver.registerProviderInternal(authority, new ContentProvider() {
			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(projection);
				for (int i = 0; i < rows.length; i += 2) {
					// Two values per row, so the projection must have two columns, name then
					// number, and the rows must come in pairs.
					cursor.addRow(new Object[] { rows[i], rows[i + 1] });
				}
				return cursor;
			}

			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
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
		});
	}
}
