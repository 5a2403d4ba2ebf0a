package com.example.rockstone.tools;

import com.example.rockstone.MyWebServiceHelper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.kobjects.base64.Base64;

/**
 * Uploads the user's circular head image.
 */
public class UploadImage {

	/** The current time as yyyyMMddHHmmss, for file names. */
	public String getdatetimestr() {
		// Fourteen digits from year to second; two calls in one second give the same string.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/** Sends the saved image dirPath + fileName, Base64-encoded, as the head image of phone, off the UI thread. */
	public void yuanHeadUpload(final String dirPath, final String fileName, final String phone) {
		new Thread() {
			@Override
			public void run() {
				try {
					// dirPath is joined as is, so it must end with a separator.
					File file = new File(dirPath + fileName);
					// The whole file is read into memory before encoding.
					byte[] bytes = new byte[(int) file.length()];
					DataInputStream in = new DataInputStream(new FileInputStream(file));
					in.readFully(bytes);
					in.close();
					JSONObject json = new JSONObject();
					json.put("phone", phone);
					json.put("headimgname", fileName);
					json.put("headimg", Base64.encode(bytes));
					new MyWebServiceHelper().upCircleHeadimg(json.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
