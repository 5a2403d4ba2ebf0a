// Stand-in for the Easemob messaging SDK (a sign-in and messaging service that can't be had here).
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {
	public final String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}
}
