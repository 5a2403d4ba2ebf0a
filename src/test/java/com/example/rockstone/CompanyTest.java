package com.example.rockstone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CompanyTest extends AppTest {
	/**
	 * Asks the server directly, past the app's screens.
	 */
	private final MyWebServiceHelper helper = new MyWebServiceHelper();

	@Test
	public void cardFromHomeShowsJobsAndShopsAndCollects() {
		MainActivity main = startApp();
		GridView grid = (GridView) main.findViewById(R.id.gview);
		// The grid loads asynchronously and is complete once it shows three companies.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		for (int i = 0; i < 3; i++) {
			View item = grid.getAdapter().getView(i, null, grid);
			// The grid's order is not fixed, so company 1 is found by its id.
			if (text(item, R.id.tvcomid).equals("1")) {
				grid.performItemClick(item, i, i);
			}
		}
		CompanyActivity card = next(main, CompanyActivity.class);
		assertEquals("申城优选超市有限公司", text(card.getWindow().getDecorView(), R.id.tvcompanyname));
		((ViewGroup) card.findViewById(R.id.viewpager)).getChildAt(1).performClick();
		ShowCompanyBigPicAct pictures = next(card, ShowCompanyBigPicAct.class);
		// "2/2": the second of the card's two pictures was tapped.
		assertEquals("2/2", text(pictures.getWindow().getDecorView(), R.id.page_text));
		// with three pictures, paged to the third and back, the first two pages stay; with none, the default one
		String[] urls = pictures.getIntent().getStringArrayExtra("datarray");
		// Three pages, with the first URL used twice, built from the card's own picture URLs.
		ViewPager pager = (ViewPager) pictures(card, urls[0], urls[1], urls[0]).findViewById(R.id.viewpager);
		pager.setCurrentItem(2);
		pager.setCurrentItem(0);
		assertEquals(2, pager.getChildCount());
		assertEquals(1, ((ViewGroup) pictures(card).findViewById(R.id.viewpager)).getChildCount());

		// jobs and shops of the company, nearest first
		ListView jobs = (ListView) card.findViewById(R.id.joblists);
		// Each text is followed by a space from rows(), including the last.
		assertEquals("导购 理货员 收银员 收银员 ", rows(jobs, R.id.tvpositionname));
		assertEquals("距离0.65km 距离0.65km 距离0.65km 距离5.26km ", rows(jobs, R.id.tvjobjuli));
		ListView shops = (ListView) card.findViewById(R.id.shoplists);
		assertEquals("申城优选南京东路店 申城优选徐家汇店 ", rows(shops, R.id.tvshopname));
		assertEquals("在招职位3个 在招职位1个 ", rows(shops, R.id.tvpositionsize));

		// a job opens its detail; a shop opens its jobs, whose map shows the shop
		jobs.performItemClick(jobs.getAdapter().getView(1, null, jobs), 1, 1);
		// The second job row opens job 11. Only the started intent is checked; the detail screen
		// is not opened.
		assertEquals("11", shadowOf(card).getNextStartedActivity().getStringExtra("jobid"));
		shops.performItemClick(shops.getAdapter().getView(1, null, shops), 1, 1);
		WorkListActivity shopJobs = next(card, WorkListActivity.class);
		ListView shopList = (ListView) shopJobs.findViewById(R.id.joblistview);
		// The shop's 3 jobs plus the list's header and footer rows.
		waitFor(() -> shopList.getAdapter() != null && shopList.getAdapter().getCount() == 3 + 2);
		shopJobs.findViewById(R.id.changemapimg).performClick();
		Intent map = shadowOf(shopJobs).getNextStartedActivity();
		assertEquals(ShopAddressMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("申城优选南京东路店", map.getStringExtra("spname"));
		assertEquals("121.478", map.getStringExtra("splongitude"));

		// logged out, collecting asks for a login first; back logged in, it collects and uncollects
		card.findViewById(R.id.collectionimg).performClick();
		next(card, LoginAct.class);
		// The login is stored before the result arrives, because the card reads it when the result
		// comes back.
		loggedIn("13800000001", "1");
		shadowOf(card).receiveResult(new Intent(card, LoginAct.class), CompanyActivity.RESULT_OK, null);
		card.findViewById(R.id.collectionimg).performClick();
		// This toast's view is itself the TextView, hence id 0.
		assertEquals("收藏成功", text(ShadowToast.getLatestToast().getView(), 0));
		// "1": the company is now collected for user 1.
		assertEquals("1", helper.isComCollected("1", "1"));
		card.findViewById(R.id.collectionimg).performClick();
		assertEquals("0", helper.isComCollected("1", "1"));
	}

	private static ShowCompanyBigPicAct pictures(CompanyActivity card, String... urls) {
		Intent intent = new Intent(card, ShowCompanyBigPicAct.class).putExtra("datarray", urls);
		return Robolectric.buildActivity(ShowCompanyBigPicAct.class, intent).setup().get();
	}

	/** The text of the view's TextView of the id (0: the view itself). */
	private static String text(View view, int id) {
		return ((TextView) (id == 0 ? view : view.findViewById(id))).getText().toString();
	}

	/** The texts of the view in each row of the list (after its header), each followed by a space. */
	private static String rows(ListView list, int id) {
		String texts = "";
		// Starts at 1 and stops before the last row, skipping the header and the footer.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			texts += text(list.getAdapter().getView(i, null, list), id) + " ";
		}
		return texts;
	}
}
