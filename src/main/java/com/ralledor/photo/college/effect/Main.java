/*
 * Serves as the start screen, sending the user to the camera, a gallery picker, three preset
 * choices, the custom gallery, an about screen or a website. onclickHandler fills the shared
 * intent field with "flag" and "imgstr" extras for the effect screen. The preset icons start that
 * intent at once with flag 2. For the camera and gallery cases it waits in the field until
 * onActivityResult receives an image. That image is reduced if it is large, written as a PNG by
 * writeTask off the UI thread, and the stored intent is started only when the write succeeded.
 */
package com.ralledor.photo.college.effect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Main extends Activity {
	/**
	 * Holds the picked or captured image from onActivityResult until writeTask has written it.
	 */
	Bitmap bm;
	/**
	 * Set in onclickHandler and started later by writeTask.onPostExecute, so it must be filled
	 * before a result arrives.
	 */
	Intent intent;
	int height;
	int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Display d = this.getWindowManager().getDefaultDisplay();
		height = d.getHeight();
		width = d.getWidth();
	}

	public void onClickWebsite(View v) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri
				.parse("http://www.photoapp.example/"));
		startActivity(i);
	}
	public void onCLickiNfo(View v) {
		Intent i = new Intent(this, aboutus.class);
		startActivity(i);
	}

	public void onclickHandler(View view) {
		
		// Created before the switch so the camera and gallery cases can add extras now and launch
		// the screen after their result.
		intent = new Intent(this, effect.class);
		switch (view.getId()) {
		
		case R.id.main_btn_cam:
			Intent intent_cam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent_cam.putExtra(
					MediaStore.EXTRA_OUTPUT,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString());
			// Request code 3 marks a camera result in onActivityResult.
			startActivityForResult(intent_cam, 3);

			intent.putExtra("flag", 1);
			intent.putExtra("imgstr", "pm1_");
			break;
		case R.id.main_btn_gal:

			Intent intent_gal = new Intent();
			intent_gal.setType("image/*");
			intent_gal.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(intent_gal,
					"Select Picture"), 2);
			intent.putExtra("flag", 1);
			intent.putExtra("imgstr", "pm1_");
			break;
		case R.id.main_icon_1:
			
			intent.putExtra("flag", 2);
			intent.putExtra("imgstr", "pm3_");
			startActivity(intent);
			break;
		case R.id.main_icon_2:

			intent.putExtra("flag", 2);
			intent.putExtra("imgstr", "pm_");
			startActivity(intent);
			break;
		case R.id.main_icon_3:
			intent.putExtra("flag", 2);
			intent.putExtra("imgstr", "pm2_");
			startActivity(intent);
			break;
		case R.id.main_btn_customgal:
			// The custom gallery does not use the prepared intent.
			startActivity(new Intent(this,Custom_GalleryView.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result leaves the prepared intent unstarted.
		if (resultCode == RESULT_OK) {
			if (requestCode == 2) {
				try {
					Uri currImageURI = data.getData();
					// The content URI is turned into a file path through the MediaStore DATA
					// column and then decoded at full size.
					FileInputStream in = new FileInputStream(new File(
							getRealPathFromURI(currImageURI)));
					bm = BitmapFactory.decodeStream(in);
					in.close();
					// If either side is over 1000 px, the image is decoded again at reduced size.
					// For example, a 3000x2000 image gets sample size 3.
					if(bm.getHeight()>1000||bm.getWidth()>1000)
					{
						bm=ShrinkBitmap(getRealPathFromURI(currImageURI), 1000, 1000);
					}
					new writeTask().execute();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "Could not open the picture", Toast.LENGTH_LONG).show();
				}
			} else if (requestCode == 3) {
				try {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// The camera result carries its bitmap in the "data" extra. With no
						// extras, nothing is written and nothing is started.
						bm = (Bitmap) bundle.get("data");
						new writeTask().execute();
					}
				} catch (Exception e) {
					Log.e("ManageImage-setupImage",
							"problem setting up the image", e);
				}
			}
		}
	}

	/**
	 * Shows a dialog the user cannot cancel, writes bm in the background, then on the UI thread
	 * dismisses the dialog, releases bm, and opens the effect screen or shows an error.
	 */
	public class writeTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;
		boolean written;

		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(Main.this);
			progressDialog.setTitle(getString(R.string.app_name));
			progressDialog.setMessage("please wait while loading....");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		protected Void doInBackground(Void... params) {
			written = writeFile(bm, new File("/mnt/sdcard/auro.png"));
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialog != null && (progressDialog.isShowing())) {
				progressDialog.dismiss();
			}
			try {
				// Any exception is ignored and the field is cleared, so a later result starts from
				// a fresh bitmap.
				bm.recycle();
				bm = null;
			} catch (Exception e) {
			}
			if (written) {
				startActivity(intent);
			} else {
				Toast.makeText(Main.this, "Could not save the picture", Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Returns what compress reports, or false if opening or writing throws. The stream is closed
	 * in finally. The bitmap is recycled in every case, so callers must not use bmp afterwards.
	 */
	private boolean writeFile(Bitmap bmp, File f) {
		FileOutputStream out = null;
		boolean written = false;
		try {
			out = new FileOutputStream(f);
			written = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			Log.i("TAG", "writing to sdcard" + f.getPath());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
		try {
			bmp.recycle();
		} catch (Exception e) {
		}
		return written;
	}

	/**
	 * Reads the DATA column of the first row. managedQuery ties the cursor to this activity's
	 * lifecycle.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	/**
	 * The first pass sets inJustDecodeBounds, so it reads only the dimensions and returns no
	 * pixels. The sample size becomes the larger rounded-up ratio. For example, 3000 high by 2000
	 * wide against 1000x1000 gives ratios 3 and 2, so the sample size is 3.
	 */
	Bitmap ShrinkBitmap(String file, int width, int height){
		  BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		  bmpFactoryOptions.inJustDecodeBounds = true;
		  Bitmap  bitmap = BitmapFactory.decodeFile(file, bmpFactoryOptions);
		  int heightRatio = (int)Math.ceil(bmpFactoryOptions.outHeight/(float)height);
		  int widthRatio = (int)Math.ceil(bmpFactoryOptions.outWidth/(float)width);
		  // When neither ratio exceeds 1, the default sample size of 1 keeps the full size.
		  if (heightRatio > 1 || widthRatio > 1){
		   if (heightRatio > widthRatio){
		    bmpFactoryOptions.inSampleSize = heightRatio;
		   } else {
		    bmpFactoryOptions.inSampleSize = widthRatio; 
		   }  
		  }

		  // A decode exception is swallowed, and the result of the bounds-only pass is returned
		  // instead.
		  try{
		   bmpFactoryOptions.inJustDecodeBounds = false;
		   bitmap = BitmapFactory.decodeFile(file, bmpFactoryOptions);
		  }catch(Exception ex){}
		  return bitmap;
		 }
}
