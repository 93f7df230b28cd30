/*
 * Stand-in for the ad SDK's AdView, which can't be had here: a plain View that inflates from a
 * layout, takes no room and shows no ad; loadAd asks no network.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(GONE);
	}

	public void loadAd(AdRequest request) {
	}
}
