/*
 * Feeds SelectCardActivity's cards list to a list view, binding each entry's card_name,
 * card_content and card_number strings to one select_card_item row. The count and the items are
 * read from the activity's list on each call.
 */
package com.quavivio.lingqian;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;

/**
 * 卡片列表数据适配器
 */
class CardListAdapter extends BaseAdapter {

    final SelectCardActivity activity;

    CardListAdapter(SelectCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.activity.cards.size();
    }

    @Override
    public Object getItem(int position) {
        return this.activity.cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts when entries before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as it is, and all three texts are set again below, so no values
        // from its earlier position remain.
        if (convertView == null) {
            // Inflating with a null parent ignores the root's own layout_ attributes.
            convertView = LayoutInflater.from(this.activity).inflate(
                    R.layout.select_card_item, null);
        }

        TextView textNumber =
                convertView.findViewById(R.id.select_card_number);
        TextView textTitle =
                convertView.findViewById(R.id.select_card_name);
        TextView textContent =
                convertView.findViewById(R.id.select_card_content);

        HashMap<String, String> cardData =
                (HashMap<String, String>) this.activity.cards.get(position);
        String name = cardData.get("card_name");
        String content = cardData.get("card_content");
        String num = cardData.get("card_number");

        textTitle.setText(name);
        textContent.setText(content);
        textNumber.setText(num);

        return convertView;
    }
}
