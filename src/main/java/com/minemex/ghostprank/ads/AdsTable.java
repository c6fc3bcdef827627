/*
 * Keeps the ads list in DatabaseHelper's ads table. Insert writes one AdBean as a row, GetAllAds
 * reads every row back as beans, and deleteAllRecords empties the table. Each call opens and
 * closes its own helper, so nothing stays open between calls.
 */
package com.minemex.ghostprank.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

// The ads list as the ads server sent it
public class AdsTable {

	public void Insert(Context context, AdBean ad) {
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.SLNO, ad.getSlno());
		values.put(DatabaseHelper.APPNAME, ad.getAppname());
		values.put(DatabaseHelper.GURL, ad.getGurl());
		values.put(DatabaseHelper.IMAGE_URL, ad.getImageUrl());
		values.put(DatabaseHelper.PACKAGE, ad.getPackagename());
		values.put(DatabaseHelper.TYPE, ad.getAdtype());
		values.put(DatabaseHelper.DTYPE, ad.getDownloadType());
		// There is no duplicate check, so inserting the same slno twice stores two rows.
		DatabaseHelper.insert(context, DatabaseHelper.TABLE_ADS, values);
	}

	public ArrayList<AdBean> GetAllAds(Context context) {
		ArrayList<AdBean> ads = new ArrayList<AdBean>();
		DatabaseHelper helper = new DatabaseHelper(context);
		// Sorting by rowid returns ads in the order they were inserted.
		Cursor c = helper.getReadableDatabase().query(DatabaseHelper.TABLE_ADS, new String[] {
				DatabaseHelper.SLNO, DatabaseHelper.APPNAME, DatabaseHelper.GURL,
				DatabaseHelper.IMAGE_URL, DatabaseHelper.PACKAGE, DatabaseHelper.TYPE,
				DatabaseHelper.DTYPE }, null, null, null, null, "rowid");
		while (c.moveToNext()) {
			ads.add(new AdBean(c.getString(0), c.getString(1), c.getString(2),
					c.getString(3), c.getString(4), c.getString(5), c.getString(6)));
		}
		c.close();
		helper.close();
		return ads;
	}

	public void deleteAllRecords(Context context) {
		// A null where clause removes every row.
		DatabaseHelper.delete(context, DatabaseHelper.TABLE_ADS, null, null);
	}
}
