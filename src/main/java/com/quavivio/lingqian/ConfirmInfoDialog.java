/*
 * Shows the cropped card image with editable fields prefilled from the OCR arrays that
 * OcrResultHandler stored on Card_Recognition, and wires the confirm button to
 * ConfirmInfoClickListener. onCreate looks up the EditTexts for all three card types and keeps
 * them on recognition. It then shows only the section for recognition.cardType and fills only that
 * section's fields. cardType, croppedBitmap and the OCR arrays must be set before show() is
 * called, as OcrResultHandler does.
 */
package com.quavivio.lingqian;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class ConfirmInfoDialog extends Dialog{
	/**
	 * Shared state: the source of cardType, the bitmap and the OCR arrays, and the holder of the
	 * EditTexts this dialog looks up.
	 */
	final Card_Recognition recognition;
	
	public ConfirmInfoDialog(Card_Recognition recognition, Context context) {
		super(context);
		this.recognition = recognition;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recognition_two);
		setTitle("请核对信息");
		
		//显示裁剪后的图像
		ImageView pic = (ImageView)findViewById(R.id.crop_image);
		pic.setImageBitmap(recognition.croppedBitmap);
		
		// All three sections live in the one layout, recognition_two, and are switched by
		// visibility. If cardType is not 1, 2 or 3, no visibility is changed, so the sections keep
		// what the layout declares, and no field is filled.
		RelativeLayout cardtypeone = (RelativeLayout)findViewById(R.id.card_type_one);
		LinearLayout cardtypetwo =  (LinearLayout)findViewById(R.id.card_type_two);
		RelativeLayout cardtypethree = (RelativeLayout)findViewById(R.id.card_type_three);
		// The EditTexts are stored on recognition so that ConfirmInfoClickListener can read those
		// of the confirmed type. Each id must exist in
		// dialog_recognition_info, or that later read throws.
		recognition.identityName = (EditText) findViewById(R.id.identity_name);
		recognition.identityCompany = (EditText) findViewById(R.id.identity_company);
		recognition.identityMobile = (EditText) findViewById(R.id.identity_mobile);
		recognition.identityAddress = (EditText) findViewById(R.id.identity_address);
		recognition.identityAuthority1 = (EditText) findViewById(R.id.identity_authority1);
		recognition.identityDay1 = (EditText) findViewById(R.id.identity_day1);
		recognition.identityName1 = (EditText) findViewById(R.id.identity_name1);
		recognition.identityMobile1 = (EditText) findViewById(R.id.identity_mobile1);
		recognition.identityPhone1 = (EditText) findViewById(R.id.identity_phone1);
		recognition.identityEmail1 = (EditText) findViewById(R.id.identity_email1);
		recognition.identityAddress1 = (EditText) findViewById(R.id.identity_address1);
		recognition.identityCompany1 = (EditText) findViewById(R.id.identity_company1);
		recognition.identityPosition1 = (EditText) findViewById(R.id.identity_position1);
		recognition.identityFax1 = (EditText) findViewById(R.id.identity_fax1);
		recognition.identityUrl1 = (EditText) findViewById(R.id.identity_url1);
		
		if (recognition.cardType == 1) {
			cardtypeone.setVisibility(View.VISIBLE);
			cardtypetwo.setVisibility(View.GONE);
			cardtypethree.setVisibility(View.GONE);
			// Each field takes only element 0 of its OCR array, so a non-null array needs at least
			// one entry. A null array leaves the field at its layout text, which the confirm step
			// then copies as is.
			if (recognition.ocrNames != null) {
				recognition.identityName.setText(recognition.ocrNames[0]);
			}
			if (recognition.ocrCellphones != null) {
				recognition.identityMobile.setText(recognition.ocrCellphones[0]);
			}
			if (recognition.ocrDepartments != null) {
				recognition.identityCompany.setText(recognition.ocrDepartments[0]);
			}
			if (recognition.ocrAddresses != null) {
				// At most the first four address parts are joined without separators, e.g.
				// ["A","B","C","D","E"] gives "ABCD", and a single-entry array gives its one part.
				if(recognition.ocrAddresses.length > 3){
					recognition.identityAddress.setText(recognition.ocrAddresses[0]+recognition.ocrAddresses[1]+recognition.ocrAddresses[2]+recognition.ocrAddresses[3]);
				}else if(recognition.ocrAddresses.length > 2){
					recognition.identityAddress.setText(recognition.ocrAddresses[0]+recognition.ocrAddresses[1]+recognition.ocrAddresses[2]);
				}else if(recognition.ocrAddresses.length > 1){
					recognition.identityAddress.setText(recognition.ocrAddresses[0]+recognition.ocrAddresses[1]);
				}else if(recognition.ocrAddresses.length > 0){
					recognition.identityAddress.setText(recognition.ocrAddresses[0]);
				}
			}
		} else if (recognition.cardType == 2) {
			cardtypeone.setVisibility(View.GONE);
			cardtypetwo.setVisibility(View.VISIBLE);
			cardtypethree.setVisibility(View.GONE);

			// For type 2, the day field takes the first telephone entry and the authority field
			// takes the first organization entry.
			if (recognition.ocrTelephones != null) {
				recognition.identityDay1.setText(recognition.ocrTelephones[0]);
			}

			if (recognition.ocrOrganizations != null) {
				recognition.identityAuthority1.setText(recognition.ocrOrganizations[0]);
			}
		} else if (recognition.cardType == 3) {
			cardtypeone.setVisibility(View.GONE);
			cardtypetwo.setVisibility(View.GONE);
			cardtypethree.setVisibility(View.VISIBLE);
			if (recognition.ocrNames != null) {
				recognition.identityName1.setText(recognition.ocrNames[0]);
			}
			if (recognition.ocrCellphones != null) {
				recognition.identityMobile1.setText(recognition.ocrCellphones[0]);
			}
			if (recognition.ocrTelephones != null) {
				recognition.identityPhone1.setText(recognition.ocrTelephones[0]);
			}
			if (recognition.ocrEmails != null) {
				recognition.identityEmail1.setText(recognition.ocrEmails[0]);
			}
			// Unlike type 1, type 3 fills the address from the first part only; for example,
			// ["A","B"] gives "A".
			if (recognition.ocrAddresses != null) {
				recognition.identityAddress1.setText(recognition.ocrAddresses[0]);
			}
			if (recognition.ocrDepartments != null) {
				recognition.identityCompany1.setText(recognition.ocrDepartments[0]);
			}
			if (recognition.ocrTitles != null) {
				recognition.identityPosition1.setText(recognition.ocrTitles[0]);
			}
			if (recognition.ocrFaxes != null) {
				recognition.identityFax1.setText(recognition.ocrFaxes[0]);
			}
			if (recognition.ocrUrls != null) {
				recognition.identityUrl1.setText(recognition.ocrUrls[0]);
			}
		}
		// The listener is attached only after every EditText is stored on recognition, so its
		// reads find them.
		RelativeLayout confirmInfo = (RelativeLayout)findViewById(R.id.confirm_btn);
		confirmInfo.setOnClickListener(new ConfirmInfoClickListener(this));
	}
	
}
