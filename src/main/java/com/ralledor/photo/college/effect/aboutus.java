/*
 * Only inflates the aboutus layout; it keeps no state and handles no input.
 */
package com.ralledor.photo.college.effect;

import android.app.Activity;
import android.os.Bundle;

/**
 * About screen, opened by the info buttons of Main and effect.
 */
public class aboutus extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
	}
}
