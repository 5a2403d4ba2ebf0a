// Stand-in for the Easemob messaging SDK (a sign-in and messaging service that can't be had here).
package com.easemob.chat;

public abstract class MessageBody {
}
