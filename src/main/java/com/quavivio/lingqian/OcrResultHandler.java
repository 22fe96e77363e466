/*
 * Receives the OCR outcome and turns it into UI state on Card_Recognition. Every message first
 * removes dialog 2 and deletes the temporary cropped image. Message 0 carries an OCRItems whose
 * arrays are copied onto recognition fields, and then a new ConfirmInfoDialog opens. Message 1000
 * shows dialog 0, and any other code gets only the common cleanup.
 */
package com.quavivio.lingqian;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.sharp.android.ncr.ocr.OCRItems;

import java.io.File;

class OcrResultHandler extends Handler{
	/**
	 * Owner of the OCR fields and dialogs; it also supplies the dialogContext for the confirm
	 * dialog.
	 */
	final Card_Recognition recognition;

	OcrResultHandler(Card_Recognition recognition) {
		this.recognition = recognition;
	}

	@Override
	public void handleMessage(Message msg) {
		Log.d("tangcy", "get message, id:" + msg.what);
		recognition.removeDialog(2);
		//删除临时保存的裁剪图片
		File croppedImage = new File(Card_Recognition.tempDir, "temp_cropped.jpg");
		if (croppedImage.exists()) {
			croppedImage.delete();
		}
		
		switch (msg.what) {
		case 0:
			Log.v("tangcy", "识别成功");
			// msg.obj must be an OCRItems here, or the cast throws.
			recognition.ocrItems = (OCRItems) msg.obj; 
			// Each array is assigned even when it is null. A field missing from this scan
			// therefore clears the value from an earlier scan instead of keeping it, and
			// ConfirmInfoDialog then leaves that field unfilled.
			recognition.ocrNames = recognition.ocrItems.name; 
			if (recognition.ocrNames != null) {
				// The log reads element 0, so a non-null array must have at least one entry.
				Log.v("tangcy", "name" + recognition.ocrNames.length + " "+ recognition.ocrNames[0]);
				if (!TextUtils.isEmpty(recognition.ocrNames[0])) {

				}
			}
			recognition.ocrAddresses = recognition.ocrItems.address;
			if (recognition.ocrAddresses != null) {
				Log.v("tangcy", "address" + recognition.ocrAddresses.length + " "+ recognition.ocrAddresses[0]);
				if (!TextUtils.isEmpty(recognition.ocrAddresses[0])) {

				}
			}
			// adrInfo, adrLocality, adrRegion, adrStreet, familyKana, familyName, givenName and
			// phs stay local and are only logged.
			String[] adrInfo = recognition.ocrItems.adrInfo;
			if (adrInfo != null) {
				Log.v("tangcy", "adrInfo" + adrInfo.length);
			}
			String[] adrLocality = recognition.ocrItems.adrLocality;
			if (adrLocality != null) {
				Log.v("tangcy", "adrLocality" + adrLocality.length);
			}
			String[] adrRegion = recognition.ocrItems.adrRegion;
			if (adrRegion != null) {
				Log.v("tangcy", "adrRegion" + adrRegion.length);
			}
			String[] adrStreet = recognition.ocrItems.adrStreet;
			if (adrStreet != null) {
				Log.v("tangcy", "adrStreet" + adrStreet.length);
			}
			recognition.ocrCellphones = recognition.ocrItems.cellphone;
			if (recognition.ocrCellphones != null) {
				Log.v("tangcy", "cellphone" + recognition.ocrCellphones.length + " " + recognition.ocrCellphones[0]);
				if (!TextUtils.isEmpty(recognition.ocrCellphones[0])) {

				}
			}
			recognition.ocrDepartments = recognition.ocrItems.department;
			if (recognition.ocrDepartments != null) {
				Log.v("tangcy", "department" + recognition.ocrDepartments.length + " "+ recognition.ocrDepartments[0]);
				if (!TextUtils.isEmpty(recognition.ocrDepartments[0])) {

				}
			}
			recognition.ocrEmails = recognition.ocrItems.email;
			if (recognition.ocrEmails != null) {
				Log.v("tangcy", "email" + recognition.ocrEmails.length + " " + recognition.ocrEmails[0]);
				if (!TextUtils.isEmpty(recognition.ocrEmails[0])) {

				}
			}
			String[] familyKana = recognition.ocrItems.familyKana;
			if (familyKana != null) {
				Log.v("tangcy", "familyKana" + familyKana.length);
			}
			String[] familyName = recognition.ocrItems.familyName;
			if (familyName != null) {
				Log.v("tangcy", "familyName" + familyName.length);
			}
			recognition.ocrFaxes = recognition.ocrItems.fax;
			if (recognition.ocrFaxes != null) {
				Log.v("tangcy", "fax" + recognition.ocrFaxes.length + " " + recognition.ocrFaxes[0]);
				if (!TextUtils.isEmpty(recognition.ocrFaxes[0])) {

				}
			}
			String[] givenName = recognition.ocrItems.givenName;
			if (givenName != null) {
				Log.v("tangcy", "givenName" + givenName.length);
			}
			recognition.ocrOrganizations = recognition.ocrItems.organization;
			if (recognition.ocrOrganizations != null) {
				Log.v("tangcy", "organization" + recognition.ocrOrganizations.length);
			}
			// ocrOthers and ocrPostcodes are stored on recognition, but the confirm dialog reads
			// neither.
			recognition.ocrOthers = recognition.ocrItems.other;
			if (recognition.ocrOthers != null) {
				Log.v("tangcy", "other" + recognition.ocrOthers.length);
			}
			String[] phs = recognition.ocrItems.phs;
			if (phs != null) {
				Log.v("tangcy", "phs" + phs.length);
			}
			recognition.ocrPostcodes = recognition.ocrItems.postcode;
			if (recognition.ocrPostcodes != null) {
				Log.v("tangcy", "postcode" + recognition.ocrPostcodes.length + " " + recognition.ocrPostcodes[0]);
				if (!TextUtils.isEmpty(recognition.ocrPostcodes[0])) {

				}
			}
			
			recognition.ocrTelephones = recognition.ocrItems.telephone;
			if (recognition.ocrTelephones != null) {
				if (!TextUtils.isEmpty(recognition.ocrTelephones[0])) {

				}
				Log.v("tangcy", "telephone" + recognition.ocrTelephones.length + " "+ recognition.ocrTelephones[0]);
			}
			recognition.ocrTitles = recognition.ocrItems.title;
			if (recognition.ocrTitles != null) {
				if (!TextUtils.isEmpty(recognition.ocrTitles[0])) {

				}
				Log.v("tangcy", "title" + recognition.ocrTitles.length + " "+ recognition.ocrTitles[0]);
			}
			recognition.ocrUrls = recognition.ocrItems.url;
			if (recognition.ocrUrls != null) {
				if (!TextUtils.isEmpty(recognition.ocrUrls[0])) {

				}
				Log.v("tangcy", "url" + recognition.ocrUrls.length + " " + recognition.ocrUrls[0]);
			}
			
			// The dialog's onCreate reads the arrays set above, so every assignment must stay
			// before this line; it is shown with recognition.dialogContext.
			new ConfirmInfoDialog(recognition, recognition.dialogContext).show();
			
			break;
		case 1000:
			// The failure path assigns no OCR field, so the arrays from any earlier scan stay as
			// they were.
			recognition.showDialog(0);
			Log.v("tangcy", "识别失败");
			break;
		}
	}
}
