/*
 * Shows a fixed "about us" page in a web view loaded from a remote address, with a back image that
 * closes the screen.
 */
package com.example.rockstone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

public class AboutUs extends Activity {
	
	WebView  wView ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus_layout);
		wView = (WebView) findViewById(R.id.aboutusWeb);
		// The page is fetched each time onCreate runs, so it needs network access to show.
		wView.loadUrl("http://wap.jobsite.example/aboutus_c.html");
		ImageView gobackimg=(ImageView)findViewById(R.id.goBackImage);
		gobackimg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
