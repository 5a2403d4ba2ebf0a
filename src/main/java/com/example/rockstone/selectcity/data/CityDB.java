/*
 * Reads every row of the city table from the SQLite file at path into City objects.
 */
package com.example.rockstone.selectcity.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * The city database copied from assets/city.db: one table city(province, name, number, pinyin, py).
 */
public class CityDB {
	private String path;

	public CityDB(Context context, String path) {
		this.path = path;
	}

	public ArrayList<City> getAllCity() {
		ArrayList<City> list = new ArrayList<City>();
		// The database is opened read-only on each call and closed after the rows are read; the
		// file must already exist at path.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT province, name, number, pinyin, py FROM city", null);
		while (c.moveToNext()) {
			// The column indexes follow the SELECT order.
			list.add(new City(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
		}
		c.close();
		db.close();
		return list;
	}
}
