/*
 * Lists all chat conversations, newest first, each with the other user's name, a preview and the
 * time of the last message, and an unread badge. The list is reloaded in onResume, so counts
 * cleared in ChatActivity show up after coming back. Tapping a row opens ChatActivity for that
 * conversation's user name.
 */
package com.example.rockstone.chatActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.example.rockstone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知：全部会话，最新的在前，带未读消息数；点开进入聊天
 */
public class ChatAllHistoryActivity extends Activity {

	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	private ArrayAdapter<EMConversation> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatallhistory_layout);
		adapter = new ArrayAdapter<EMConversation>(this, R.layout.row_chat_history, conversationList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.row_chat_history, parent, false);
				}
				// Each row reads the conversation's last message twice: once for its text through
				// ChatActivity.getMessageText and once for its time, written as month-day and
				// hour:minute.
				EMConversation conversation = getItem(position);
				((TextView) convertView.findViewById(R.id.name)).setText(conversation.getUserName());
				((TextView) convertView.findViewById(R.id.message)).setText(
						ChatActivity.getMessageText(conversation.getLastMessage()));
				((TextView) convertView.findViewById(R.id.time)).setText(
						DateFormat.format("MM-dd kk:mm", conversation.getLastMessage().getMsgTime()));
				TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
				unread.setText(String.valueOf(conversation.getUnreadMsgCount()));
				// The badge is hidden when the count is 0.
				unread.setVisibility(conversation.getUnreadMsgCount() > 0 ? View.VISIBLE : View.GONE);
				return convertView;
			}
		};
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 进入聊天页面，打开即读过
				Intent intent = new Intent(ChatAllHistoryActivity.this, ChatActivity.class);
				// Only the user name is passed; ChatActivity looks the conversation up by that
				// name again.
				intent.putExtra("userId", adapter.getItem(position).getUserName());
				intent.putExtra("chatType", 1);
				startActivity(intent);
			}
		});
		findViewById(R.id.gobackimg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter's list is refilled in place, so the adapter keeps the same list.
		conversationList.clear();
		conversationList.addAll(EMChatManager.getInstance().getConversationsByNewest());
		adapter.notifyDataSetChanged();
	}
}
