/*
 * The ImageView, the Canvas that touches draw into and save all share one mutable copy of the
 * picture, so the saved file holds exactly what was painted; onCreate sets every field before any
 * touch or click can arrive.
 */
package com.ralledor.photo.college.effect;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.photomagic.style.BitmapFilter;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows the chosen style at full size: the bundled drawable imgstr + styleNo when flag is 2, else
 * the saved picture through BitmapFilter. Touch paints strokes onto a mutable copy, and done saves
 * it as a new PNG in the photoeffect folder that Custom_GalleryView lists.
 */
public class DrawPaint extends Activity {
	Bitmap mutableBitmap;
	Canvas canvas;
	Paint paint;
	ImageView image;
	/**
	 * Last touch point in bitmap coordinates, updated on every event so the next MOVE draws from
	 * it; DOWN sets it without drawing.
	 */
	float lastX, lastY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawmain);
		int flag = getIntent().getIntExtra("flag", 2);
		int styleNo = getIntent().getIntExtra("styleNo", 1);
		String imgstr = getIntent().getStringExtra("imgstr");
		Bitmap picture;
		if (flag == 2) {
			// With imgstr "pm2_" and styleNo 5 this looks up the drawable named pm2_5.
			picture = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(
					getPackageName() + ":drawable/" + imgstr + styleNo, null, null));
		} else {
			picture = BitmapFilter.changeStyle(
					BitmapFactory.decodeFile("/mnt/sdcard/auro.png"), styleNo);
		}
		// Decoded bitmaps may be immutable and Canvas throws on those, hence the mutable copy.
		mutableBitmap = picture.copy(Bitmap.Config.ARGB_8888, true);
		canvas = new Canvas(mutableBitmap);
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStrokeWidth(6);
		paint.setStrokeCap(Paint.Cap.ROUND);

		image = new ImageView(this);
		image.setImageBitmap(mutableBitmap);
		image.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Maps the touch from view to bitmap coordinates.
				Matrix inverse = new Matrix();
				// The image matrix places the bitmap inside the view's padding, so padding comes
				// off first; strokes are then in bitmap pixels whatever the scaling.
				image.getImageMatrix().invert(inverse);
				float[] point = { event.getX() - image.getPaddingLeft(),
						event.getY() - image.getPaddingTop() };
				inverse.mapPoints(point);
				// A tap without movement draws nothing; a drag becomes a chain of short lines
				// between successive events.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					canvas.drawLine(lastX, lastY, point[0], point[1], paint);
					image.invalidate();
				}
				lastX = point[0];
				lastY = point[1];
				// Returning true takes the DOWN, without which no MOVE events would follow.
				return true;
			}
		});
		((RelativeLayout) findViewById(R.id.draw_main_rel_image)).addView(image,
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));

		findViewById(R.id.draw_main_btn_back).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.draw_main_btn_done).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// save runs on the main thread and ends before finish is called; a failed save
				// still closes the screen.
				save();
				finish();
			}
		});
	}

	private void save() {
		FileOutputStream out = null;
		try {
			File folder = new File(Environment.getExternalStorageDirectory(), "photoeffect");
			// The mkdirs result is not checked; if the folder cannot be made, createTempFile
			// throws and the catch below handles it.
			folder.mkdirs();
			// A new name each time, so no earlier picture is replaced.
			File f = File.createTempFile("photoeffect_", ".png", folder);
			out = new FileOutputStream(f);
			mutableBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			Toast.makeText(this, "Saved in photoeffect", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			// Any failure is only logged, and no toast appears.
			Log.e("DrawPaint", "problem saving the picture", e);
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
	}
}
