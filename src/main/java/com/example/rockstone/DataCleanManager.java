package com.example.rockstone;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Sizes and clears the app's cache folders (internal, and external when mounted), ImageLoader's
 * file cache among them.
 */
public class DataCleanManager {

	/** The size as "NNKB", or "NN.NMB" from 1 MB on. */
	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		// Below 1 MB it shows whole KB, rounded down: 1500 bytes gives "1KB". From 1 MB, 1572864
		// bytes gives "1.5MB".
		if (size < 1024 * 1024) {
			return size / 1024 + "KB";
		}
		return String.format("%.1fMB", size / (1024.0 * 1024));
	}

	public static void clearAllCache(Context context) {
		deleteFiles(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteFiles(context.getExternalCacheDir());
		}
	}

	private static long getFolderSize(File file) {
		long size = 0;
		// A null folder, or one that cannot be listed, counts as 0.
		File[] files = file == null ? null : file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? getFolderSize(f) : f.length();
			}
		}
		return size;
	}

	/** Deletes the files under dir; the folders stay for those who write into them. */
	private static void deleteFiles(File dir) {
		// A null folder, or one that cannot be listed, is left alone.
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteFiles(f);
				} else {
					f.delete();
				}
			}
		}
	}
}
