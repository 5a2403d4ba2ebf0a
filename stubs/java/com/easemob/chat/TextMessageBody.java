// Stand-in for the Easemob messaging SDK (a sign-in and messaging service that can't be had here).
package com.easemob.chat;

public class TextMessageBody extends MessageBody {
	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
