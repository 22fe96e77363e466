package com.quavivio.lingqian.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The image source chosen in the scanner's dialog: 0 takes a photo with the camera into a new image
 * file, which the crop step then takes; 1 picks a picture from the gallery, which crops it into that
 * file itself, so the analysis follows.
 */
class ChooseListener implements DialogInterface.OnClickListener {
	final CardScanner scanner;

	ChooseListener(CardScanner scanner) {
		this.scanner = scanner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		scanner.imageFileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
		Intent intent;
		int requestCode;
		if (which == 0) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			requestCode = scanner.cropRequestCode;
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			requestCode = scanner.analyzeRequestCode;
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(scanner.imageDir, scanner.imageFileName)));
		((Activity) scanner.context).startActivityForResult(intent, requestCode);
	}
}
