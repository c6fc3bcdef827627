/*
 * Defines and opens the house-ads SQLite database with three tables: a single-column config table,
 * the ads list, and saved ads that store an icon blob in place of the image URL. The static insert
 * and delete helpers each open the database, do one write and close it. The table classes in this
 * package go through them.
 */
package com.minemex.ghostprank.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// The house-ads cache: the saved config id, the ads list and the saved ads with their icons
public class DatabaseHelper extends SQLiteOpenHelper {

	static final String DATABASE_NAME = "house_ads.db";
	/**
	 * Raising this version makes onUpgrade drop all three tables and recreate them empty, losing
	 * every cached row.
	 */
	static final int DATABASE_VERSION = 1;

	static final String TABLE_CONFIG = "config";
	static final String TABLE_ADS = "ads_table";
	static final String TABLE_SAVED = "saved_ads";

	static final String CONFIG_ID = "config_id";
	static final String SLNO = "slno";
	static final String APPNAME = "appname";
	static final String GURL = "gurl";
	static final String IMAGE_URL = "imageurl";
	static final String PACKAGE = "package";
	static final String TYPE = "adtype";
	static final String DTYPE = "dtype";
	static final String ICON = "icon";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No table has a key or unique constraint, so duplicates are possible and the config table
		// can hold several rows.
		db.execSQL("CREATE TABLE " + TABLE_CONFIG + " (" + CONFIG_ID + " TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_ADS + " (" + SLNO + " TEXT, " + APPNAME + " TEXT, "
				+ GURL + " TEXT, " + IMAGE_URL + " TEXT, " + PACKAGE + " TEXT, "
				+ TYPE + " TEXT, " + DTYPE + " TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_SAVED + " (" + SLNO + " TEXT, " + APPNAME + " TEXT, "
				+ GURL + " TEXT, " + PACKAGE + " TEXT, " + TYPE + " TEXT, "
				+ ICON + " BLOB, " + DTYPE + " TEXT)");
	}

	static void insert(Context context, String table, ContentValues values) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.getWritableDatabase().insert(table, null, values);
		helper.close();
	}

	/**
	 * A null whereClause deletes every row; whereArgs fill the ? placeholders in order.
	 */
	static void delete(Context context, String table, String whereClause, String[] whereArgs) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.getWritableDatabase().delete(table, whereClause, whereArgs);
		helper.close();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONFIG);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SAVED);
		onCreate(db);
	}
}
