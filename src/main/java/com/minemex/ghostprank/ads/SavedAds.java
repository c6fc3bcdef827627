/*
 * Keeps ads with their icons in the saved table. Insert compresses each icon to PNG bytes for the
 * blob column, and GetAllAds decodes those bytes back into bitmaps in insertion order. The delete
 * methods remove rows by type or all at once.
 */
package com.minemex.ghostprank.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

// The ads kept on the device, their icons stored as image bytes
public class SavedAds {

	public void Insert(Context context, SavedAdsBean ad) {
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.SLNO, ad.getSlno());
		values.put(DatabaseHelper.APPNAME, ad.getAppname());
		values.put(DatabaseHelper.GURL, ad.getGoogleplayurl());
		values.put(DatabaseHelper.PACKAGE, ad.getPackagename());
		values.put(DatabaseHelper.TYPE, ad.getType());
		values.put(DatabaseHelper.DTYPE, ad.getDownloadType());
		// Without an icon the column stays NULL, and GetAllAds gives back a null bitmap for that
		// row.
		if (ad.getAppIcon() != null) {
			ByteArrayOutputStream icon = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 has no effect and the stored image keeps
			// its exact pixel size.
			ad.getAppIcon().compress(Bitmap.CompressFormat.PNG, 100, icon);
			values.put(DatabaseHelper.ICON, icon.toByteArray());
		}
		DatabaseHelper.insert(context, DatabaseHelper.TABLE_SAVED, values);
	}

	public ArrayList<SavedAdsBean> GetAllAds(Context context) {
		ArrayList<SavedAdsBean> ads = new ArrayList<SavedAdsBean>();
		DatabaseHelper helper = new DatabaseHelper(context);
		// Columns are requested in a different order than the table's, so icon is index 5 and slno
		// is index 2.
		Cursor c = helper.getReadableDatabase().query(DatabaseHelper.TABLE_SAVED, new String[] {
				DatabaseHelper.APPNAME, DatabaseHelper.GURL, DatabaseHelper.SLNO,
				DatabaseHelper.PACKAGE, DatabaseHelper.TYPE, DatabaseHelper.ICON,
				DatabaseHelper.DTYPE }, null, null, null, null, "rowid");
		while (c.moveToNext()) {
			byte[] icon = c.getBlob(5);
			// getBlob gives null for a NULL column; decodeByteArray also gives null when the bytes
			// are not an image.
			Bitmap appIcon = icon == null ? null : BitmapFactory.decodeByteArray(icon, 0, icon.length);
			ads.add(new SavedAdsBean(c.getString(0), c.getString(1), c.getString(2),
					c.getString(3), c.getString(4), appIcon, c.getString(6)));
		}
		c.close();
		helper.close();
		return ads;
	}

	// Both delete the saved ads of the given type
	public void DeleteStartAdTable(Context context, String type) {
		DatabaseHelper.delete(context, DatabaseHelper.TABLE_SAVED, DatabaseHelper.TYPE + " = ?", new String[] { type });
	}

	public void DeleteExitAdTable(Context context, String type) {
		DatabaseHelper.delete(context, DatabaseHelper.TABLE_SAVED, DatabaseHelper.TYPE + " = ?", new String[] { type });
	}

	public void deleteAllRecords(Context context) {
		DatabaseHelper.delete(context, DatabaseHelper.TABLE_SAVED, null, null);
	}
}
