// Stand-in for the Baidu Frontia share service (an outside service that can't be had here).
package com.baidu.frontia.api;

public class FrontiaSocialShareContent {
	private String content;

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
