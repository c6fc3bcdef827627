/*
 * Stores the config id in the single-column config table. insertConfig appends a row without
 * clearing old ones, so replacing the id takes deleteConfig first.
 */
package com.minemex.ghostprank.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

// The config id of the ads list kept on the device
public class SaveConfigId {

	public int Count(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Cursor cursor = helper.getReadableDatabase().query(DatabaseHelper.TABLE_CONFIG,
				null, null, null, null, null, null);
		// The count is the number of rows, which is 0 before any id has been saved.
		int count = cursor.getCount();
		cursor.close();
		helper.close();
		return count;
	}

	public String RetreiveConfig(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Cursor cursor = helper.getReadableDatabase().query(DatabaseHelper.TABLE_CONFIG,
				new String[] { DatabaseHelper.CONFIG_ID }, null, null, null, null, null);
		// Gives null when the table is empty; with several rows, which row comes first is not
		// fixed since no order is given.
		String configId = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		helper.close();
		return configId;
	}

	public void deleteConfig(Context context) {
		DatabaseHelper.delete(context, DatabaseHelper.TABLE_CONFIG, null, null);
	}

	public void insertConfig(String configId, Context context) {
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.CONFIG_ID, configId);
		DatabaseHelper.insert(context, DatabaseHelper.TABLE_CONFIG, values);
	}
}
