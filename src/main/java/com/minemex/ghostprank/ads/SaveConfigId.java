package com.minemex.ghostprank.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

// The config id of the ads list kept on the device
public class SaveConfigId {

	public int Count(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Cursor cursor = helper.getReadableDatabase().query(DatabaseHelper.TABLE_CONFIG,
				null, null, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		helper.close();
		return count;
	}

	public String RetreiveConfig(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Cursor cursor = helper.getReadableDatabase().query(DatabaseHelper.TABLE_CONFIG,
				new String[] { DatabaseHelper.CONFIG_ID }, null, null, null, null, null);
		String configId = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		helper.close();
		return configId;
	}

	public void deleteConfig(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.getWritableDatabase().delete(DatabaseHelper.TABLE_CONFIG, null, null);
		helper.close();
	}

	public void insertConfig(String configId, Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.CONFIG_ID, configId);
		db.insert(DatabaseHelper.TABLE_CONFIG, null, values);
		helper.close();
	}
}
