package com.quavivio.lingqian.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.quavivio.lingqian.R;

public class LoadingDialog {

    private ProgressDialog dialog;

	/**
	 * Nulling the field is what makes isShowing return false afterwards.
	 */
	public void dismissDialog() {
		if (dialog != null) {
			dialog.cancel();
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * show loading box.
	 * 
	 * @param type
	 *            .style of loading box <br>
	 * <li>0: loading box without determined status <br>
	 * <li>1: horizontal loading box <br>
	 **/
	public void showDialog(Context context, int type) {
        this.dialog = new ProgressDialog(context);
		// set the style of dialog.
		switch (type) {
		case 0:
            this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			break;
		case 1:
            this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			break;
		// Any other type keeps the dialog's default style.
		default:
			break;
		}

        this.dialog.setMessage(context.getString(R.string.msg_loading));
        this.dialog.setIndeterminate(false);
        // The dialog can be cancelled by the user, which leaves the field set, so isShowing stays
        // true until dismissDialog runs.
        this.dialog.setCancelable(true);
        this.dialog.show();
	}

	/**
	 * set message of loading box.
	 * 
	 * @param s
	 */
	public void setMessage(String s) {
        // Call only after showDialog; the field is null before that or after dismissDialog.
        this.dialog.setMessage(s);
	}

	public boolean isShowing() {
		return dialog!= null;
	}
}
