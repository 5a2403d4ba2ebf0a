/*
 * Shows one chat conversation with the user given in the "userId" extra and sends the typed text
 * to that user. refresh copies all of the conversation's messages into the adapter's list, resets
 * its unread count and scrolls to the end. It runs on every resume and after each send, so opening
 * the screen marks the conversation read. getMessageText is also used by ChatAllHistoryActivity
 * for its previews.
 */
package com.example.rockstone.chatActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.example.rockstone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊：与userId的会话消息，发送输入的文字；打开即读过此会话
 */
public class ChatActivity extends Activity {

	private String toChatUsername;
	private EMConversation conversation;
	/**
	 * The adapter's backing list; refresh clears and refills this same list instead of replacing
	 * it, so the adapter keeps seeing it.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private ArrayAdapter<EMMessage> adapter;
	private ListView listView;
	private EditText mEditTextContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		((TextView) findViewById(R.id.name)).setText(toChatUsername);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		listView = (ListView) findViewById(R.id.list);
		adapter = new ArrayAdapter<EMMessage>(this, android.R.layout.simple_list_item_1, messages) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				EMMessage message = getItem(position);
				view.setText(getMessageText(message));
				// Messages this side sent are aligned right and received ones left.
				view.setGravity(message.direct() == EMMessage.Direct.SEND ? Gravity.RIGHT : Gravity.LEFT);
				return view;
			}
		};
		listView.setAdapter(adapter);

		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = mEditTextContent.getText().toString();
				// Input that is empty or only whitespace sends nothing; other input is sent as
				// typed, without trimming.
				if (content.trim().length() == 0) {
					return;
				}
				EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
				message.setChatType(EMMessage.ChatType.Chat);
				message.addBody(new TextMessageBody(content));
				message.setReceipt(toChatUsername);
				EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {
					}
				});
				// The box is cleared and the list refreshed straight after sendMessage is called,
				// not from the callback.
				mEditTextContent.setText("");
				refresh();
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
		refresh();
	}

	/** 显示会话的全部消息，并标为已读 */
	private void refresh() {
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		conversation.resetUnreadMsgCount();
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message, the last one in the list.
		listView.setSelection(messages.size() - 1);
	}

	/** 消息显示的文字：文字消息的内容，命令消息的命令 */
	static String getMessageText(EMMessage message) {
		// Command messages show their action; every other body is cast to TextMessageBody and
		// shows its text.
		if (message.getBody() instanceof CmdMessageBody) {
			return ((CmdMessageBody) message.getBody()).action;
		}
		return ((TextMessageBody) message.getBody()).getMessage();
	}
}
