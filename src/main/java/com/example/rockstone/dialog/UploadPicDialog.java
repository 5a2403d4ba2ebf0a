/*
 * A title-less dialog offering album, camera or cancel. The first two start an activity for result
 * from the host activity, which must handle request codes 3 and 1, and every click dismisses the
 * dialog.
 */
package com.example.rockstone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.rockstone.R;

import java.io.File;

/**
 * 设置头像: pick the head image from the album (request 3) or take it with the camera into the file
 * the activity crops (request 1); the activity gets both results.
 */
public class UploadPicDialog extends Dialog implements View.OnClickListener {
	/**
	 * The host activity tells the album and camera results apart by these codes.
	 */
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int IMAGE_REQUEST_CODE = 3;
	private static final String IMG_PATH = "/sdcard/zgsqmg/headimg.jpg";
	private Activity activity;

	public UploadPicDialog(Activity activity, String title) {
		super(activity);
		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uploadpic_dialog);
		((TextView) findViewById(R.id.titledialog)).setText(title);
		findViewById(R.id.openPhotoAlbum).setOnClickListener(this);
		findViewById(R.id.openCamera).setOnClickListener(this);
		findViewById(R.id.cancelbtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.openPhotoAlbum:
			Intent pick = new Intent(Intent.ACTION_PICK);
			pick.setType("image/*");
			activity.startActivityForResult(pick, IMAGE_REQUEST_CODE);
			break;
		case R.id.openCamera:
			// The path is fixed, so each photo replaces the previous one; mkdirs creates
			// /sdcard/zgsqmg so the camera app can write the file there.
			File img = new File(IMG_PATH);
			img.getParentFile().mkdirs();
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera save the full picture to that file rather than return
			// it in the result.
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(img));
			activity.startActivityForResult(camera, CAMERA_REQUEST_CODE);
			break;
		}
		dismiss();
	}
}
