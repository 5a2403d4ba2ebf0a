package com.example.rockstone;

import android.app.Activity;

public class AgreementAct extends Activity {
}
