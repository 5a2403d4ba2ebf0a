package com.example.rockstone;

import android.app.Activity;

public class CompanyActivity extends Activity {
}
