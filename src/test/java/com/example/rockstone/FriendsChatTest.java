/*
 * Drives the contacts tab end to end under Robolectric. contacts() logs in as user 1 and waits for
 * the friend list. history() opens the conversation list from that tab's row 1. row, position and
 * text read rows by building each row view straight from the adapter. Each test starts from
 * contacts(), so all of them rely on the same logged-in state and the same row order: row 1 is the
 * conversation entry and row 2 a friend. Incoming messages go into the EMChatManager store before
 * the app starts.
 */
package com.example.rockstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.example.rockstone.chatActivity.ChatActivity;
import com.example.rockstone.chatActivity.ChatAllHistoryActivity;
import com.example.rockstone.domain.User;

import org.junit.Test;

/** The contacts tab's screens: new friends from the phone book, the chat and the conversation list. */
public class FriendsChatTest extends AppTest {

	@Test
	public void inviteUnregisteredContact() {
		MainActivity main = contacts();
		main.findViewById(R.id.addfriends).performClick();
		ListView book = (ListView) next(main, AddFriendsActivity.class).findViewById(R.id.row_phonebooks);
		// Three phone-book entries are listed. The next checks tell a registered contact, whose
		// row shows only the already-invited marker, from an unregistered one, whose invite button
		// starts an SMS.
		assertEquals(3, book.getAdapter().getCount());
		View registered = row(book, "小红");
		assertEquals(View.VISIBLE, registered.findViewById(R.id.yiyaoqing).getVisibility());
		assertEquals(View.GONE, registered.findViewById(R.id.yaoqing).getVisibility());
		row(book, "王师傅").findViewById(R.id.yaoqing).performClick();
		// The SMS intent is started from the add-friends screen, reached through the list's
		// context, so it is read from that activity and not from the main screen.
		Intent sms = shadowOf((Activity) book.getContext()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13700000003", sms.getData().toString());
		assertTrue(sms.hasExtra("sms_body"));
	}

	@Test
	public void sendMessageSeenInChatAndConversationList() throws Exception {
		new MyWebServiceHelper().updateResumestate("6", "7"); // 李小红 entered job 1
		// Giving the second users row a head image lets the next assertion see it carried into the
		// contact's User object, together with the company of the job entered just above.
		server.table("users").getJSONObject(1).put("userheadimg", "head.png");
		MainActivity main = contacts();
		ListView contacts = (ListView) main.findViewById(R.id.row_contact);
		User friend = (User) contacts.getItemAtPosition(2);
		assertEquals("head.png 申城优选超市有限公司", friend.getHeadimgname() + " " + friend.getCompanyname());
		contacts.performItemClick(null, 2, 0); // 李小红
		ChatActivity chat = next(main, ChatActivity.class);
		ListView messages = (ListView) chat.findViewById(R.id.list);
		int before = messages.getAdapter().getCount();
		// Text of only spaces is not sent, so the row count stays as it was.
		send(chat, "  ");
		assertEquals(before, messages.getAdapter().getCount());
		send(chat, "你好，请问还招人吗？");
		// The newest message is the adapter's last row, and the input box is emptied after a send.
		assertEquals("你好，请问还招人吗？", text(row(messages, messages.getAdapter().getCount() - 1)));
		assertEquals("", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());

		// The same text then shows as the last message of the conversation whose row shows this
		// id.
		View conversation = row(history(main), "c13800000002");
		assertEquals("你好，请问还招人吗？", ((TextView) conversation.findViewById(R.id.message)).getText().toString());
	}

	@Test
	public void openingConversationMarksItRead() {
		EMMessage received = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		received.setFrom("b13912340000");
		received.addBody(new TextMessageBody("明天上午来面试"));
		// Saving the received message before contacts() starts the app makes it that
		// conversation's one unread message, so the badge reads 1.
		EMChatManager.getInstance().saveMessage(received);
		MainActivity main = contacts();
		ListView list = history(main);
		TextView unread = (TextView) row(list, "b13912340000").findViewById(R.id.unread_msg_number);
		assertEquals("1", unread.getText().toString());
		list.performItemClick(null, position(list, "b13912340000"), 0);
		ChatActivity chat = next((Activity) list.getContext(), ChatActivity.class);
		assertEquals("明天上午来面试", text(row((ListView) chat.findViewById(R.id.list), 0)));
		// Reopening the list after the chat has shown the message hides the badge instead of
		// showing 0.
		unread = (TextView) row(history(main), "b13912340000").findViewById(R.id.unread_msg_number);
		assertEquals(View.GONE, unread.getVisibility());
	}

	/** The app on the contacts tab of user 1, with the friends loaded. */
	private static MainActivity contacts() {
		loggedIn("13800000001", "1");
		MainActivity main = startApp();
		((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.message);
		// More than three rows means both the conversation entry at position 1 and the friend at
		// position 2 are loaded.
		waitFor(() -> main.findViewById(R.id.row_contact) != null
				&& ((ListView) main.findViewById(R.id.row_contact)).getAdapter().getCount() > 3);
		return main;
	}

	/** Opens the notifications row of the contacts tab: the conversation list. */
	private static ListView history(MainActivity main) {
		((ListView) main.findViewById(R.id.row_contact)).performItemClick(null, 1, 0);
		return (ListView) next(main, ChatAllHistoryActivity.class).findViewById(R.id.list);
	}

	private static void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
	}

	private static View row(ListView list, int position) {
		// A new row view from the adapter, with no view to reuse, works whether or not the list
		// has been laid out.
		return list.getAdapter().getView(position, null, list);
	}

	/** The row that shows the text. */
	private static View row(ListView list, String shown) {
		return row(list, position(list, shown));
	}

	private static int position(ListView list, String shown) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = row(list, i);
			// A row matches on either its username or its name view, so one search serves the
			// phone book, the contacts and the conversation list.
			if (text(row.findViewById(R.id.username)).equals(shown) || text(row.findViewById(R.id.name)).equals(shown)) {
				return i;
			}
		}
		// A missing row fails the test with the text that was sought.
		throw new AssertionError("no row " + shown);
	}

	private static String text(View view) {
		// Returning "" for a missing or non-text view lets position() test both ids on every row
		// without null checks.
		return view instanceof TextView ? ((TextView) view).getText().toString() : "";
	}
}
