package com.example.rockstone.chatActivity;

import android.app.Activity;

public class ChatActivity extends Activity {
}
