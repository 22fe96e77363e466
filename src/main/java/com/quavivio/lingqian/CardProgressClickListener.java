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
		// Changes the shared map in place and starts the identity upload once. The redraw then
		// makes getView see "1", which starts the spinner.
		item.put("card_progress_start", "1");
		adapter.verifyIdentityCard(adapter.activity.historyList.indexOf(item), (String) item.get("pk_id"), (String) item.get("card_id"), item);
		adapter.activity.historyAdapter.notifyDataSetChanged();
	}
}
