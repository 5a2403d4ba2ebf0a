// Stand-in for the Easemob messaging SDK (a sign-in and messaging service that can't be had here): sign-in
// succeeds for any account, and messages are kept in memory, one conversation per other party.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final Map<String, String> accounts = new LinkedHashMap<String, String>();
	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
		if (accounts.containsKey(username)) {
			throw new EaseMobException("user already exists: " + username);
		}
		accounts.put(username, password);
	}

	public synchronized void login(String username, String password, EMCallBack callback) {
		// The password is not checked, even against the accounts of createAccountOnServer, unlike
		// Easemob's login, which calls onError for a wrong one.
		currentUser = username;
		callback.onSuccess();
	}

	public synchronized void logout() {
		currentUser = null;
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** Sends the message to its receipt: it is kept in that conversation as read. */
	public synchronized void sendMessage(EMMessage message, EMCallBack callback) {
		message.from = currentUser;
		getConversation(message.to).add(message);
		callback.onSuccess();
	}

	/** Keeps a received message in the conversation with its sender, unread. */
	public synchronized void saveMessage(EMMessage message) {
		getConversation(message.from).add(message);
	}

	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	/** The conversations that hold messages, the newest first. */
	public synchronized List<EMConversation> getConversationsByNewest() {
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : conversations.values()) {
			if (conversation.getMsgCount() > 0) {
				list.add(conversation);
			}
		}
		Collections.sort(list, new Comparator<EMConversation>() {
			public int compare(EMConversation a, EMConversation b) {
				return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
			}
		});
		return list;
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversations.values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}
}
