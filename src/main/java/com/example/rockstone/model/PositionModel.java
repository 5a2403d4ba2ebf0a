/*
 * Holds one position's name, set once at construction.
 */
package com.example.rockstone.model;

/**
 * 职位: a position title.
 */
public class PositionModel {
	private String name;

	public PositionModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
