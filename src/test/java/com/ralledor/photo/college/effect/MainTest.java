/*
 * Robolectric tests of Main's launcher entry and buttons, and of the Info and Website buttons that
 * Main shares with effect; withText and clickText find buttons by label, and CustomGalleryViewTest
 * reuses them.
 */
package com.ralledor.photo.college.effect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	static ArrayList<View> withText(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// Matches any view in the window whose text contains the given text, ignoring case.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found;
	}

	static void clickText(Activity activity, String text) {
		// Clicks the first match; if nothing matches, this throws IndexOutOfBoundsException.
		withText(activity, text).get(0).performClick();
	}

	@Test
	public void theLauncherStartsMainWithItsButtons() throws Exception {
		// Resolves the launcher activity that the manifest declares for the package.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ralledor.photo.college.effect");
		assertEquals(Main.class.getName(), launch.getComponent().getClassName());
		Main main = Robolectric.buildActivity(Main.class, launch).setup().get();
		// All six controls must be visible on launch.
		for (int id : new int[] { R.id.main_btn_cam, R.id.main_btn_gal, R.id.main_icon_1,
				R.id.main_icon_2, R.id.main_icon_3, R.id.main_btn_customgal }) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		}
		main.findViewById(R.id.main_btn_customgal).performClick();
		assertEquals(Custom_GalleryView.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void infoOpensAboutFromMainAndEffect() {
		Activity main = Robolectric.buildActivity(Main.class).setup().get();
		// Built with sample extras, flag 2 and pm_, so effect needs no picture file.
		Activity effect = Robolectric.buildActivity(effect.class,
				new Intent().putExtra("flag", 2).putExtra("imgstr", "pm_")).setup().get();
		for (Activity screen : new Activity[] { main, effect }) {
			clickText(screen, "Info");
			Intent about = shadowOf(screen).getNextStartedActivity();
			assertEquals(aboutus.class.getName(), about.getComponent().getClassName());
			Activity opened = Robolectric.buildActivity(aboutus.class, about).setup().get();
			// The about layout shows its title string exactly once.
			assertEquals(1, withText(opened, opened.getString(R.string.aboutus_title)).size());
		}
	}

	@Test
	public void websiteOpensTheUrlOfEachScreen() {
		Activity main = Robolectric.buildActivity(Main.class).setup().get();
		Activity effect = Robolectric.buildActivity(effect.class,
				new Intent().putExtra("flag", 2).putExtra("imgstr", "pm_")).setup().get();
		clickText(main, "Website");
		Intent fromMain = shadowOf(main).getNextStartedActivity();
		clickText(effect, "Website");
		Intent fromEffect = shadowOf(effect).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, fromMain.getAction());
		// Main and effect open two different addresses, and each is pinned exactly.
		assertEquals(Uri.parse("http://www.photoapp.example/"), fromMain.getData());
		assertEquals(Intent.ACTION_VIEW, fromEffect.getAction());
		assertEquals(Uri.parse("http://www.photoapps.example/"), fromEffect.getData());
	}
}
