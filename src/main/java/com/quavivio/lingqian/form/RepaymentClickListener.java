/*
 * Toggles one bill group's repayment flag when its button is tapped. onClick reads the group's
 * current flag from the adapter's groups list, swaps the button image, writes the new value to
 * repayment_flag of the lq_bill row whose pk_id is the group's bill id, and updates the in-memory
 * BillGroup so later binds show the same state.
 */
package com.quavivio.lingqian.form;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;

import com.quavivio.lingqian.R;
import com.quavivio.lingqian.db.DatabaseHelper;

class RepaymentClickListener implements View.OnClickListener {
    final BillAdapter adapter;
    private final Button button;
    private final int position;

    RepaymentClickListener(BillAdapter adapter, Button button, int position) {
        this.adapter = adapter;
        this.button = button;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(adapter.context);
        SQLiteDatabase db = dbHelper.openDatabase();
        ContentValues cv = new ContentValues();

        // Any flag other than "1", including null, counts as unpaid and is set to "1"; only "1"
        // switches back to "0".
        if (!"1".equals(((BillGroup) adapter.groups.get(position)).getRepaymentFlag())) {
            button.setBackgroundResource(R.drawable.yihuan);
            adapter.repaymentChecked = true;
            cv.put("repayment_flag", "1");
            db.update("lq_bill", cv, "pk_id=?", new String[] { ((BillGroup) adapter.groups.get(position)).getBillId() });
            ((BillGroup) adapter.groups.get(position)).setRepaymentFlag("1");
        } else {
            button.setBackgroundResource(R.drawable.weihuan);
            adapter.repaymentChecked = false;
            cv.put("repayment_flag", "0");
            db.update("lq_bill", cv, "pk_id=?", new String[] { ((BillGroup) adapter.groups.get(position)).getBillId() });
            ((BillGroup) adapter.groups.get(position)).setRepaymentFlag("0");
        }
    }
}
