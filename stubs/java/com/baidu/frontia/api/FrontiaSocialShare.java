// Stand-in for the Baidu Frontia share service (an outside service that can't be had here): it shares
// nothing and reports each share as done.
package com.baidu.frontia.api;

public class FrontiaSocialShare {
	public interface FrontiaSocialShareListener {
		void onSuccess();

		void onFailure(int errCode, String errMsg);

		void onCancel();
	}

	/** Shares the content to the named target (qq, qzone, weixin, ...). */
	public void share(FrontiaSocialShareContent content, String mediaType, FrontiaSocialShareListener listener) {
		// Success comes at once, whatever the target, unlike Baidu's share, which reports only
		// when the sharing ends.
		listener.onSuccess();
	}
}
