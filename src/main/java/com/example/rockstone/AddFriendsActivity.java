/*
 * Lists the phone contacts the server holds for the user passed in the "cuserid" extra. Registered
 * contacts are marked, and the rest get a button that opens an SMS invitation. The list is fetched
 * once in onCreate into phonebooks, which the inner adapter reads for every row. If the fetch or
 * parse fails, the array stays empty and the list shows no rows.
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 找新朋友：上传过的通讯录，已注册的联系人标为已注册，其余可发短信邀请
 */
public class AddFriendsActivity extends Activity {

	/**
	 * Starts empty so the adapter has something to count even when the server result cannot be
	 * parsed.
	 */
	private JSONArray phonebooks = new JSONArray();
	private MyWebServiceHelper helper = new MyWebServiceHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addfriends_layout);
		try {
			phonebooks = new JSONArray(helper.getPhonebooksByUid(getIntent().getStringExtra("cuserid")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		((ListView) findViewById(R.id.row_phonebooks)).setAdapter(new PhonebooksAdapter());
		findViewById(R.id.gobackimg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private class PhonebooksAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return phonebooks.length();
		}

		@Override
		public Object getItem(int position) {
			return phonebooks.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.row_phonebooks, parent, false);
			}
			// Rows are recycled, so the registered label and the invite button both get their
			// visibility set on every bind; setting only one would leave the state of another
			// contact showing.
			JSONObject phonebook = phonebooks.optJSONObject(position);
			final String phone = phonebook.optString("cellphonenum");
			boolean registered = "1".equals(phonebook.optString("state")); // 1已注册，0可邀请
			((TextView) convertView.findViewById(R.id.username)).setText(phonebook.optString("contactperson"));
			((TextView) convertView.findViewById(R.id.phonenum)).setText(phone);
			convertView.findViewById(R.id.yiyaoqing).setVisibility(registered ? View.VISIBLE : View.GONE);
			View yaoqing = convertView.findViewById(R.id.yaoqing);
			yaoqing.setVisibility(registered ? View.GONE : View.VISIBLE);
			// phone is final so each listener keeps its own row's number; the "smsto:" intent
			// opens the SMS app addressed to it with the body prefilled.
			yaoqing.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 发短信邀请
					Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
					sms.putExtra("sms_body", "我在用砂石找工作，邀请你也来试试！");
					startActivity(sms);
				}
			});
			return convertView;
		}
	}
}
