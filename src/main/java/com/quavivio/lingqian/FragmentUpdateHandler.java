/*
 * Handles progress messages for the owner of FetchDataClickListener. It reloads and shows the sync
 * time, passes msg.obj to the loader dialog while that dialog shows, and closes the loader when
 * arg1 is 1. It toasts msg.obj only while an activity is attached.
 */
package com.quavivio.lingqian;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class FragmentUpdateHandler extends Handler {
	final FetchDataClickListener owner;

	FragmentUpdateHandler(FetchDataClickListener fetchListener) {
		owner = fetchListener;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		owner.owner.loadLastSyncTime();

		owner.owner.syncTimeView.setText(""+owner.owner.lastSyncTs);

		if (owner.owner.dataLoader.isShowing()) {
			owner.owner.dataLoader.setMessage(msg.obj.toString());
			if (msg.arg1 == 1) {
				owner.owner.dataLoader.dismissDialog();
			}
		}

		if (owner.owner.getActivity() != null) {
			Toast.makeText(owner.owner.getActivity(), "" + msg.obj, Toast.LENGTH_LONG).show();
		}

	}
}
