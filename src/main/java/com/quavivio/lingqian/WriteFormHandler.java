/*
 * Handles the form check's result message on the UI thread. arg1 1 means valid: card id "-1" only
 * closes the loading dialog. Otherwise nextAction picks the follow-up: "0" and "1" go to steps 1
 * and 2. "2" passes a card map to the recommendation helper and finishes the activity. "3" submits
 * pendingData. Any other arg1 shows an error toast, redraws the form and closes the dialog.
 */
package com.quavivio.lingqian;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quavivio.lingqian.util.RecommendHelper;

import java.util.HashMap;

class WriteFormHandler extends Handler {
	final WriteFormActivity activity;

	WriteFormHandler(WriteFormActivity writeformactivity) {
		super();
		activity = writeformactivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.arg1 == 1) {
			if (activity.cardId.equals("-1")) {
				activity.loadingDialog.dismissDialog();
			} else
				if (activity.nextAction.equals("0")) {
					activity.goStep(1, "0");
				} else
					if (activity.nextAction.equals("1")) {
						activity.goStep(2, "0");
					} else
						if (activity.nextAction.equals("2")) {
							activity.loadingDialog.dismissDialog();
							HashMap map = new HashMap();
							map.put("kk_card_id", activity.kkCardId);
							map.put("card_id", activity.cardId);
							map.put("card_name", activity.cardName);
							map.put("card_content", activity.cardContent);
							map.put("card_img", activity.cardImg);
							map.put("url", activity.url);
							map.put("url_channel", activity.urlChannel);
							RecommendHelper.getRecommendIntent(activity,
									activity.recommendType, activity.historyId, map, null, false);
							((Activity) activity.context).finish();
						} else
							if (activity.nextAction.equals("3")) {
								activity.submitData(activity.pendingData);
							}
		} else {
			Toast.makeText(activity.context, "信息填写不正确，请检查！", Toast.LENGTH_LONG).show();
			activity.formAdapter.notifyDataSetChanged();
			activity.loadingDialog.dismissDialog();
		}
	}
}
