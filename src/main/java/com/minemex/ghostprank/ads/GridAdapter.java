/*
 * Adapts a list of ExitBeans to grid cells built from the given layout, which must contain
 * imageView1 and textView1.
 */
package com.minemex.ghostprank.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minemex.ghostprank.R;

import java.util.ArrayList;

// The exit grid's cells: the app's icon and name
public class GridAdapter extends ArrayAdapter<ExitBean> {

	private int layout;

	public GridAdapter(Context context, int layout, ArrayList<ExitBean> exitAds) {
		super(context, layout, exitAds);
		// Kept here because getView inflates this layout itself instead of relying on
		// ArrayAdapter's default single text view.
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as is; both of its views are overwritten below, so no old
		// content remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		ExitBean exitAd = getItem(position);
		((ImageView) convertView.findViewById(R.id.imageView1)).setImageBitmap(exitAd.getAppIcon());
		((TextView) convertView.findViewById(R.id.textView1)).setText(exitAd.getAppname());
		return convertView;
	}
}
