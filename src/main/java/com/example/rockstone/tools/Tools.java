package com.example.rockstone.tools;

import android.os.Environment;

/**
 * Small device checks.
 */
public class Tools {

	/** Whether external storage (the SD card) is mounted. */
	public static boolean hasSdcard() {
		// MEDIA_MOUNTED only, so read-only mounted storage counts as absent.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
