/*
 * An industry's name with the mutable list of its positions, which the XML handler fills through
 * getPositionList.
 */
package com.example.rockstone.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 行业: an industry and the positions it offers.
 */
public class IndustryModel {
	private String name;
	private List<PositionModel> positionList = new ArrayList<PositionModel>();

	public IndustryModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<PositionModel> getPositionList() {
		return positionList;
	}
}
