/*
 * Shows the employ_info layout without filling any data into it.
 */
package com.example.rockstone;

import android.app.Activity;
import android.os.Bundle;

public class EmployInfoAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.employ_info);
	}
	
}
