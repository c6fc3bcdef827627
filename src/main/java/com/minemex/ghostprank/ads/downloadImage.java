/*
 * Downloads one image over HTTP and decodes it in a single blocking call with no timeouts set.
 */
package com.minemex.ghostprank.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class downloadImage {

	// Fetches the image at url and decodes it; null when that fails
	public Bitmap downloadingImage(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			// decodeStream gives null for data that is not an image, so a null result also covers
			// that case.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			connection.disconnect();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
