/*
 * Loads a bitmap for an ImageView of SucceedActivity on a background thread. doInBackground passes
 * its String params to loadBitmap, which first reads a local file and, only if that fails and the
 * network is up, downloads the image and saves it as PNG. During a download it publishes progress
 * 1, which swaps the ImageView for the activity's progress bar. onPostExecute then hides the bar
 * and shows the result.
 */
package com.quavivio.lingqian;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.quavivio.lingqian.util.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

class AsyncImageLoader extends AsyncTask {
	final SucceedActivity activity;

	private final ImageView imageView;

	AsyncImageLoader(SucceedActivity succeedactivity,
			ImageView imageview) {
		super();
		activity = succeedactivity;
		imageView = imageview;
	}

	// Loads the cached image, or downloads and caches it when missing and online
	protected Bitmap loadBitmap(String params[]) {
		Bitmap bitmap;
		Bitmap result = null;
		String url;
		String localPath;
		String fileName;
		try {
			// params must hold at least three entries: remote URL, directory and file name. The
			// file path is the directory and name joined with no separator, so the directory must
			// end with one.
			url = params[0];
			localPath = params[1];
			fileName = params[2];
			result = BitmapFactory.decodeFile(localPath + fileName);
			bitmap = result;
			if (bitmap == null) {
				boolean online = NetworkUtil.isNetworkAvailable(activity.context);
				bitmap = result;
				if (online) {
					// Progress is published before any network work, so the spinner appears only
					// when a download really happens.
					publishProgress(new Integer[] { 1 });
					(new File(localPath)).mkdirs();
					File file = new File(localPath + fileName);
					file.createNewFile();
					result = BitmapFactory.decodeStream((new URL(url))
							.openStream());
					result.compress(android.graphics.Bitmap.CompressFormat.PNG,
							100, new FileOutputStream(file));
					return result;
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
		return bitmap;
	}

	protected void showBitmap(Bitmap bitmap) {
		activity.progressBar.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
		// A null bitmap, from a failed or offline load, leaves the ImageView visible with whatever
		// it showed before.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	protected void showProgress(Integer values[]) {
		super.onProgressUpdate(values);
		if (values[0].intValue() == 1) {
			activity.progressBar.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadBitmap((String[]) params);
	}

	@Override
	protected void onPostExecute(Object obj) {
		showBitmap((Bitmap) obj);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		showProgress((Integer[]) values);
	}

}
