/*
 * Tests cover the "my" tab of a logged-in user and the record screens it opens: collections,
 * browse history, applications, contacted jobs, entry notices and subscriptions. Each test logs in
 * through my, opens a screen with open, reads rows by building each row view from the adapter,
 * answers confirm dialogs with answer, and checks toasts, row texts, started intents and the
 * server's state. Server data is changed or read through the helper field or straight through
 * server.table, either before a screen opens or while it is open, to set up a case. copies and
 * loadMore work as a pair to test paging: copies clones a row under new keys, and loadMore taps
 * the list footer and waits out its delay.
 */
package com.example.rockstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.rockstone.chatActivity.ChatActivity;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user's records reached from the "my" tab, and the tab's own figures. */
public class MyRecordsTest extends AppTest {
	/**
	 * JUnit builds a new test instance for each test, so each test has its own helper.
	 */
	private final MyWebServiceHelper helper = new MyWebServiceHelper();

	@Test
	public void myTabShowsCountsAndRefreshes() {
		MainActivity main = my("13800000001", "1");
		// The counts fill in after the tab opens, so the test waits for the first one before
		// reading the rest.
		waitFor(() -> text(main, R.id.tvapplycount).equals("5"));
		// texts joins the five counts, each followed by a space.
		assertEquals("1 1 1 3 2 ", texts(main, R.id.tvinterviewcount, R.id.tvmessagecount, R.id.tventrycount,
				R.id.tvcheckcount, R.id.tvcontactcount));
		assertEquals("今日被浏览:2次 被作为推荐人:1次 ", texts(main, R.id.tv_browsecount, R.id.tv_recommed));
		// width reads the bitmap that is actually drawn, so 64 pixels identifies the image that
		// was loaded.
		assertEquals(64, width(main, R.id.userhead_img)); // the server's head image, not the layout's

		// An application is added on the server directly, so only the refresh can raise the count
		// from 5 to 6.
		helper.addBcRelation("{\"jobid\":\"1\",\"cuserid\":\"1\",\"applytype\":\"manual\"}");
		main.findViewById(R.id.refreshPage).performClick();
		assertEquals("刷新成功", toast());
		waitFor(() -> text(main, R.id.tvapplycount).equals("6"));
	}

	@Test
	public void collectionsRemovedAfterConfirm() {
		MainActivity main = my("13800000001", "1");
		CollectionJobActivity collections = open(main, R.id.collectionBtn, CollectionJobActivity.class);
		// Each pager page holds its own list, and page 0 is the company collections.
		ListView companies = page(collections, R.id.contactviewPager, 0, R.id.listview);
		assertEquals("味道坊餐饮管理有限公司 ", rows(companies, R.id.companyname));
		// Switching the tab makes sure the second page's list is filled before it is read.
		collections.findViewById(R.id.job).performClick();
		ListView jobs = page(collections, R.id.contactviewPager, 1, R.id.listview);
		assertEquals("收银员 送餐员 ", rows(jobs, R.id.jobname));

		// Positions include the list's header, so 1 is the first row and 2 the second.
		click(companies, 1);
		assertEquals("2", started(collections, CompanyActivity.class).getStringExtra("comid"));
		click(jobs, 2);
		assertEquals("5", started(collections, JobDetailedActivity.class).getStringExtra("jobid"));

		// row builds a fresh view for position 1, and its delete button still acts on that row's
		// item.
		row(jobs, 1).findViewById(R.id.deleteimg).performClick();
		answer(false);
		// Cancelling only shows a toast and leaves the row in place.
		assertEquals("取消删除", toast());
		row(jobs, 1).findViewById(R.id.deleteimg).performClick();
		answer(true);
		// The toast and the remaining rows are joined so that one assertion checks both.
		assertEquals("删除成功 送餐员 ", toast() + " " + rows(jobs, R.id.jobname));
		// The server now answers "0" for user 1 and job 1, meaning the job is no longer collected.
		assertEquals("0", helper.isCollected("1", "1"));
		row(companies, 1).findViewById(R.id.deleteimg).performClick();
		answer(true);
		// An empty string means the list has no rows left.
		assertEquals("", rows(companies, R.id.companyname));
		assertEquals("0", helper.isComCollected("1", "2"));
	}

	@Test
	public void browseHistoryRemovedAndCountRefreshedOnReturn() {
		MainActivity main = my("13800000001", "1");
		// The browse count loads after the tab opens, so the test waits until it reaches 3 before
		// opening the history.
		waitFor(() -> text(main, R.id.tvcheckcount).equals("3"));
		BrowsejobActivity history = open(main, R.id.browsejobRel, BrowsejobActivity.class);
		ListView jobs = (ListView) history.findViewById(R.id.browsejoblist);
		assertEquals("服务员 收银员 服务员 ", rows(jobs, R.id.jobname));
		click(jobs, 2);
		// The second row is the third entry shown, and it opens job 1.
		assertEquals("1", started(history, JobDetailedActivity.class).getStringExtra("jobid"));

		row(jobs, 1).findViewById(R.id.deleteimg).performClick();
		answer(true);
		assertEquals("收银员 服务员 ", rows(jobs, R.id.jobname));
		// Deleting one of the three entries leaves 2 on the server.
		assertEquals(2, helper.countBrowsejobByUserId("1"));
		// The delete-all handler is called directly, with a null view.
		history.delAllBrowsejob(null);
		answer(false);
		assertEquals("取消删除", toast());
		history.delAllBrowsejob(null);
		answer(true);
		assertEquals("", rows(jobs, R.id.jobname));

		history.gobackclick(null);
		// back hands the history screen's result to the tab, which then shows the count again.
		back(main, history);
		assertEquals("0", text(main, R.id.tvcheckcount));
	}

	@Test
	public void browseHistoryLoadsMoreAfterADeletion() throws Exception {
		// Row 0 of browses is copied 19 times, with browseid running from 4 to 22.
		copies("browses", 0, "browseid", 4, 22);
		BrowsejobActivity history = open(my("13800000001", "1"), R.id.browsejobRel, BrowsejobActivity.class);
		ListView jobs = (ListView) history.findViewById(R.id.browsejoblist);
		row(jobs, 1).findViewById(R.id.deleteimg).performClick();
		answer(true);
		loadMore(jobs);
		// After one deletion, the next page still continues down to ids 4, 3, 2 and 1.
		assertTrue(rows(jobs, R.id.browseid).endsWith(" 4 3 2 1 "));
	}

	@Test
	public void applicationsOnTwoPages() {
		MainActivity main = my("13800000001", "1");
		ApplyJobListActivity applied = open(main, R.id.bcrelationRel, ApplyJobListActivity.class);
		// Page 0 lists the manual applications.
		ListView manual = page(applied, R.id.contactviewPager, 0, R.id.joblistview);
		assertEquals("导购 服务员 大堂经理 ", rows(manual, R.id.jobname));
		applied.findViewById(R.id.weiqueren).performClick();
		// After the weiqueren tab is clicked, page 1 holds the automatic applications.
		ListView auto = page(applied, R.id.contactviewPager, 1, R.id.joblistview);
		assertEquals("厨师 迎宾礼仪 ", rows(auto, R.id.jobname));
		click(auto, 2);
		assertEquals("8", started(applied, JobDetailedActivity.class).getStringExtra("jobid"));
	}

	@Test
	public void contactedJobsAndTheirContact() {
		// A contact on job 6 is added on the server before the screen opens.
		helper.addContactAction("{\"jobid\":\"6\",\"cuserid\":\"1\"}");
		MainActivity main = my("13800000001", "1");
		ContactActionListActivity contacted = open(main, R.id.rl_contectedjob, ContactActionListActivity.class);
		ListView jobs = (ListView) contacted.findViewById(R.id.joblistview);
		assertEquals("刘师傅 陈经理 王先生 ", rows(jobs, R.id.contactname));
		// The third row's job is job 7.
		click(jobs, 3);
		assertEquals("7", started(contacted, JobDetailedActivity.class).getStringExtra("jobid"));

		row(jobs, 2).findViewById(R.id.ll_contact_detail).performClick();
		ContactDetailAct contact = next(contacted, ContactDetailAct.class);
		assertEquals("陈经理 服务员 13900000002 味道坊餐饮管理有限公司 ",
				texts(contact, R.id.usernameText, R.id.tv_jobname, R.id.tv_linkphone, R.id.tv_company));
		assertEquals(64, width(contact, R.id.userhead_img));
		// The handler is called directly with the phone view, which opens the call-or-message
		// dialog.
		contact.contactOnclik(contact.findViewById(R.id.tv_linkphone));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_call).performClick();
		// The call item starts an activity on a tel: URI with the contact's phone number.
		assertEquals("tel:13900000002", shadowOf(contact).getNextStartedActivity().getDataString());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_message).performClick();
		// The message item starts an activity on an smsto: URI with the same number.
		assertEquals("smsto:13900000002", shadowOf(contact).getNextStartedActivity().getDataString());
		contact.contactOnclik(contact.findViewById(R.id.sendIMtext));
		// The chat is opened with a userId of "b" followed by the contact's phone number.
		assertEquals("b13900000002", started(contact, ChatActivity.class).getStringExtra("userId"));
		contact.findViewById(R.id.tv_company_detail).performClick();
		assertEquals("2", started(contact, CompanyActivity.class).getStringExtra("comid"));

		// job 6's contact has no chat
		row(jobs, 1).findViewById(R.id.ll_contact_detail).performClick();
		ContactDetailAct noChat = next(contacted, ContactDetailAct.class);
		noChat.contactOnclik(noChat.findViewById(R.id.sendIMtext));
		assertEquals("该联系人暂未开通在线聊天功能，请选择其他联系方式", toast());
		// A null intent shows that the contact without chat started nothing.
		assertNull(shadowOf(noChat).getNextStartedActivity());
	}

	@Test
	public void entryNoticesConfirmedOrRefusedAndHiringNotices() throws Exception {
		helper.updateResumestate("4", "5"); // a second entry notice, for job 3
		server.table("jobs").getJSONObject(6).put("aptitudecheck", "4"); // job 7 unverified
		MainActivity main = my("13800000001", "1");
		View noticesRow = main.findViewById(R.id.rl_entry_notice);
		// The row's count must match the list it opens: two notices, not one.
		waitFor(() -> texts(noticesRow, R.id.tvmessagecount).equals("2 ")); // the row counts the list it opens
		EntryNoticeAct notices = open(main, R.id.rl_entry_notice, EntryNoticeAct.class);
		ListView list = (ListView) notices.findViewById(R.id.entrydetail);
		assertEquals("服务员 大堂经理 ", rows(list, R.id.tv_jobname));
		// A view first built for position 1 and then reused for position 2 must come out with no
		// badge drawable.
		assertNull(badge(list, 1, 2));
		row(list, 2).findViewById(R.id.btn_view).performClick();
		EmployActivity notice = next(notices, EmployActivity.class);
		// The notice page names the company and the job inside its thank-you line.
		assertEquals("感谢你应聘 (锦程酒店管理有限公司)的(大堂经理)职位!", text(notice, R.id.tv_shop_jobname));

		row(list, 1).findViewById(R.id.btn_refuse).performClick();
		answer(false);
		// Cancelling the refusal only shows a toast.
		assertEquals("取消操作", toast());
		row(list, 1).findViewById(R.id.btn_refuse).performClick();
		answer(true);
		// A refusal sets the resume state of user 1 and job 3 to "9" on the server.
		assertEquals("9", helper.getResumestate("1", "3"));
		row(list, 1).findViewById(R.id.btn_confirm).performClick();
		answer(true);
		assertEquals("操作成功", toast());
		// After one refusal and one confirm, the notice list is empty.
		assertEquals("", rows(list, R.id.tv_jobname));

		EntryAct entries = open(main, R.id.entryRel, EntryAct.class);
		ListView entered = (ListView) entries.findViewById(R.id.entrydetail);
		assertEquals("大堂经理 迎宾礼仪 ", rows(entered, R.id.tv_jobname));
		// The same badge reuse check is made on the entered list, from position 2 to position 1.
		assertNull(badge(entered, 2, 1));
		row(entered, 2).findViewById(R.id.btn_view).performClick();
		assertEquals("张小明", text(next(entries, EmployActivity.class), R.id.tv_username));
	}

	@Test
	public void entryNoticesLoadMoreAfterAConfirm() throws Exception {
		// Row 2 of bcrelations is copied 21 times, with bcid running from 7 to 27.
		copies("bcrelations", 2, "bcid", 7, 27);
		EntryNoticeAct notices = open(my("13800000001", "1"), R.id.rl_entry_notice, EntryNoticeAct.class);
		ListView list = (ListView) notices.findViewById(R.id.entrydetail);
		row(list, 1).findViewById(R.id.btn_confirm).performClick();
		answer(true);
		loadMore(list);
		// The page that loads after the confirm must end with bcids 8, 7 and 3.
		assertTrue(rows(list, R.id.tv_bcid).endsWith(" 8 7 3 "));
	}

	@Test
	public void subscriptionAddedEditedAndDeleted() {
		MainActivity main = my("13800000001", "1");
		MySubcribes subscriptions = open(main, R.id.tvmysubcribe, MySubcribes.class);
		ListView list = (ListView) subscriptions.findViewById(R.id.subscribelist);
		assertEquals("服务员 收银员 ", rows(list, R.id.tv_positon));

		subscriptions.addSubscribe(null);
		AddMySubcribe add = next(subscriptions, AddMySubcribe.class);
		// An empty form is rejected on its first check: the position.
		add.findViewById(R.id.btn_submit).performClick();
		assertEquals("职位不能为空", toast());
		choosePosition(add, 2);
		add.findViewById(R.id.btn_submit).performClick();
		// With a position chosen, the salary is the next field checked.
		assertEquals("薪资不能为空", toast());
		add.salarySelect(null);
		// Confirming the salary dialog without changing it takes its default 1000-2000.
		ShadowDialog.getLatestDialog().findViewById(R.id.salaryOk).performClick();
		add.findViewById(R.id.btn_submit).performClick();
		// With a position and a salary chosen, the welfare is the next field checked.
		assertEquals("福利不能为空", toast());
		add.welfareSelect(null);
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.skillViw)).getChildAt(0).performClick();
		// The first welfare tag, 包吃, is selected and confirmed.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		add.findViewById(R.id.btn_submit).performClick();
		// The list updates only once the form's result reaches the subscriptions screen.
		back(subscriptions, add);
		// The new subscription is listed first.
		assertEquals("营业员 服务员 收银员 ", rows(list, R.id.tv_positon));
		assertEquals("1000-2000元/月 包吃; ", texts(row(list, 0), R.id.tv_salary, R.id.tv_welfare));

		row(list, 0).findViewById(R.id.rl_sub_detail).performClick();
		AddMySubcribe edit = next(subscriptions, AddMySubcribe.class);
		// The edit form opens titled 修改订阅 and shows the saved values. Its welfare field lists the
		// tags followed by "、".
		assertEquals("修改订阅 营业员 1000-2000 包吃、 ", texts(edit, R.id.tv_title_value, R.id.positionSelect,
				R.id.salarySelect, R.id.welfareSelect));
		choosePosition(edit, 0);
		// Changing the position to row 0 and saving updates the first subscription to 导购.
		edit.findViewById(R.id.btn_update_submit).performClick();
		back(subscriptions, edit);
		assertEquals("导购 服务员 收银员 ", rows(list, R.id.tv_positon));

		row(list, 0).findViewById(R.id.img_delete).performClick();
		answer(true);
		assertEquals("删除成功 服务员 收银员 ", toast() + " " + rows(list, R.id.tv_positon));
		// After the delete, 2 subscriptions remain on the server.
		assertEquals(2, helper.getSubcribeAllCount("1"));
		server.table("subscriptions").remove(0); // 收银员's, deleted on the server meanwhile
		row(list, 1).findViewById(R.id.img_delete).performClick();
		answer(true);
		// Because the row is already gone on the server, the delete fails and the list keeps both
		// rows.
		assertEquals("删除失败 服务员 收银员 ", toast() + " " + rows(list, R.id.tv_positon));
	}

	@Test
	public void subscriptionLimits() {
		// User 1 already has two subscriptions, so three more make five.
		for (int i = 0; i < 3; i++) {
			helper.addSubcribeCondtion("{\"cuserid\":\"1\",\"subjob\":\"导购\",\"subaddtype\":\"manual\"}");
		}
		MySubcribes full = open(my("13800000001", "1"), R.id.tvmysubcribe, MySubcribes.class);
		full.addSubscribe(null);
		// With five subscriptions, adding one is refused and only a toast is shown.
		assertEquals("订阅条件不能超过五条", toast());
		assertNull(shadowOf(full).getNextStartedActivity());
	}

	@Test
	public void subscribingAsksForAFullerProfile() {
		MySubcribes subscriptions = open(my("13800000002", "2"), R.id.tvmysubcribe, MySubcribes.class);
		subscriptions.addSubscribe(null); // 李小红's profile is 17% filled
		// Answering yes to the prompt opens the profile screen.
		answer(true);
		PerfectinfoAct profile = next(subscriptions, PerfectinfoAct.class);
		profile.sureClick(null);
		// Confirming the profile without a head image is refused.
		assertEquals("请上传头像", toast());
	}

	/** The "my" tab of the user. */
	static MainActivity my(String phone, String cuserid) {
		// The user must be logged in before the app starts.
		loggedIn(phone, cuserid);
		MainActivity main = startApp();
		shadowOf(main).getNextStartedActivity(); // the promo page shown at start
		((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.my);
		// The tab's views appear only after the switch, and they must be shown, not just present.
		waitFor(() -> main.findViewById(R.id.tvmysubcribe) != null && main.findViewById(R.id.tvmysubcribe).isShown());
		return main;
	}

	/** Taps the view of the "my" tab and opens the screen it starts. */
	static <T extends Activity> T open(MainActivity main, int id, Class<T> type) {
		main.findViewById(id).performClick();
		// The screen returned is the one the tap started, taken from the main activity.
		return next(main, type);
	}

	/** Leaves the screen, whose result its starter gets. */
	static void back(Activity starter, Activity screen) {
		// The starter receives the screen's own intent, result code and result intent, as if the
		// screen had finished.
		shadowOf(starter).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
	}

	/** The activity the given one started last, which must be of the type. */
	private static Intent started(Activity from, Class<?> type) {
		// The intent is taken off the queue, so each call checks the next activity that was
		// started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Answers the confirm dialog shown last. */
	private static void answer(boolean yes) {
		// yesBtn and noBtn are looked up in the newest dialog, so the method must be called right
		// after that dialog opens.
		ShadowDialog.getLatestDialog().findViewById(yes ? R.id.yesBtn : R.id.noBtn).performClick();
	}

	private static void choosePosition(AddMySubcribe form, int position) {
		// A null view is enough to open the position dialog.
		form.positionSelect(null);
		ListView names = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.positionnamelist);
		// The chosen position is passed as the row id as well.
		names.performItemClick(row(names, position), position, position);
	}

	/** The list of the pager's page. */
	private static ListView page(Activity screen, int pager, int page, int list) {
		// The pager's child at that index is the page, and the list is looked up inside it.
		return (ListView) ((ViewGroup) screen.findViewById(pager)).getChildAt(page).findViewById(list);
	}

	static View row(ListView list, int position) {
		// Each call builds a new view without reuse. Clicks on it reach the handlers that the
		// adapter attaches to the view.
		return list.getAdapter().getView(position, null, list);
	}

	/** Adds copies of the table's row to the server's table, their key numbered from first to last. */
	private static void copies(String table, int row, String key, int first, int last) throws Exception {
		// server.table returns the table that is then changed in place.
		JSONArray rows = server.table(table);
		for (int i = first; i <= last; i++) {
			// The row is rebuilt from its JSON text, so each copy is a separate object and its key
			// is set as a string; first 4 and last 22 add 19 rows.
			rows.put(new JSONObject(rows.getJSONObject(row).toString()).put(key, String.valueOf(i)));
		}
	}

	/** Taps the list's "more" footer and waits out its delay. */
	private static void loadMore(ListView list) {
		list.findViewById(R.id.xlistview_footer_content).performClick();
		// Advancing the main looper by one second runs the load the footer scheduled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The verification badge that the row shown at one position has after its view is reused at another. */
	private static Object badge(ListView list, int shown, int reusedAt) {
		View view = row(list, shown);
		// The view built for the shown position is passed as convertView for the other position,
		// as the list would reuse it.
		list.getAdapter().getView(reusedAt, view, list);
		return ((ImageView) view.findViewById(R.id.img_resumestate)).getDrawable();
	}

	private static void click(ListView list, int position) {
		// The position is used as the item id as well.
		list.performItemClick(row(list, position), position, position);
	}

	/** The text of the view in each row of the list, each followed by a space; an XListView's header and footer left out. */
	private static String rows(ListView list, int id) {
		String texts = "";
		// The loop skips the header and footer views: with one header, three rows and one footer
		// the count is 5 and i runs from 1 to 3.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			texts += texts(row(list, i), id);
		}
		return texts;
	}

	/** The texts of the views, each followed by a space. */
	static String texts(Object screen, int... ids) {
		String texts = "";
		for (int id : ids) {
			// The argument may be an activity or a view, and the ids are looked up inside it.
			View view = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((View) screen).findViewById(id);
			texts += ((TextView) view).getText() + " ";
		}
		return texts;
	}

	/** The width of the image shown. */
	static int width(Activity screen, int id) {
		// The image must hold a BitmapDrawable, or the cast throws.
		return ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}
}
