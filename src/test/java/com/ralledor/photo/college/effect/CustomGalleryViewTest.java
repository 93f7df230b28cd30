/*
 * Robolectric tests of Custom_GalleryView on real files: open writes that many PNGs into
 * photoeffect on mounted storage, starts the screen and lets its main-thread work run. tap clicks
 * a cell and reports its imageView2 visibility, read as the check mark, and shown counts the
 * adapter only while the grid is visible.
 */
package com.ralledor.photo.college.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomGalleryViewTest {
	File folder = new File(Environment.getExternalStorageDirectory(), "photoeffect");
	Custom_GalleryView screen;
	GridView grid;

	void open(int files) throws Exception {
		// Storage must be marked mounted before the screen is built; without that the screen shows
		// the NO SD card toast instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		folder.mkdirs();
		for (int i = 0; i < files; i++) {
			FileOutputStream out = new FileOutputStream(new File(folder, "saved" + i + ".png"));
			EffectTest.picture(60, 60).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		screen = Robolectric.buildActivity(Custom_GalleryView.class).setup().get();
		grid = (GridView) screen.findViewById(R.id.myGrid);
		// Runs main-looper work, delayed tasks included, up to one second ahead so the grid is
		// filled before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	int tap(int position) {
		// getChildAt counts laid-out children, so it matches the adapter position only while the
		// grid shows its first items.
		View cell = grid.getChildAt(position);
		grid.performItemClick(cell, position, position);
		return cell.findViewById(R.id.imageView2).getVisibility();
	}

	int shown() {
		// A hidden grid counts as empty, whatever its adapter holds.
		return grid.getVisibility() == View.VISIBLE ? grid.getAdapter().getCount() : 0;
	}

	@Test
	public void listsTheSavedPictures() throws Exception {
		open(3);
		assertEquals(3, shown());
		assertEquals(View.GONE, screen.findViewById(R.id.main_txt_norecord).getVisibility());
	}

	@Test
	public void anEmptyFolderShowsTheNoRecordText() throws Exception {
		open(0);
		assertEquals(0, shown());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.main_txt_norecord).getVisibility());
	}

	@Test
	public void noSdCardGivesAToast() {
		// Storage is never set mounted here, so the screen reports no SD card and hides the grid.
		screen = Robolectric.buildActivity(Custom_GalleryView.class).setup().get();
		assertEquals("NO SD card", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, screen.findViewById(R.id.myGrid).getVisibility());
	}

	@Test
	public void aTapOpensTheViewer() throws Exception {
		open(1);
		tap(0);
		Intent viewer = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(Uri.parse("file://" + new File(folder, "saved0.png").getPath()), viewer.getData());
		assertEquals("image/*", viewer.getType());
	}

	@Test
	public void selectChecksAndUnchecksAndCancelClearsTheChecks() throws Exception {
		open(2);
		Button select = (Button) screen.findViewById(R.id.button1);
		select.performClick();
		assertEquals("Cancel", select.getText().toString());
		// Tap 1 checks, tap 0 checks, tap 0 again unchecks, which leaves ids as [1].
		assertEquals(View.VISIBLE, tap(1));
		assertEquals(View.VISIBLE, tap(0));
		assertEquals(View.GONE, tap(0));
		assertEquals(Arrays.asList(1), screen.ids);
		select.performClick();
		// The looper runs so that any updates posted by Cancel take effect before the check mark
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Select", select.getText().toString());
		assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.imageView2).getVisibility());
		assertEquals(0, screen.ids.size());
		// Taps while selecting only toggle checks, so none of them opened the viewer.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void deleteRemovesTheCheckedPictures() throws Exception {
		open(3);
		screen.findViewById(R.id.button1).performClick();
		tap(0);
		tap(2);
		MainTest.clickText(screen, "Delete");
		// Three pictures with two checked leave one file and one cell, and the button goes back to
		// Select.
		assertEquals(1, folder.list().length);
		assertEquals(1, shown());
		assertEquals("Select", ((Button) screen.findViewById(R.id.button1)).getText().toString());
	}

	@Test
	public void backCloses() throws Exception {
		open(0);
		MainTest.clickText(screen, "Back");
		assertTrue(screen.isFinishing());
	}
}
