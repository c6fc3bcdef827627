/*
 * Holds the seven text fields of one ad as given, with getters only; AdsTable copies them into the
 * ads table and rebuilds beans from it.
 */
package com.minemex.ghostprank.ads;

// An ad of the list that the ads server sends
public class AdBean {

	private String slno, appname, gurl, imageUrl, packagename, adtype, downloadType;

	/**
	 * Argument order is what AdsTable.GetAllAds passes: slno, appname, gurl, imageUrl, package,
	 * type, downloadType.
	 */
	public AdBean(String slno, String appname, String gurl, String imageUrl,
			String packagename, String adtype, String downloadType) {
		this.slno = slno;
		this.appname = appname;
		this.gurl = gurl;
		this.imageUrl = imageUrl;
		this.packagename = packagename;
		this.adtype = adtype;
		this.downloadType = downloadType;
	}

	public String getSlno() {
		return slno;
	}

	public String getAppname() {
		return appname;
	}

	public String getGurl() {
		return gurl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getPackagename() {
		return packagename;
	}

	public String getAdtype() {
		return adtype;
	}

	public String getDownloadType() {
		return downloadType;
	}
}
