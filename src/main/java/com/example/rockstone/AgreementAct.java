/*
 * Shows the license and service agreement bundled in the app's assets in a web view, with a back
 * button that closes the screen.
 */
package com.example.rockstone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * 软件许可及服务协议：显示随应用带的协议页面
 */
public class AgreementAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement);
		((WebView) findViewById(R.id.webview)).loadUrl("file:///android_asset/agreement.html");
		findViewById(R.id.goBackProto).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
