// Stand-in for the Easemob messaging SDK (a sign-in and messaging service that can't be had here).
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	public EaseMobException(String message) {
		super(message);
	}
}
