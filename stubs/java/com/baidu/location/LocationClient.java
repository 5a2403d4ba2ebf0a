// Stand-in for the Baidu location SDK (a device that can't be had here): while started, each start() and
// requestLocation() reports one fix to the registered listeners on the main thread, at the point given by the
// system properties rockstone.latitude and rockstone.longitude (default: People's Square, Shanghai).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	/**
	 * The context is not kept, unlike Baidu's client, which uses it to bind its location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** The stand-in always reports in the coordinates the map takes, with or without GPS. */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** A fix still on its way when the client stops is dropped. */
	public void requestLocation() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = new BDLocation(Double.valueOf(System.getProperty("rockstone.latitude", "31.2304")),
						Double.valueOf(System.getProperty("rockstone.longitude", "121.4737")));
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
