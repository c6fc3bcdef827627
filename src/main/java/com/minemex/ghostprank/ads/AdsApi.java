package com.minemex.ghostprank.ads;

// Addresses of the house-ads server; the system property "ghostprank.ads.server" points them at another server
public class AdsApi {

	public static final String BASE_URL = System.getProperty("ghostprank.ads.server", "https://ads.example/");

	// The ads list (POST)
	public static final String Api_server = BASE_URL + "getads";

	// A click on an ad (POST, with its slno)
	public static final String Api_server_clicks = BASE_URL + "clicks";
}
