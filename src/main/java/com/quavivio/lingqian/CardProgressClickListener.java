package com.quavivio.lingqian;

import android.view.View;

import java.util.HashMap;

class CardProgressClickListener implements View.OnClickListener {
    final HistoryAdapter adapter;

	private final HashMap item;

	CardProgressClickListener(HistoryAdapter adapter,HashMap item) {
        this.adapter = adapter;
        this.item = item;
    }

	@Override
	public void onClick(View v) {
		// Changes the shared map in place. The redraw then makes getView see "1", which starts the
		// spinner and the identity upload.
		item.put("card_progress_start", "1");
		adapter.activity.historyAdapter.notifyDataSetChanged();
	}
}
