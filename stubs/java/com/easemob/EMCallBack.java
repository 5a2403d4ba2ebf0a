// Stand-in for the Easemob messaging SDK (a sign-in and messaging service that can't be had here).
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
