// Stand-in for the Baidu location SDK's client options (a device that can't be had here): the stand-in reports the
// same fix whatever is set.
package com.baidu.location;

public class LocationClientOption {
	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}
}
