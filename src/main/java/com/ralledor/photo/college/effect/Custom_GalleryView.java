/*
 * Shows a grid of reduced-size images read from the "photoeffect" folder on external storage. A
 * tap opens the image in an outside viewer, or, in selection mode, marks it so the user can delete
 * several files at once. onResume rebuilds the bitmap list and the path list side by side, so a
 * grid position indexes the same file in both. The ids list of marked positions is shared by the
 * click listener, the adapter and the delete handler. After deleting, onResume runs again to
 * reload the folder.
 */
package com.ralledor.photo.college.effect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class Custom_GalleryView extends Activity {
	TextView txtNorecord;
	ArrayList<Bitmap> list;
	ArrayList<String> filesUrl;
	GridView grid;
	/**
	 * Grid positions of the marked images, used as indexes into filesUrl.
	 */
	ArrayList<Integer> ids;
	ImageView imageview1, imageView2;
	Customadaptor customadaptor;
	/**
	 * Toggled by onCLickSelect; decides whether a tap opens an image or marks it.
	 */
	Boolean selectedMode = false;
	Button btn_select;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customgallery);
		grid = (GridView) findViewById(R.id.myGrid);
		txtNorecord = (TextView)findViewById(R.id.main_txt_norecord);
		ids = new ArrayList<Integer>();
		btn_select = (Button) findViewById(R.id.button1);
		AdView adview = (AdView) findViewById(R.id.adView);
		AdRequest re = new AdRequest();
		re.setTesting(true);
		adview.loadAd(re);
	}

	public void onClickButtton(View view) {
		finish();
	}

	protected void onResume() {
		super.onResume();
		// Both lists are rebuilt on every resume so that index i in list and in filesUrl always
		// refers to the same file.
		list = new ArrayList<Bitmap>();
		filesUrl = new ArrayList<String>();
		boolean isSDPresent = (Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED);
		if (isSDPresent) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// decode thumbnails at reduced size
			options.inSampleSize = 6;
			// The folder is created when it is missing, so the listing below sees an empty folder
			// and the "no record" text is shown.
			File folder = new File(Environment.getExternalStorageDirectory(), "/photoeffect");
			if (!folder.exists()) {
				folder.mkdir();
			}
			Log.e("inside==", "==" + folder.getPath());
			File[] listfiles = folder.listFiles();
			if (listfiles != null) {
				for (int i = 0; i < listfiles.length; i++) {
					if (listfiles[i] != null) {
						// A file that cannot be decoded adds a null bitmap but still adds its
						// path, which keeps the two lists aligned.
						list.add(BitmapFactory.decodeFile(listfiles[i]
								.getPath(), options));
						filesUrl.add(listfiles[i].getPath());
					}					
				}
				// Visibility depends on the number of directory entries, not on how many bitmaps
				// decoded.
				if(listfiles.length>0)
				{
					txtNorecord.setVisibility(TextView.GONE);
					grid.setVisibility(GridView.VISIBLE);
				}
				else
				{
					txtNorecord.setVisibility(TextView.VISIBLE);
					grid.setVisibility(GridView.GONE);
				}
			} else {
				Log.e(">>>", "NO files in folder");
				txtNorecord.setVisibility(TextView.VISIBLE);
				grid.setVisibility(GridView.GONE);
			}
		} else {
			Toast.makeText(this, "NO SD card", Toast.LENGTH_LONG).show();
			txtNorecord.setVisibility(TextView.VISIBLE);
			grid.setVisibility(GridView.GONE);
		}
		// The adapter is attached only when at least one image was loaded.
		if (list.size() > 0) {
			customadaptor = new Customadaptor();
			grid.setAdapter(customadaptor);
		}
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// imageView2 is the selection marker inside the tapped cell.
				ImageView imageView = (ImageView) view
						.findViewById(R.id.imageView2);
				if (!selectedMode) {
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse("file://"+ filesUrl.get(position)),"image/*");
					startActivity(intent);
				} else {
					Log.e("selected image", "" + position + "'");
					imageView.setVisibility(ImageView.VISIBLE);
					// Tapping a marked position again unmarks it. ids.indexOf is needed because
					// remove(int) removes by index, not by value.
					if (!ids.contains(position)) {
						ids.add(position);
					} else {
						ids.remove(ids.indexOf(position));
						imageView.setVisibility(ImageView.GONE);
					}
				}
			}
		});
	}

	/**
	 * Reads the outer list and ids fields directly, so every redraw reflects their current
	 * contents.
	 */
	public class Customadaptor extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			Log.e("pos", position + "");
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused, and imgraw is inflated only when no cell is passed in.
			if (convertView == null) {
				convertView = LayoutInflater.from(Custom_GalleryView.this)
						.inflate(R.layout.imgraw, null);
			}
			imageview1 = (ImageView) convertView.findViewById(R.id.imageView1);
			imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
			imageview1.setImageBitmap(list.get(position));
			// Scans ids so the marker of a recycled cell matches the current selection. For
			// example, with ids [3, 7] and position 7, b becomes true and the marker is shown.
			Boolean b = false;
			for (int i = 0; i < ids.size(); i++) {
				Log.e("ids [" + i + " ]", "" + ids.get(i));
				if (ids.get(i) == position) {
					b = true;
					break;
				}
				b = false;
			}
			if (b)
				imageView2.setVisibility(ImageView.VISIBLE);
			else
				imageView2.setVisibility(ImageView.GONE);
			return convertView;
		}
	}

	/**
	 * Leaving selection mode clears ids and resets the adapter, so every cell is redrawn with its
	 * marker hidden.
	 */
	public void onCLickSelect(View view) {
		selectedMode = !selectedMode;
		if (!selectedMode) {
			ids = new ArrayList<Integer>();
			grid.setAdapter(customadaptor);
			btn_select.setText("Select");
		} else
			btn_select.setText("Cancel");

	}

	/**
	 * Deletes the file for each marked position and leaves selection mode. Outside selection mode
	 * it only clears ids. In both cases onResume reloads the grid from disk.
	 */
	public void onCLickdelete(View view) {
		if (selectedMode) {
			for (int i = 0; i < ids.size(); i++) {
				// ids holds positions in filesUrl as it was when the images were marked.
				File file = new File(filesUrl.get(ids.get(i)));
				if (file.exists())
					file.delete();
			}
			selectedMode = false;
			btn_select.setText("Select");
		}
		ids = new ArrayList<Integer>();
		onResume();
	}
}
