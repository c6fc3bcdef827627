/*
 * Holds one saved ad, its decoded icon and six text fields, as given, with getters for all seven;
 * SavedAds writes these beans to the saved table and rebuilds them from it.
 */
package com.minemex.ghostprank.ads;

import android.graphics.Bitmap;

// An ad kept on the device with its downloaded icon
public class SavedAdsBean {

	private String appname, googleplayurl, slno, packagename, type, downloadType;
	private Bitmap appIcon;

	/**
	 * The icon comes sixth, between type and downloadType, in the order SavedAds.GetAllAds passes
	 * it.
	 */
	public SavedAdsBean(String appname, String googleplayurl, String slno,
			String packagename, String type, Bitmap appIcon, String downloadType) {
		this.appname = appname;
		this.googleplayurl = googleplayurl;
		this.slno = slno;
		this.packagename = packagename;
		this.type = type;
		this.appIcon = appIcon;
		this.downloadType = downloadType;
	}

	public String getAppname() {
		return appname;
	}

	public String getGoogleplayurl() {
		return googleplayurl;
	}

	public String getSlno() {
		return slno;
	}

	public String getPackagename() {
		return packagename;
	}

	public String getType() {
		return type;
	}

	public Bitmap getAppIcon() {
		return appIcon;
	}

	public String getDownloadType() {
		return downloadType;
	}
}
