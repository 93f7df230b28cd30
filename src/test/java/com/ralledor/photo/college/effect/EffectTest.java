/*
 * Each test starts from a fresh Main and plays the outside activities itself: answer clicks a
 * button, takes Main's request for a result, replies and waits for Main to start effect. idleUntil
 * pumps the main looper because results arrive there from background work. picture gives a fixed
 * gradient that other test classes reuse, and pixels wraps pixel arrays so a HashSet compares them
 * by content.
 */
package com.ralledor.photo.college.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.IntBuffer;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowActivity;

/** The paths from Main's camera, gallery and sample buttons into effect, and effect's own buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectTest {
	Main main;

	@Before
	public void startMain() {
		// The app writes the fixed path /mnt/sdcard/auro.png, so its folder must exist first.
		new File("/mnt/sdcard").mkdirs();
		main = Robolectric.buildActivity(Main.class).setup().get();
	}

	/**
	 * Red rises with x, green with y, and blue is (x*y % 97) * 2, from 0 to 192, so every filter
	 * has detail to change; at width 200, x = 100 gives red 127.
	 */
	static Bitmap picture(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				bitmap.setPixel(x, y, 0xFF000000 | (x * 255 / width) << 16 | (y * 255 / height) << 8
						| (x * y % 97) * 2);
		return bitmap;
	}

	/** Runs the main looper, where the background tasks post their results, until done holds. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// At most 4000 rounds of 5 ms, about 20 s, then it returns whether or not done holds; the
		// caller's asserts catch a timeout.
		for (int i = 0; i < 4000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	/** Plays the camera or the picker: checks Main's request, then answers it with data. */
	Intent answer(int button, int requestCode, String action, Intent data) throws InterruptedException {
		main.findViewById(button).performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		// The request also sits in the plain started list; dropping it leaves the next started
		// intent to be the one for effect.
		shadowOf(main).getNextStartedActivity();
		assertEquals(requestCode, request.requestCode);
		assertEquals(action, request.intent.getAction());
		// Delivers RESULT_OK with data to Main's onActivityResult for that request.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, data);
		// Main starts effect only once its posted result runs, so wait until that intent is
		// queued.
		idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent toEffect = shadowOf(main).getNextStartedActivity();
		assertEquals(effect.class.getName(), toEffect.getComponent().getClassName());
		// flag 1 marks a picture of the user's, while samples send 2.
		assertEquals(1, toEffect.getIntExtra("flag", 0));
		return toEffect;
	}

	static Bitmap shown(effect screen, int index) {
		return ((BitmapDrawable) screen.imgs[index].getDrawable()).getBitmap();
	}

	@Test
	public void aCameraPictureEndsIn45DifferentFilteredThumbnails() throws Exception {
		Intent toEffect = answer(R.id.main_btn_cam, 3, MediaStore.ACTION_IMAGE_CAPTURE,
				new Intent().putExtra("data", picture(160, 120)));
		assertEquals(160, BitmapFactory.decodeFile("/mnt/sdcard/auro.png").getWidth());

		effect screen = Robolectric.buildActivity(effect.class, toEffect).setup().get();
		// The progress bar going away marks the filtering as finished.
		idleUntil(() -> screen.pb.getVisibility() == View.GONE);
		assertEquals(View.GONE, screen.pb.getVisibility());
		assertFalse(screen.progressDialog.isShowing());
		Set<IntBuffer> thumbnails = new HashSet<IntBuffer>();
		thumbnails.add(pixels(effect.getBitmapFromPath("/mnt/sdcard/auro.png")));
		for (int index = 1; index <= 45; index++) {
			assertEquals(100, shown(screen, index).getWidth());
			thumbnails.add(pixels(shown(screen, index)));
		}
		// 46 distinct buffers means no thumbnail repeats another thumbnail or the source pixels.
		assertEquals(46, thumbnails.size());
	}

	static IntBuffer pixels(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return IntBuffer.wrap(pixels);
	}

	/** The media store's answer: the path of the picked picture in column _data. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider; the test sets it before each answer.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		public String getType(Uri uri) {
			return "image/png";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aGalleryPictureIsWrittenAndShrunkWhenOver1000Px() throws Exception {
		ShadowContentResolver.registerProviderInternal("media",
				Robolectric.setupContentProvider(MediaStoreProvider.class));
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Each row is the source width and height, then the expected written size: 300x200 is
		// kept, and 2400x1200 comes back as 800x400, both sides divided by 3.
		int[][] sizes = { { 300, 200, 300, 200 }, { 2400, 1200, 800, 400 } };
		for (int[] size : sizes) {
			File file = File.createTempFile("picked", ".png");
			FileOutputStream out = new FileOutputStream(file);
			picture(size[0], size[1]).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			MediaStoreProvider.path = file.getPath();

			// The gallery request is a chooser with request code 2, and the reply carries only the
			// picked URI.
			answer(R.id.main_btn_gal, 2, Intent.ACTION_CHOOSER, new Intent().setData(picked));
			Bitmap written = BitmapFactory.decodeFile("/mnt/sdcard/auro.png");
			assertEquals(size[2], written.getWidth());
			assertEquals(size[3], written.getHeight());
		}
	}

	@Test
	public void aSampleShowsItsBundledThumbnails() {
		// Icons 1 to 3 send the sets in this order, and toEffect keeps the last one, pm2_.
		String[] sets = { "pm3_", "pm_", "pm2_" };
		int[] icons = { R.id.main_icon_1, R.id.main_icon_2, R.id.main_icon_3 };
		Intent toEffect = null;
		for (int i = 0; i < 3; i++) {
			main.findViewById(icons[i]).performClick();
			toEffect = shadowOf(main).getNextStartedActivity();
			assertEquals(2, toEffect.getIntExtra("flag", 0));
			assertEquals(sets[i], toEffect.getStringExtra("imgstr"));
		}
		effect screen = Robolectric.buildActivity(effect.class, toEffect).setup().get();
		// Samples show bundled drawables, so the bar is already gone without any idling.
		assertEquals(View.GONE, screen.pb.getVisibility());
		for (int index = 1; index <= 45; index++) {
			Bitmap bundled = BitmapFactory.decodeResource(screen.getResources(),
					screen.getResources().getIdentifier("pm2_" + index, "drawable", screen.getPackageName()));
			assertTrue(shown(screen, index).sameAs(bundled));
		}
	}

	@Test
	public void aThumbnailTapStartsDrawPaintAndBackCloses() {
		effect screen = Robolectric.buildActivity(effect.class,
				new Intent().putExtra("flag", 2).putExtra("imgstr", "pm_")).setup().get();
		// img7 sends style 7 and passes flag and imgstr through unchanged.
		screen.findViewById(R.id.img7).performClick();
		Intent toDraw = shadowOf(screen).getNextStartedActivity();
		assertEquals(DrawPaint.class.getName(), toDraw.getComponent().getClassName());
		assertEquals(2, toDraw.getIntExtra("flag", 0));
		assertEquals(7, toDraw.getIntExtra("styleNo", 0));
		assertEquals("pm_", toDraw.getStringExtra("imgstr"));

		screen.findViewById(R.id.effect_btn_back).performClick();
		assertTrue(screen.isFinishing());
	}
}
