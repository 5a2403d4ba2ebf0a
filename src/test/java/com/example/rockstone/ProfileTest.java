/*
 * Edits a seeded profile through each list picker, the hometown wheel, the label windows, the week
 * grid and an album-then-crop head image. It then saves and compares the fields the server stored
 * with the "my" tab's completion share. A second test checks that saving refuses a blank name and
 * an over-long declaration. The helpers choose and label search the latest popup for an item by
 * its text and fail the test when none matches.
 */
package com.example.rockstone;

import static com.example.rockstone.MyRecordsTest.back;
import static com.example.rockstone.MyRecordsTest.my;
import static com.example.rockstone.MyRecordsTest.open;
import static com.example.rockstone.MyRecordsTest.row;
import static com.example.rockstone.MyRecordsTest.texts;
import static com.example.rockstone.MyRecordsTest.width;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Editing the profile from the "my" tab. */
public class ProfileTest extends AppTest {
	/**
	 * Calls the service operations the app uses. Here it reads user 1's stored profile as JSON
	 * text.
	 */
	private final MyWebServiceHelper helper = new MyWebServiceHelper();

	@Test
	public void editedThroughPickersWithNewHeadImage() throws Exception {
		MainActivity main = my("13800000001", "1");
		PerfectinfoAct profile = open(main, R.id.perfectInfoRel, PerfectinfoAct.class);
		assertEquals("张小明 安徽 合肥 零售等2个行业 ", texts(profile, R.id.cname, R.id.hometown, R.id.industryText));
		choose(profile, R.id.rl_sex, "女");
		choose(profile, R.id.rl_age, "30");
		choose(profile, R.id.rl_education, "大专");
		choose(profile, R.id.rl_experience, "1-3年");
		choose(profile, R.id.rl_maritalstatus, "已婚");

		// hometown: the province wheel turned one place on, its first city
		profile.findViewById(R.id.rl_hometown).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
		// The hometown row is opened by a touch-down, not a click, so the dialog is taken as the
		// latest one shown.
		Dialog hometown = ShadowDialog.getLatestDialog();
		View wheel = hometown.findViewById(R.id.id_province);
		float item = 36 * wheel.getResources().getDisplayMetrics().scaledDensity; // a wheel row: twice its 18sp text
		// The drag runs from y = item down to 0, an upward move of one row (36 px at a scaled
		// density of 1). This turns the province wheel one place on, which is why the saved
		// hometown is 福建 福州.
		wheel.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, item));
		wheel.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0));
		wheel.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0));
		hometown.findViewById(R.id.btn_confirm).performClick();

		profile.findViewById(R.id.rl_industry).performClick();
		// Adds 酒店 to the two seeded industries, so three are saved: 酒店;零售;餐饮;.
		label("酒店");
		popup().findViewById(R.id.img_sure).performClick();
		profile.findViewById(R.id.rl_skillslabe).performClick();
		// The +添加 label opens a dialog for a new label. The label typed there is saved first in
		// skillslabel.
		label("+添加");
		Dialog newLabel = ShadowDialog.getLatestDialog();
		((EditText) newLabel.findViewById(R.id.edit)).setText("面点");
		newLabel.findViewById(R.id.okText).performClick();
		popup().findViewById(R.id.img_sure).performClick();
		GridView week = (GridView) profile.findViewById(R.id.jianzhi_gridview);
		// Position 9 is stored in timetable as 10;.
		week.performItemClick(week.getAdapter().getView(9, null, week), 9, 9); // Monday morning

		// head image: from the album, cropped, then uploaded
		profile.uploadheadimgClick(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.openPhotoAlbum).performClick();
		// Each step starts an activity for a result. receiveResult hands back the picked image's
		// URI, and the app then starts a crop on that same URI.
		Intent album = shadowOf(profile).getNextStartedActivityForResult().intent;
		shadowOf(profile).receiveResult(album, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals("content://media/external/images/media/7", crop.getDataString());
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("outputX", 320)); // no bitmap
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
		// Only the result that carries a data bitmap changes the head image, whose width of 320 is
		// read back here.
		assertEquals(320, width(profile, R.id.userheadimg));
		// Waits until the stored profile no longer names head.png, that is, until the upload has
		// stored a new image name.
		waitFor(() -> !helper.getCuserinfoById("1").contains("head.png"));

		profile.sureClick(null);
		assertEquals("修改成功", toast());
		JSONObject saved = new JSONObject(helper.getCuserinfoById("1"));
		// values adds a space after each field, so the expected text ends in a space.
		assertEquals("女 30 大专 1-3年 已婚 福建 福州 酒店;零售;餐饮; 面点;点餐;收银; 10; ", values(saved, "csex", "cage",
				"ceducation", "cexperience", "cmaritalstatus", "hometown", "industry", "skillslabel", "timetable"));
		back(main, profile);
		// With 18 profile fields, 15 filled gives round(100 * 15 / 18) = round(83.3) = 83.
		assertEquals("83%", text(main, R.id.tvpercentcount));
		Bitmap head = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.userhead_img)).getDrawable()).getBitmap();
		// The tab's head bitmap was decoded from a file whose name is the saved userheadimg.
		assertTrue(shadowOf(head).getCreatedFromPath().endsWith("/" + saved.getString("userheadimg")));
	}

	@Test
	public void savingChecksNameAndDeclaration() {
		PerfectinfoAct profile = open(my("13800000001", "1"), R.id.perfectInfoRel, PerfectinfoAct.class);
		EditText name = (EditText) profile.findViewById(R.id.cname);
		// A single space counts as no name.
		name.setText(" ");
		profile.sureClick(null);
		assertEquals("请填写姓名", toast());
		name.setText("张小明");
		EditText declaration = (EditText) profile.findViewById(R.id.declaration);
		declaration.setText("踏实肯干，尽快上岗，能吃苦，愿意学习新技能"); // 21 wide characters, 42 units
		profile.sureClick(null);
		assertEquals("一句话宣言不能超过20个字", toast());
		declaration.setText("踏实肯干 easy going, forty units in all!"); // 4 wide and 32 narrow: 40 units
		// Exactly 40 units passes where 42 failed, so the limit is 40 units, with wide characters
		// counting two and narrow ones one.
		profile.sureClick(null);
		assertEquals("修改成功", toast());
		assertTrue(profile.isFinishing());
	}

	/** Picks the item in the list window that the row opens. */
	private static void choose(PerfectinfoAct profile, int row, String item) {
		profile.findViewById(row).performClick();
		// Every picker row shows its items in the same kind of list popup, found by age_list.
		ListView items = (ListView) popup().findViewById(R.id.age_list);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (((TextView) row(items, i).findViewById(R.id.age_item)).getText().toString().equals(item)) {
				items.performItemClick(row(items, i), i, i);
				return;
			}
		}
		// Reached only when no row's text equals the item.
		fail("no item " + item);
	}

	/** Taps the label in the label window shown. */
	private static void label(String name) {
		ViewGroup labels = (ViewGroup) popup().findViewById(R.id.skillViw);
		for (int i = 0; i < labels.getChildCount(); i++) {
			if (((TextView) labels.getChildAt(i)).getText().toString().equals(name)) {
				labels.getChildAt(i).performClick();
				return;
			}
		}
		fail("no label " + name);
	}

	private static View popup() {
		// The latest popup window the app has shown. Callers use it right after the click that
		// opens it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static MotionEvent touch(int action, float y) {
		// Arguments: down time, event time, action, x, y, meta state. Only y varies here.
		return MotionEvent.obtain(0, 0, action, 0, y, 0);
	}

	private static String values(JSONObject o, String... keys) {
		String values = "";
		for (String key : keys) {
			// optString gives "" for a missing key, which leaves an empty field between two
			// spaces.
			values += o.optString(key) + " ";
		}
		return values;
	}
}
