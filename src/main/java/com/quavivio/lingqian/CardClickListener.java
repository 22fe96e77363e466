/*
 * Opens a screen for the card tapped in SelectCardActivity's list. It reads that row's map from
 * the activity's cards list by position and picks the target screen from its jump_type.
 */
package com.quavivio.lingqian;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class CardClickListener implements AdapterView.OnItemClickListener {

    final SelectCardActivity activity;

    CardClickListener(SelectCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        HashMap<String, String> cardData =
                (HashMap<String, String>) this.activity.cards.get(position);
        String cardId = cardData.get("id");
        String jumpType = cardData.get("jump_type");
        String cardName = cardData.get("card_name");

        /* 如果传入跳转类型，并且为编辑界面跳转 */
        Intent intent;

        // Only a jump_type of exactly "1" goes to WriteFormActivity. A null, empty or any other
        // value falls through to TianBiaoActivity, which also gets the card name as its title.
        if (!TextUtils.isEmpty(jumpType) && jumpType.equals("1")) {
            intent = new Intent(this.activity, WriteFormActivity.class);
            intent.putExtra("card_id", cardId);
        } else {
            intent = new Intent(this.activity, TianBiaoActivity.class);
            intent.putExtra("card_id", cardId);
            intent.putExtra("title", cardName);
        }

        this.activity.startActivity(intent);
    }
}
