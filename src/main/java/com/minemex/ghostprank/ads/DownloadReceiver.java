/*
 * Queues a system download for each broadcast it receives. The url extra is the source, appname
 * the notification title and apppkg the description. receiver_path is the file name in the public
 * Downloads folder.
 */
package com.minemex.ghostprank.ads;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

// Downloads the file of an "APK" ad under the name receiver_path
public class DownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(intent.getStringExtra("url")));
		request.setTitle(intent.getStringExtra("appname"));
		request.setDescription(intent.getStringExtra("apppkg"));
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
				intent.getStringExtra("receiver_path"));
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// enqueue only queues the request; the download itself runs in the system DownloadManager
		// after onReceive returns.
		manager.enqueue(request);
	}
}
