package com.example.rockstone.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads images from URLs off the UI thread, with a memory cache and a file cache in the app's cache
 * folder (images/), and sets each on the UI thread if its view still wants that URL.
 */
public class ImageLoader {

	/**
	 * With an unbounded queue the pool never grows past 5 threads; extra loads wait.
	 */
	private static final ThreadPoolExecutor pool = new ThreadPoolExecutor(5, 5, 10, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	static {
		// Idle threads end after 10 seconds instead of staying alive.
		pool.allowCoreThreadTimeOut(true);
	}

	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Counted in bytes, so the 4 MiB limit is real pixel memory.
			return value.getRowBytes() * value.getHeight();
		}
	};
	// the latest URL asked for each view: views are recycled by the lists
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
	}

	/** Shows the stub, then the image of url once loaded; null, "" and "null" keep the stub. */
	public void DisplayImage(final String url, final ImageView imageView, int stubId) {
		// Recorded first: a null url stores "null", so an earlier load for this view no longer
		// matches.
		imageViews.put(imageView, String.valueOf(url));
		Bitmap bitmap = url == null ? null : memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// The stub replaces whatever a recycled view still shows.
		imageView.setImageResource(stubId);
		if (url == null || url.equals("") || url.equals("null")) {
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				// On a pool thread; a failed load leaves the stub.
				final Bitmap loaded = getBitmap(url);
				if (loaded == null) {
					return;
				}
				memoryCache.put(url, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Checked on the UI thread, so a view recycled for another url keeps its
						// newer image.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	/** From the file cache, or downloaded into it first. */
	private Bitmap getBitmap(String url) {
		// Named by the url's hash code; a present file is taken as a finished download.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		try {
			if (!file.exists()) {
				cacheDir.mkdirs();
				// A temp name per thread, so concurrent downloads of one url never write the same
				// file.
				File part = new File(cacheDir, file.getName() + "." + Thread.currentThread().getId());
				InputStream in = new URL(url).openStream();
				OutputStream out = new FileOutputStream(part);
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
				// The rename publishes only complete files for the exists check above.
				part.renameTo(file);
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
