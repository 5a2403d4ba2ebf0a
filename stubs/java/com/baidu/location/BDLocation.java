// Stand-in for the Baidu location SDK (a device that can't be had here): one fix reported by LocationClient.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;

	BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres: the stand-in's fix is exact. */
	public float getRadius() {
		return 0f;
	}
}
