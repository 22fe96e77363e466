/*
 * Checks the recent claimers screen over two visits. The first visit, opened with "addnumber" 3
 * and "firstclick" 1, shows seven rows, saves them to the default preferences and colors the top
 * name white for a while. The second visit, opened with the same intent, must show the saved city
 * and amount values.
 */
package com.quavivio.lingqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The recent claimers list, opened by the intent HomeFragment's counter (PersonClickListener) sends. */
public class PersonActivityTest extends AppTestBase {

    @Test
    public void newClaimerIsHighlightedThenSavedAndShownOnTheNextVisit() throws Exception {
        Intent intent = new Intent(app, PersonActivity.class).putExtra("addnumber", "3").putExtra("firstclick", "1");
        PersonActivity first = Robolectric.buildActivity(PersonActivity.class, intent).setup().get();
        assertEquals(7, first.personContainer.getChildCount());
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The stored size is polled for up to 10000 ms, so the test does not depend on when the
        // save finishes.
        assertTrue(waitFor(() -> prefs.getInt("Status_size", 0) == 7, 10000));
        final TextView top = first.personContainer.getChildAt(0).findViewById(R.id.xingming);
        assertEquals(Color.WHITE, top.getCurrentTextColor());
        // The top row's name begins with the same character as the saved username0, which ties the
        // highlighted row to saved entry 0.
        assertEquals(prefs.getString("username0", "").substring(0, 1), top.getText().toString().substring(0, 1));
        assertEquals(7, first.personContainer.getChildCount());
        // The white highlight only lasts a while: the color is polled until it becomes #34495e.
        assertTrue(waitFor(() -> top.getCurrentTextColor() == Color.parseColor("#34495e"), 10000));

        PersonActivity second = Robolectric.buildActivity(PersonActivity.class, intent).setup().get();
        TextView city = second.personContainer.getChildAt(0).findViewById(R.id.laizi);
        TextView amount = second.personContainer.getChildAt(6).findViewById(R.id.labi);
        // Each row's text is the saved value with a prefix: "来自 : " for the city of row 0 and "￥ "
        // for the amount of row 6.
        assertEquals("来自 : " + prefs.getString("usercity0", null), city.getText().toString());
        assertEquals("￥ " + prefs.getString("userqian6", null), amount.getText().toString());
    }
}
