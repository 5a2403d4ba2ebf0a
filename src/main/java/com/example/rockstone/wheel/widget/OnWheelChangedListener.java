package com.example.rockstone.wheel.widget;

/**
 * Told when a wheel settles on another item.
 */
public interface OnWheelChangedListener {
	/**
	 * Both values are item indices, and the wheel calls this only when they differ.
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
