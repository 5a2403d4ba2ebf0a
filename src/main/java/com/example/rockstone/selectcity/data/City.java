package com.example.rockstone.selectcity.data;

/**
 * A city of city.db: its province, name, number, full pinyin and pinyin initials (py).
 */
public class City {
	/**
	 * All fields are set once in the constructor and never change.
	 */
	private String province;
	private String name;
	private String number;
	private String pinyin;
	private String py;

	public City(String province, String name, String number, String pinyin, String py) {
		this.province = province;
		this.name = name;
		this.number = number;
		this.pinyin = pinyin;
		this.py = py;
	}

	public String getProvince() {
		return province;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getPy() {
		return py;
	}
}
