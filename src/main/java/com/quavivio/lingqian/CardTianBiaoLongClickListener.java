package com.quavivio.lingqian;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/**
 * Long press always opens TianBiaoActivity for the card and passes both card_id and title.
 */
class CardTianBiaoLongClickListener implements AdapterView.OnItemLongClickListener {

    final SelectCardActivity activity;

    CardTianBiaoLongClickListener(SelectCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                                   int i, long l) {
        HashMap<String, String> cardData =
                (HashMap<String, String>) this.activity.cards.get(i);
        String cardid = cardData.get("id");
        String cardName = cardData.get("card_name");

        Intent it = new Intent(this.activity, TianBiaoActivity.class);
        it.putExtra("card_id", cardid);
        it.putExtra("title", cardName);
        this.activity.startActivity(it);

        // Returning false leaves the event unconsumed, so the list may also deliver a normal item
        // click.
        return false;
    }
}
