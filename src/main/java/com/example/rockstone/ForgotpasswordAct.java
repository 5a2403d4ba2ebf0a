package com.example.rockstone;

import android.app.Activity;

public class ForgotpasswordAct extends Activity {
}
