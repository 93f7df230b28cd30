/*
 * Robolectric tests that drive DrawPaint through its intent extras, synthetic touches and buttons,
 * then read the PNGs that save wrote. savedAfterDone presses done, checks the toast and the file
 * count, and decodes the last listed file.
 */
package com.ralledor.photo.college.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.photomagic.style.BitmapFilter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawPaintTest {
	File folder = new File(Environment.getExternalStorageDirectory(), "photoeffect");

	DrawPaint start(int flag, int styleNo, String imgstr) {
		DrawPaint screen = Robolectric.buildActivity(DrawPaint.class, new Intent()
				.putExtra("flag", flag).putExtra("styleNo", styleNo).putExtra("imgstr", imgstr))
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/**
	 * Coordinates are view pixels; DrawPaint maps them to bitmap pixels itself.
	 */
	static void touch(DrawPaint screen, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		screen.image.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	Bitmap savedAfterDone(DrawPaint screen, int expectedFiles) {
		screen.findViewById(R.id.draw_main_btn_done).performClick();
		assertTrue(screen.isFinishing());
		assertEquals("Saved in photoeffect", ShadowToast.getTextOfLatestToast());
		File[] saved = folder.listFiles();
		assertEquals(expectedFiles, saved.length);
		return BitmapFactory.decodeFile(saved[expectedFiles - 1].getPath());
	}

	@Test
	public void aSavedPictureInItsStyleIsPaintedAndSaved() throws Exception {
		// DrawPaint reads this fixed path whenever flag is not 2.
		new File("/mnt/sdcard").mkdirs();
		FileOutputStream out = new FileOutputStream("/mnt/sdcard/auro.png");
		EffectTest.picture(200, 150).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The same filter and style applied to the same file give the expected unpainted pixels.
		Bitmap filtered = BitmapFilter.changeStyle(BitmapFactory.decodeFile("/mnt/sdcard/auro.png"), 3);

		DrawPaint screen = start(1, 3, "pm1_");
		float x = screen.image.getWidth() / 2f, y = screen.image.getHeight() / 2f;
		touch(screen, MotionEvent.ACTION_DOWN, x, y);
		touch(screen, MotionEvent.ACTION_MOVE, x + 60, y);
		touch(screen, MotionEvent.ACTION_UP, x + 60, y);
		Bitmap saved = savedAfterDone(screen, 1);

		// The file keeps the source size, not the view size, because the strokes go into the
		// bitmap.
		assertEquals(200, saved.getWidth());
		assertEquals(150, saved.getHeight());
		// The stroke is red, its edges blended; the rest is the picture in style 3.
		int painted = 0, edges = 0;
		for (int py = 0; py < 150; py++) {
			for (int px = 0; px < 200; px++) {
				if (saved.getPixel(px, py) == Color.RED)
					painted++;
				else if (saved.getPixel(px, py) != filtered.getPixel(px, py))
					edges++;
			}
		}
		// More pure red than edge pixels, and over 100 of them, shows that a solid stroke landed
		// inside the bitmap rather than a faint or stray one.
		assertTrue(edges < painted);
		assertTrue(painted > 100);
	}

	@Test
	public void aSampleIsSavedUnderANewNameEachTime() {
		Bitmap bundled = BitmapFactory.decodeResource(
				Robolectric.buildActivity(DrawPaint.class).get().getResources(), R.drawable.pm2_5);
		// flag 2 with pm2_ and style 5 loads drawable pm2_5; saved untouched, it matches the
		// bundled bitmap pixel for pixel.
		assertTrue(savedAfterDone(start(2, 5, "pm2_"), 1).sameAs(bundled));
		// A second save adds a file beside the first rather than replacing it.
		savedAfterDone(start(2, 5, "pm2_"), 2);
	}

	@Test
	public void backSavesNothing() {
		DrawPaint screen = start(2, 5, "pm2_");
		screen.findViewById(R.id.draw_main_btn_back).performClick();
		assertTrue(screen.isFinishing());
		// save never ran, so the folder may not even exist.
		assertTrue(!folder.exists() || folder.list().length == 0);
	}
}
