/*
 * Shows a grid of 45 style thumbnails for one picture and opens DrawPaint for the tapped one. In
 * init, the "flag" extra picks the source. With flag 2, prebuilt drawables named imgtype plus an
 * index 1 to 45 fill the grid directly. Otherwise a fixed file on external storage is decoded and
 * shrunk to 100x100 into bsource. Then a chain of ImageEffect tasks applies
 * BitmapFilter.changeStyle for styles 1 to 45 in order, filling one thumbnail per task.
 * onClickHandler passes the flag, the view's tag as style number, and imgtype onward.
 */
package com.ralledor.photo.college.effect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.photomagic.style.BitmapFilter;

import java.util.Calendar;

public class effect extends Activity {
	/**
	 * Indexed by style number 1 to 45; slot 0 stays null, hence 46 entries.
	 */
	ImageView imgs[];
	ImageView img1, img2, img3, img4, img5, img6, img7, img8, img9, img10,
			img11, img12, img13, img14, img15, img16, img17, img18, img19,
			img20, img21;
	Uri imageuri;
	ProgressDialog progressDialog = null;
	BitmapFilter bitmapFilter;
	Calendar cal;
	/**
	 * Next style number for the ImageEffect chain. It starts at 1, rises after each thumbnail is
	 * set, and the chain stops once it passes 45.
	 */
	int image_ID = 1;
	/**
	 * The 100x100 working source that ImageEffect filters. init sets it before any task starts.
	 */
	private BitmapDrawable bsource;
	ProgressBar pb;
	float aScale, rScale, bScale, gScale;
	private ProgressDialog pd;
	String imgtype;
	Intent intent;
	int flag=0;
	Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			runOnUiThread(new Runnable() {

				public void run() {

					imgs[msg.what].setImageBitmap(BitmapFilter.changeStyle(
							bsource.getBitmap(), msg.what));

				}
			});
			if (msg.what == 44) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.effect);
		pb = (ProgressBar) findViewById(R.id.progressBar123);
		init();
		Button btn_Back = (Button) findViewById(R.id.effect_btn_back);
		btn_Back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		AdView adview = (AdView) findViewById(R.id.adView);
		AdRequest re = new AdRequest();

		re.setTesting(true);
		adview.loadAd(re);

	}

	public void onCLickiNfo(View v) {
		Intent i = new Intent(effect.this, aboutus.class);
		startActivity(i);
	}

	public void onClickWebsite(View v) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri
				.parse("http://www.photoapps.example/"));
		startActivity(i);
	}

	private void init() {
		imgs = new ImageView[46];
		// A missing extra defaults to 2, the drawable branch.
		flag=getIntent().getIntExtra("flag", 2);
		imgs[1] = (ImageView) findViewById(R.id.img1);
		imgs[2] = (ImageView) findViewById(R.id.img2);
		imgs[3] = (ImageView) findViewById(R.id.img3);
		imgs[4] = (ImageView) findViewById(R.id.img4);
		imgs[5] = (ImageView) findViewById(R.id.img5);
		imgs[6] = (ImageView) findViewById(R.id.img6);
		imgs[7] = (ImageView) findViewById(R.id.img7);
		imgs[8] = (ImageView) findViewById(R.id.img8);
		imgs[9] = (ImageView) findViewById(R.id.img9);
		imgs[10] = (ImageView) findViewById(R.id.img10);
		imgs[11] = (ImageView) findViewById(R.id.img11);
		imgs[12] = (ImageView) findViewById(R.id.img12);
		imgs[13] = (ImageView) findViewById(R.id.img13);
		imgs[14] = (ImageView) findViewById(R.id.img14);
		imgs[15] = (ImageView) findViewById(R.id.img15);
		imgs[16] = (ImageView) findViewById(R.id.img16);
		imgs[17] = (ImageView) findViewById(R.id.img17);
		imgs[18] = (ImageView) findViewById(R.id.img18);
		imgs[19] = (ImageView) findViewById(R.id.img19);
		imgs[20] = (ImageView) findViewById(R.id.img20);
		imgs[21] = (ImageView) findViewById(R.id.img21);
		imgs[22] = (ImageView) findViewById(R.id.img22);
		imgs[23] = (ImageView) findViewById(R.id.img23);
		imgs[24] = (ImageView) findViewById(R.id.img24);
		imgs[25] = (ImageView) findViewById(R.id.img25);
		imgs[26] = (ImageView) findViewById(R.id.img26);
		imgs[27] = (ImageView) findViewById(R.id.img27);
		imgs[28] = (ImageView) findViewById(R.id.img28);
		imgs[29] = (ImageView) findViewById(R.id.img29);
		imgs[30] = (ImageView) findViewById(R.id.img30);
		imgs[31] = (ImageView) findViewById(R.id.img31);
		imgs[32] = (ImageView) findViewById(R.id.img32);
		imgs[33] = (ImageView) findViewById(R.id.img33);
		imgs[34] = (ImageView) findViewById(R.id.img34);
		imgs[35] = (ImageView) findViewById(R.id.img35);
		imgs[36] = (ImageView) findViewById(R.id.img36);
		imgs[37] = (ImageView) findViewById(R.id.img37);
		imgs[38] = (ImageView) findViewById(R.id.img38);
		imgs[39] = (ImageView) findViewById(R.id.img39);
		imgs[40] = (ImageView) findViewById(R.id.img40);
		imgs[41] = (ImageView) findViewById(R.id.img41);
		imgs[42] = (ImageView) findViewById(R.id.img42);
		imgs[43] = (ImageView) findViewById(R.id.img43);
		imgs[44] = (ImageView) findViewById(R.id.img44);
		imgs[45] = (ImageView) findViewById(R.id.img45);
		intent = getIntent();
		imgtype = intent.getStringExtra("imgstr");

		// This local shadows the field. Unlike the read above, getInt returns 0 when the key is
		// missing, so that case takes the file branch.
		int flag = intent.getExtras().getInt("flag");
		Log.e("flag ", "" + flag);
		if (flag == 2) {
			// The name is imgtype followed by 1, so imgtype "style" looks up drawable "style1".
			int source_id = getResources().getIdentifier(
					getPackageName() + ":drawable/" + imgtype + 1, null, null);
			bsource = new BitmapDrawable(BitmapFactory.decodeResource(
					getResources(), source_id));

			try {
				int width = bsource.getBitmap().getWidth();
				int height = bsource.getBitmap().getHeight();
				// Width and height scale separately to exactly 100x100, ignoring aspect. For
				// example, 400x200 gives factors 0.25 and 0.5.
				float scaleWidth = (float) 100 / width;
				float scaleHeight = (float) 100 / height;
				// Matrix to resize the image
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				// create resized bitmap
				bsource = new BitmapDrawable(Bitmap.createBitmap(
						bsource.getBitmap(), 0, 0, width, height, matrix, false));
			} catch (Exception e) {

				Log.e("exceptrion", "get resized bitmap");
			}

			// In this branch the thumbnails are ready-made drawables, so no filtering runs.
			for (int index = 1; index <= 45; index++) {

				imgs[index].setImageResource((getResources().getIdentifier(
						getPackageName() + ":drawable/" + imgtype + index, null,
						null)));

			}

		} else {
			
			// getBitmapFromPath decodes the same fixed path whatever argument it gets.
			bsource = new BitmapDrawable(getBitmapFromPath("/mnt/sdcard/auro.png"));
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Loding Images");
			progressDialog.show();
			pb.setVisibility(View.VISIBLE);
			// The dialog and progress bar stay up until the last task in the chain hides them.
			new ImageEffect().execute();

		}
	}

	/**
	 * Decodes the file and scales it to 100x100. If decoding yields null, the resulting exception
	 * is caught and logged, and null is returned.
	 */
	public static Bitmap getBitmapFromPath(String src) {
		Log.e("src", src);

		Bitmap bm = BitmapFactory.decodeFile("/mnt/sdcard/auro.png");
		
		Log.e("Bitmap", "returned");		
		
		try {
			int width = bm.getWidth();
			int height = bm.getHeight();
			 
			float scaleWidth = (float) 100 / width;
			float scaleHeight = (float) 100 / height;
			// Matrix to resize the image
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			// create resized bitmap
			bm = Bitmap.createBitmap(bm, 0, 0,width, height, matrix, false);
		} catch (Exception e) {

			Log.e("exceptrion", "get resized bitmap");
		}
		return bm;
	}

	/**
	 * Takes height before width. It scales bm to exactly that size, e.g. 200x100 with newHeight 50
	 * and newWidth 50 gives factors 0.25 and 0.5.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {

		BitmapDrawable resizedBitmap = null;

		try {
			int width = bm.getWidth();
			int height = bm.getHeight();
			float scaleWidth = (float) newWidth / width;
			float scaleHeight = (float) newHeight / height;
			// Matrix to resize the image
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			// create resized bitmap
			resizedBitmap = new BitmapDrawable(Bitmap.createBitmap(bm, 0, 0,
					width, height, matrix, false));

		} catch (Exception e) {

			Log.e("exceptrion", "get resized bitmap");
		}
		return resizedBitmap.getBitmap();
	}

	/**
	 * Each thumbnail's tag must be a String holding its style number, since parseInt reads it. The
	 * flag is forwarded with the same default of 2.
	 */
	public void onClickHandler(View v) {

		Intent intent=new Intent(this,DrawPaint.class);

		Log.i("styleNo", ""
				+ (getResources().getIdentifier(
						getPackageName() + ":drawable/" + imgtype + v.getTag(),
						null, null)));
		intent.putExtra("flag", getIntent().getIntExtra("flag", 2));
		intent.putExtra("styleNo",  Integer.parseInt((String) v.getTag()));
		intent.putExtra("imgstr", imgtype);
		startActivity(intent);
	}

	// Applies one style per run and starts the next run until all thumbnails are set.
	class ImageEffect extends AsyncTask<Void, Void, Void> {
		/**
		 * Carries the filtered result from the background thread to onPostExecute.
		 */
		Bitmap bmptemp = null;

		protected void onPreExecute() {
			bmptemp = null;
			super.onPreExecute();
		}

		protected Void doInBackground(Void... params) {

			// Runs off the UI thread. image_ID and bsource only change on the UI thread between
			// tasks, so each task sees a stable style number. After style 45 is shown, one more
			// task runs with image_ID 46, and its result is not displayed.
			bmptemp = BitmapFilter.changeStyle(bsource.getBitmap(), image_ID);
			return null;
		}

		protected void onPostExecute(Void result) {
			// Each task shows one result, then starts the next, so only one filter runs at a time
			// and the thumbnails fill in order 1 to 45.
			if (image_ID <= 45) {
				imgs[image_ID].setImageBitmap(bmptemp);

				image_ID++;
				new ImageEffect().execute();
			} else {


				// Chain finished: hide both progress indicators.
				pb.setVisibility(View.GONE);
				if (progressDialog.isShowing())
					progressDialog.dismiss();

			}

			super.onPostExecute(result);
		}

	}

}
