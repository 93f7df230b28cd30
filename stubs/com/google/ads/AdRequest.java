/*
 * Stand-in for the ad SDK's AdRequest, which can't be had here: it only takes the testing switch
 * that the screens set.
 */
package com.google.ads;

public class AdRequest {

	/**
	 * Ignored here, so the request keeps no testing flag, unlike the SDK's AdRequest, which
	 * records it.
	 */
	public void setTesting(boolean testing) {
	}
}
