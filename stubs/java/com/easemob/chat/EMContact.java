// Stand-in for the Easemob messaging SDK (a sign-in and messaging service that can't be had here): a contact
// of the chat service, the base of the app's domain.User.
package com.easemob.chat;

public class EMContact {
	protected String username;
	protected String nick;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}
}
