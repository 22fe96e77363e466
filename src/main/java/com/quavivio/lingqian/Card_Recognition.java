/*
 * Takes a card image from the camera or the gallery, crops it and sends it to recognition. Dialog
 * 1's choice goes to capture(). onActivityResult then moves each image on by its request code: a
 * photo or a picked picture goes to cropImage, and a finished crop is decoded and passed to a
 * RecognizeThread. The fields are set in onCreate, which must run before any capture. The handler
 * and ocrManager made there are shared by every recognition; tempDir holds the files the camera
 * and the crop write.
 */
package com.quavivio.lingqian;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharp.android.ncr.ocr.OCRItems;
import cn.sharp.android.ncr.ocr.OCRManager;
import cn.sharp.android.ncr.thread.RecognizeThread;

import com.quavivio.lingqian.util.CardScanner;

import java.io.File;

/**
 * 名片申请: scans the identity card's front (card type 1), its back (2) and a business card (3). A
 * type's panel starts the capture (dialog 1: camera or gallery, then the crop into
 * temp_cropped.jpg); OcrResultHandler gets the recognised fields, ConfirmInfoDialog lets them be
 * checked and fills the type's result panel. Saving (SaveHistoryClickListener) makes an
 * application of card 1 from them and opens its form. Dialog 0 reports a failed recognition,
 * dialog 2 runs while it recognises.
 */
public class Card_Recognition extends Activity {
	/**
	 * Distinct codes let onActivityResult tell which step answered. The gallery code is not
	 * required to give any file in tempDir.
	 */
	private static final int CAMERA_REQUEST = 1;
	private static final int GALLERY_REQUEST = 2;
	private static final int CROP_REQUEST = 3;
	/** Folder of the camera's photo (temp.jpg) and the cropped image (temp_cropped.jpg). */
	static String tempDir;
	Context dialogContext;
	/**
	 * Starts at 1, the identity card's front.
	 */
	int cardType = 1;
	/**
	 * Decoded from the latest crop just before recognition starts; a cancelled or empty crop
	 * leaves the earlier bitmap in place.
	 */
	Bitmap croppedBitmap;
	private Handler handler;
	private OCRManager ocrManager;

	OCRItems ocrItems;
	String[] ocrNames, ocrAddresses, ocrCellphones, ocrDepartments, ocrEmails, ocrFaxes, ocrOrganizations, ocrOthers,
			ocrPostcodes, ocrTelephones, ocrTitles, ocrUrls;

	EditText identityName, identityCompany, identityMobile, identityAddress, identityAuthority1, identityDay1,
			identityName1, identityMobile1, identityPhone1, identityEmail1, identityAddress1, identityCompany1,
			identityPosition1, identityFax1, identityUrl1;
	String nameValue, companyValue, mobileValue, addressValue, authority1Value, day1Value, name1Value, mobile1Value,
			phone1Value, email1Value, address1Value, company1Value, position1Value, fax1Value, url1Value;

	View typeOneScanLayout, typeOneResultLayout, typeTwoScanLayout, typeTwoResultLayout, typeThreeScanLayout,
			typeThreeResultLayout;
	ImageView typeOneImage, typeTwoImage, typeThreeImage;
	TextView typeOneNameText, typeOneCompanyText, typeOneMobileText, typeOneAddressText, typeTwoDayText,
			typeTwoAuthorityText, typeThreeNameText, typeThreePhoneText, typeThreeMobileText, typeThreeEmailText,
			typeThreeAddressText;
	EditText urgencyNameEdit, urgencyPhoneEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recognition);
		dialogContext = this;
		// Both temp.jpg and temp_cropped.jpg live here, so the path must be built before any
		// capture or crop intent is made.
		tempDir = CardScanner.getExternalImageDir() + File.separator + "com.quavivio.lingqian" + File.separator + "temp";
		// The camera and the crop activity write into this folder, so it is made up front. mkdirs
		// returns false when the folder already exists, and the result is ignored.
		new File(tempDir).mkdirs();
		// The handler is built before the manager because OCRManager takes it; each
		// RecognizeThread later gets this same handler.
		handler = new OcrResultHandler(this);
		ocrManager = new OCRManager(handler);

		typeOneScanLayout = findViewById(R.id.type_one_scan);
		typeOneResultLayout = findViewById(R.id.type_one_result);
		typeOneImage = (ImageView) findViewById(R.id.type_one_image);
		typeOneNameText = (TextView) findViewById(R.id.type_one_name);
		typeOneCompanyText = (TextView) findViewById(R.id.type_one_company);
		typeOneMobileText = (TextView) findViewById(R.id.type_one_mobile);
		typeOneAddressText = (TextView) findViewById(R.id.type_one_address);
		typeTwoScanLayout = findViewById(R.id.type_two_scan);
		typeTwoResultLayout = findViewById(R.id.type_two_result);
		typeTwoImage = (ImageView) findViewById(R.id.type_two_image);
		typeTwoDayText = (TextView) findViewById(R.id.type_two_day);
		typeTwoAuthorityText = (TextView) findViewById(R.id.type_two_authority);
		typeThreeScanLayout = findViewById(R.id.type_three_scan);
		typeThreeResultLayout = findViewById(R.id.type_three_result);
		typeThreeImage = (ImageView) findViewById(R.id.type_three_image);
		typeThreeNameText = (TextView) findViewById(R.id.type_three_name);
		typeThreePhoneText = (TextView) findViewById(R.id.type_three_phone);
		typeThreeMobileText = (TextView) findViewById(R.id.type_three_mobile);
		typeThreeEmailText = (TextView) findViewById(R.id.type_three_email);
		typeThreeAddressText = (TextView) findViewById(R.id.type_three_address);
		urgencyNameEdit = (EditText) findViewById(R.id.urgency_name);
		urgencyPhoneEdit = (EditText) findViewById(R.id.urgency_phone);

		typeOneScanLayout.setOnClickListener(new CardTypeOneClickListener(this));
		typeTwoScanLayout.setOnClickListener(new CardTypeTwoClickListener(this));
		typeThreeScanLayout.setOnClickListener(new CardTypeThreeClickListener(this));
		findViewById(R.id.save_btn).setOnClickListener(new SaveHistoryClickListener(this));
	}

	/** Asks for the image source (dialog 1). */
	void startCapture() {
		showDialog(1);
	}

	/** 0 takes a photo into temp.jpg, 1 picks a picture from the gallery; the crop follows either. */
	void capture(int which) {
		// which is the tapped position in dialog 1's list: 0 is "拍照", and any other value picks
		// from the gallery.
		if (which == 0) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera writes the full photo to temp.jpg. onActivityResult
			// then reads that file and does not depend on the returned Intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempDir, "temp.jpg")));
			startActivityForResult(intent, CAMERA_REQUEST);
		} else {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					GALLERY_REQUEST);
		}
	}

	/** The crop activity writes the chosen part of the image into temp_cropped.jpg. */
	private void cropImage(Uri uri) {
		// With return-data false and EXTRA_OUTPUT set, the cropped image comes back as the
		// temp_cropped.jpg file rather than as a bitmap in the result Intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempDir, "temp_cropped.jpg")));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CROP_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel at any step ends the chain silently, with no dialog.
		if (resultCode != RESULT_OK) {
			return;
		}
		// The camera's result Intent is not read; the photo is taken from the file named in
		// capture().
		if (requestCode == CAMERA_REQUEST) {
			cropImage(Uri.fromFile(new File(tempDir, "temp.jpg")));
		} else if (requestCode == GALLERY_REQUEST && data != null && data.getData() != null) {
			cropImage(data.getData());
		} else if (requestCode == CROP_REQUEST) {
			File cropped = new File(tempDir, "temp_cropped.jpg");
			// If the crop wrote no file, recognition does not start and no dialog shows.
			if (cropped.exists()) {
				croppedBitmap = CardScanner.decodeSampledBitmap(cropped.getPath());
				// The progress dialog cannot be cancelled, so it stays up until code dismisses it.
				showDialog(2);
				// Recognition runs off the UI thread; its outcome returns through handler
				// messages.
				new RecognizeThread(handler, ocrManager, cropped).start();
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Through showDialog, each id is built here only once and then reused, so these dialogs
		// keep the settings given here.
		switch (id) {
		case 0:
			return new AlertDialog.Builder(this).setTitle("识别失败").setMessage("未能识别,请重新拍摄或手动填写")
					.setPositiveButton("确定", null).create();
		case 1:
			return new AlertDialog.Builder(this).setTitle("请选择")
					.setItems(new String[] { "拍照", "从相册选择" }, new CaptureChoiceListener(this)).create();
		case 2:
			ProgressDialog progress = new ProgressDialog(this);
			progress.setMessage("正在识别,请稍候...");
			progress.setCancelable(false);
			return progress;
		}
		// Any other id falls through to the default, which returns null.
		return super.onCreateDialog(id);
	}
}
