/*
 * Runs as the confirm button's handler inside ConfirmInfoDialog and reads the EditTexts that the
 * dialog's onCreate stored on Card_Recognition. That order always holds, because onCreate attaches
 * this listener only after storing them. recognition.cardType picks both the fields that are
 * copied and the result panel that is filled. Any value other than 1, 2 or 3 copies nothing and
 * only closes the dialog. Empty values are shown as a fixed placeholder label, not as blank text.
 */
package com.quavivio.lingqian;

import android.text.TextUtils;
import android.view.View;

/**
 * Copies the edited fields of the confirmed card type back into Card_Recognition, switches the matching card type from its
 * scan view to its result view, then closes the dialog.
 */
class ConfirmInfoClickListener implements View.OnClickListener{
	/**
	 * The dialog whose recognition holds the EditTexts, the stored values and the result views; it
	 * is also dismissed at the end of onClick.
	 */
	final ConfirmInfoDialog dialog;

	ConfirmInfoClickListener(ConfirmInfoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Only the values of the confirmed cardType are read, so the values that the other types
		// confirmed before stay. SaveHistoryClickListener reads these values.
		if (dialog.recognition.cardType == 1) {
			dialog.recognition.nameValue = dialog.recognition.identityName.getText().toString();
			dialog.recognition.companyValue = dialog.recognition.identityCompany.getText().toString();
			dialog.recognition.mobileValue = dialog.recognition.identityMobile.getText().toString();
			dialog.recognition.addressValue = dialog.recognition.identityAddress.getText().toString();
		} else if (dialog.recognition.cardType == 2) {
			dialog.recognition.authority1Value = dialog.recognition.identityAuthority1.getText().toString();
			dialog.recognition.day1Value = dialog.recognition.identityDay1.getText().toString();
		} else if (dialog.recognition.cardType == 3) {
			dialog.recognition.name1Value = dialog.recognition.identityName1.getText().toString();
			dialog.recognition.mobile1Value = dialog.recognition.identityMobile1.getText().toString();
			dialog.recognition.phone1Value = dialog.recognition.identityPhone1.getText().toString();
			dialog.recognition.email1Value = dialog.recognition.identityEmail1.getText().toString();
			dialog.recognition.address1Value = dialog.recognition.identityAddress1.getText().toString();
			dialog.recognition.company1Value = dialog.recognition.identityCompany1.getText().toString();
			dialog.recognition.position1Value = dialog.recognition.identityPosition1.getText().toString();
			dialog.recognition.fax1Value = dialog.recognition.identityFax1.getText().toString();
			dialog.recognition.url1Value = dialog.recognition.identityUrl1.getText().toString();
		}
		
		// The second pass reads the values just stored, not the EditTexts, so the panel shows
		// exactly what was saved. It hides the scan layout, shows the result layout and displays
		// the same cropped bitmap the dialog showed.
		if (dialog.recognition.cardType == 1) {
			dialog.recognition.typeOneScanLayout.setVisibility(View.GONE);
			dialog.recognition.typeOneResultLayout.setVisibility(View.VISIBLE);
			dialog.recognition.typeOneImage.setImageBitmap(dialog.recognition.croppedBitmap);
			// Each label falls back to the placeholder when its stored value is null or empty; for
			// example, a name field cleared in the dialog shows the placeholder, not an empty
			// line.
			if (TextUtils.isEmpty(dialog.recognition.nameValue)) {
				dialog.recognition.typeOneNameText.setText("未识别");
			} else {
				dialog.recognition.typeOneNameText.setText(dialog.recognition.nameValue);
			}
			if (TextUtils.isEmpty(dialog.recognition.companyValue)) {
				dialog.recognition.typeOneCompanyText.setText("未识别");
			} else {
				dialog.recognition.typeOneCompanyText.setText(dialog.recognition.companyValue);
			}
			if (TextUtils.isEmpty(dialog.recognition.mobileValue)) {
				dialog.recognition.typeOneMobileText.setText("未识别");
			} else {
				dialog.recognition.typeOneMobileText.setText(dialog.recognition.mobileValue);
			}
			if (TextUtils.isEmpty(dialog.recognition.addressValue)) {
				dialog.recognition.typeOneAddressText.setText("未识别");
			} else {
				dialog.recognition.typeOneAddressText.setText(dialog.recognition.addressValue);
			}
		} else if (dialog.recognition.cardType == 2) {
			// Type 2 shows the day value and then the authority, the reverse of the order they
			// were copied; these two are the only values kept for this type.
			dialog.recognition.typeTwoScanLayout.setVisibility(View.GONE);
			dialog.recognition.typeTwoResultLayout.setVisibility(View.VISIBLE);
			dialog.recognition.typeTwoImage.setImageBitmap(dialog.recognition.croppedBitmap);
			if (TextUtils.isEmpty(dialog.recognition.day1Value)) {
				dialog.recognition.typeTwoDayText.setText("未识别");
			} else {
				dialog.recognition.typeTwoDayText.setText(dialog.recognition.day1Value);
			}

			if (TextUtils.isEmpty(dialog.recognition.authority1Value)) {
				dialog.recognition.typeTwoAuthorityText.setText("未识别");
			} else {
				dialog.recognition.typeTwoAuthorityText.setText(dialog.recognition.authority1Value);
			}
		} else if (dialog.recognition.cardType == 3) {
			dialog.recognition.typeThreeScanLayout.setVisibility(View.GONE);
			dialog.recognition.typeThreeResultLayout.setVisibility(View.VISIBLE);
			dialog.recognition.typeThreeImage.setImageBitmap(dialog.recognition.croppedBitmap);
			// Type 3 shows only name, phone, mobile, email and address. Company, position, fax and
			// url were stored above but stay off the result panel; SaveHistoryClickListener joins
			// company and position.
			if (TextUtils.isEmpty(dialog.recognition.name1Value)) {
				dialog.recognition.typeThreeNameText.setText("未识别");
			} else {
				dialog.recognition.typeThreeNameText.setText(dialog.recognition.name1Value);
			}
			if (TextUtils.isEmpty(dialog.recognition.phone1Value)) {
				dialog.recognition.typeThreePhoneText.setText("未识别");
			} else {
				dialog.recognition.typeThreePhoneText.setText(dialog.recognition.phone1Value);
			}
			if (TextUtils.isEmpty(dialog.recognition.mobile1Value)) {
				dialog.recognition.typeThreeMobileText.setText("未识别");
			} else {
				dialog.recognition.typeThreeMobileText.setText(dialog.recognition.mobile1Value);
			}
			if (TextUtils.isEmpty(dialog.recognition.email1Value)) {
				dialog.recognition.typeThreeEmailText.setText("未识别");
			} else {
				dialog.recognition.typeThreeEmailText.setText(dialog.recognition.email1Value);
			}
			if (TextUtils.isEmpty(dialog.recognition.address1Value)) {
				dialog.recognition.typeThreeAddressText.setText("未识别");
			} else {
				dialog.recognition.typeThreeAddressText.setText(dialog.recognition.address1Value);
			}
		}
		// Dismissing last leaves the updated result panel on screen. OcrResultHandler builds a new
		// dialog for each successful scan, so this one is not reused.
		dialog.dismiss();
	}

}
