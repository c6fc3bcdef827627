package com.minemex.ghostprank.ads;

import android.content.Context;
import android.content.SharedPreferences;

// Whether to ask the user for a rating: until the user has rated
public class SavePreference {

	private SharedPreferences preferences;

	public SavePreference(Context context) {
		preferences = context.getSharedPreferences("rating", Context.MODE_PRIVATE);
	}

	public boolean getRatingRequest() {
		return preferences.getBoolean("ask_rating", true);
	}

	public void SaveRatingRequest(boolean ask) {
		preferences.edit().putBoolean("ask_rating", ask).commit();
	}
}
