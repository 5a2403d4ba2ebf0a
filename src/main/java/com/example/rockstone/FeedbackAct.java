/*
 * Collects feedback text and, when the commit view is tapped, sends it through addFeedBack
 * together with the phone number stored under "cmobilenum". A toast reports empty input, failure
 * or success, and the back image closes the screen.
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

public class FeedbackAct extends Activity {
	private TextView feedbackContent, feedbackCommit;
	/**
	 * Empty string when no number is stored; it is still sent.
	 */
	String phonenum;
	private SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		feedbackContent = (TextView) findViewById(R.id.feedbackContent);
		feedbackCommit = (TextView) findViewById(R.id.feedbackCommit);
		settings = getSharedPreferences("hunttingjobinfo", MODE_PRIVATE);
		phonenum = settings.getString("cmobilenum", "");
		feedbackCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Text with only whitespace counts as empty, but the text sent in the next
					// step is not trimmed.
					if (TextUtils.isEmpty(feedbackContent.getText().toString().trim())) {
						SimpleToast toast = new SimpleToast(FeedbackAct.this, "意见不能为空");
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						JSONObject feedbackjson = new JSONObject();
						feedbackjson.put("usertelno", phonenum);
						feedbackjson.put("fbackcontent", feedbackContent.getText().toString());
						MyWebServiceHelper myweb = new MyWebServiceHelper();
						// "0" means the call went through; otherwise the failure toast shows and the
						// text stays for another try.
						if (!"0".equals(myweb.addFeedBack(feedbackjson.toString()))) {
							SimpleToast toast = new SimpleToast(FeedbackAct.this, "意见提交失败，请重试");
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							return;
						}

						SimpleToast toast = new SimpleToast(FeedbackAct.this, "意见提交成功");
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						feedbackContent.setText("");
					}

				} catch (Exception e) {
					// A JSON or call exception only prints its stack trace; no toast is shown.
					e.printStackTrace();
				}

			}
		});

		ImageView gobackimg = (ImageView) findViewById(R.id.gobackimg);
		gobackimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
