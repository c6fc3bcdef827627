/*
 * Pairs an exit-grid ad's decoded icon with its text fields; only the icon and app name have
 * getters, which GridAdapter uses for each cell.
 */
package com.minemex.ghostprank.ads;

import android.graphics.Bitmap;

// A cell of the exit grid
public class ExitBean {

	private Bitmap appIcon;
	private String slno, packagename, appname, url, downloadType;

	public ExitBean(Bitmap appIcon, String slno, String packagename,
			String appname, String url, String downloadType) {
		this.appIcon = appIcon;
		this.slno = slno;
		this.packagename = packagename;
		this.appname = appname;
		this.url = url;
		this.downloadType = downloadType;
	}

	public Bitmap getAppIcon() {
		return appIcon;
	}

	public String getAppname() {
		return appname;
	}
}
