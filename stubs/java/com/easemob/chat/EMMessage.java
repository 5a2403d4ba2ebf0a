// Stand-in for the Easemob messaging SDK (a sign-in and messaging service that can't be had here).
package com.easemob.chat;

public class EMMessage {
	public enum Type { TXT, CMD }

	public enum ChatType { Chat }

	public enum Direct { SEND, RECEIVE }

	final Type type;
	final Direct direct;
	ChatType chatType = ChatType.Chat;
	MessageBody body;
	String from;
	String to;
	long msgTime;

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, Direct.SEND);
	}

	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(type, Direct.RECEIVE);
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	/** The receiver of a message to send. */
	public void setReceipt(String to) {
		this.to = to;
	}

	/** The sender of a received message. */
	public void setFrom(String from) {
		this.from = from;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	public Direct direct() {
		return direct;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
