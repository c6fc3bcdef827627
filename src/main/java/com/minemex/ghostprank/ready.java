/*
 * Starts Myservice from onCreate and finishes straight away, so the activity shows no screen of
 * its own.
 */
package com.minemex.ghostprank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

// Starts the prank and closes
public class ready extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startService(new Intent(this, Myservice.class));
		finish();
	}
}
