package com.example.rockstone;

import android.app.Activity;

public class YesterdayCountActivity extends Activity {
}
