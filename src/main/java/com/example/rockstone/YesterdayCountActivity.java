/*
 * Shows six counts from yesterday for the user whose cuserid is stored in the "hunttingjobinfo"
 * preferences, fetched once in onCreate from MyWebServiceHelper.countYesterday as a JSON object.
 */
package com.example.rockstone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * Yesterday's figures for the stored user, one per line: views of the profile, jobs contacted, applications,
 * interview invitations, entry notices and entries.
 */
public class YesterdayCountActivity extends Activity {
	private MyWebServiceHelper helper = new MyWebServiceHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yesterday_count_layout);
		String cuserid = getSharedPreferences("hunttingjobinfo", MODE_PRIVATE).getString("cuserid", "");
		// keys and views are parallel arrays: the value under keys[i] goes into the TextView
		// views[i], so both must keep the same order and length.
		String[] keys = { "browseCount", "contactCount", "applyCount", "interviewCount", "recruitmentnoticeCount",
				"entryCount" };
		int[] views = { R.id.tv_browse_count, R.id.tv_contentjob_count, R.id.tv_applying_count,
				R.id.tv_interview_count, R.id.tv_inductioned_count, R.id.tv_work_count };
		try {
			// optInt gives 0 for a key missing from the reply; if the reply does not parse, the
			// exception is printed and the fields keep their layout text.
			JSONObject count = new JSONObject(helper.countYesterday(cuserid));
			for (int i = 0; i < keys.length; i++) {
				((TextView) findViewById(views[i])).setText(String.valueOf(count.optInt(keys[i])));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void gobackclick(View view) {
		finish();
	}
}
