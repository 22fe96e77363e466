/*
 * Loads an image into one ImageView. It reads the image from a local cache file when present, and
 * otherwise downloads it and caches it as PNG. The work runs on a background thread and the bitmap
 * is set on the UI thread, and a null result leaves the view unchanged.
 */
package com.quavivio.lingqian;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.quavivio.lingqian.util.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

class ImageLoadTask extends AsyncTask {
    final WriteFormActivity activity;
    private final ImageView imageView;

    ImageLoadTask(WriteFormActivity writeFormActivity, ImageView imageView) {
        this.activity = writeFormActivity;
        this.imageView = imageView;
    }

    protected Bitmap loadBitmap(String... params) {
        Bitmap bitmap = null;
        try {
            // params must hold the URL, the cache directory and the file name in that order. The
            // file path is the plain concatenation of directory and name, so the directory needs
            // its trailing separator.
            String url = params[0];
            String path = params[1];
            String imgName = params[2];
            // use the cached file first, otherwise download and cache it
            bitmap = BitmapFactory.decodeFile(path + imgName);
            if (bitmap == null && NetworkUtil.isNetworkAvailable(this.activity.context)) {
                new File(path).mkdirs();
                File imgFile = new File(path + imgName);
                imgFile.createNewFile();
                bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(imgFile));
            }
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    protected void showBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            this.imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadBitmap((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showBitmap((Bitmap) result);
    }
}
