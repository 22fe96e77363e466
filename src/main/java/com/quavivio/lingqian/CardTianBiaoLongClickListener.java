/*
 * Opens TianBiaoActivity for the long-pressed card, passing its id and name from the activity's
 * cards list, the same way the tap handler's non-"1" branch does.
 */
package com.quavivio.lingqian;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class CardTianBiaoLongClickListener implements AdapterView.OnItemLongClickListener {

    final SelectCardActivity activity;

    CardTianBiaoLongClickListener(SelectCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                                   int position, long id) {
        HashMap<String, String> cardData =
                (HashMap<String, String>) this.activity.cards.get(position);
        String cardId = cardData.get("id");
        String cardName = cardData.get("card_name");

        Intent intent = new Intent(this.activity, TianBiaoActivity.class);
        intent.putExtra("card_id", cardId);
        intent.putExtra("title", cardName);
        this.activity.startActivity(intent);

        // Returning false reports the long press to the list view as not consumed.
        return false;
    }
}
