package com.example.rockstone.wheel.adapter;

import android.content.Context;

/**
 * The items a WheelView shows, each as its toString().
 */
public class ArrayWheelAdapter<T> {
	private T[] items;

	/**
	 * The context is not kept; the array itself is held, so later writes to it show in the wheel.
	 */
	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItemText(int index) {
		return items[index].toString();
	}
}
