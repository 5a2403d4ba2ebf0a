package com.example.rockstone;

import android.app.Activity;

public class AddFriendsActivity extends Activity {
}
