/*
 * Each time the SMS content changes, reads the bodies in the inbox newest first and looks only at
 * the top one. When that body holds a 6-digit code, the code is written into verifyText and the
 * observer unregisters itself, so one registration fills in at most one code.
 */
package com.example.rockstone.adapter;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS store and fills the 6-digit code of the newest received message into the given
 * EditText, then stops watching.
 */
public class SmsContent extends ContentObserver {

	/**
	 * Six digits with no digit just before or after: "code:482913." matches, while a 7-digit run
	 * like "1234567" does not match at all.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");
	private Activity activity;
	private EditText verifyText;

	public SmsContent(Activity activity, Handler handler, EditText verifyText) {
		super(handler);
		this.activity = activity;
		this.verifyText = verifyText;
	}

	@Override
	public void onChange(boolean selfChange) {
		Cursor cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "body" }, null, null, "date desc");
		if (cursor == null) {
			return;
		}
		// An empty inbox, or a newest message with no code, changes nothing and leaves the
		// observer registered for the next change.
		if (cursor.moveToFirst()) {
			Matcher matcher = CODE.matcher(cursor.getString(0));
			if (matcher.find()) {
				verifyText.setText(matcher.group());
				activity.getContentResolver().unregisterContentObserver(this);
			}
		}
		cursor.close();
	}
}
