/*
 * Fetches version.json from the server on a background thread, then posts the parsed object, or
 * null on any failure, to the main thread. There showResult compares its versionName with the
 * installed one. A dialog then reports a failure or an up-to-date app, or offers a download button
 * that opens downloadUrl.
 */
package com.example.rockstone.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.example.rockstone.MyWebServiceHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

/**
 * Checks the server's version file for a newer version than the installed one and tells the user.
 */
public class UpdateManager {

	private Context mContext;

	/** Only keeps the context: it is built before the activity has one of its own. */
	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/** Reads {"versionName", "downloadUrl"} off the UI thread and answers on it. */
	public void checkUpdate() {
		// Bound to the main looper, so the result reaches the UI thread whichever thread calls
		// checkUpdate.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				JSONObject version = null;
				try {
					InputStream in = new URL(MyWebServiceHelper.SERVER + "/version.json").openStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					in.close();
					version = new JSONObject(out.toString("UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A final copy is needed for the inner Runnable; null here means the fetch or the
				// parse failed.
				final JSONObject newest = version;
				handler.post(new Runnable() {
					@Override
					public void run() {
						showResult(newest);
					}
				});
			}
		}.start();
	}

	private void showResult(JSONObject newest) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("检查更新");
		// Stays "" if the package lookup fails, so any non-empty versionName then counts as
		// different.
		String installed = "";
		try {
			installed = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (newest == null) {
			builder.setMessage("检查更新失败，请稍后再试").setPositiveButton("确定", null);
		} else if (newest.optString("versionName").equals(installed)) {
			builder.setMessage("当前已是最新版本" + installed).setPositiveButton("确定", null);
		} else {
			final String url = newest.optString("downloadUrl");
			builder.setMessage("发现新版本" + newest.optString("versionName") + "，下载地址：\n" + url)
					.setPositiveButton("下载", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						}
					}).setNegativeButton("以后再说", null);
		}
		builder.show();
	}
}
