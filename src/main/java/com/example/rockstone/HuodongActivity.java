/*
 * Shows a promotional web page and closes itself five seconds later, or earlier when SkipClick
 * runs.
 */
package com.example.rockstone;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

public class HuodongActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huodong_layout);
		WebView wv = (WebView)findViewById(R.id.huodongWeb);
		wv.loadUrl("http://wap.jobportal.example/huafei.html");
		// The Handler is created on the main thread, so r calls finish there after 5000 ms.
		new Handler().postDelayed(r,5000);
	}
	
	public void SkipClick(View view){
		this.finish();
	}
	
	Runnable r=new Runnable() {  
        @Override  
        public void run() {  
            HuodongActivity.this.finish(); 
        }  
    };  
}
