package com.example.rockstone;

import android.app.Activity;

public class InterviewAct extends Activity {
}
