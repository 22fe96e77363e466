/*
 * Tests that OcrHandler turns recognised card items into saved values according to the scanner's
 * card type. scan() mounts external storage, inserts a new lq_history row for card 1 and builds a
 * CardScanner on that row. It then passes one message straight to OcrHandler.handleMessage: what 0
 * carrying the items, or what 1000 with no items. value() reads back a single lq_history_data
 * value of that row, and the finished flag records whether the scanner's completion callback ran.
 */
package com.quavivio.lingqian.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;
import android.os.Message;

import cn.sharp.android.ncr.ocr.OCRItems;

import com.quavivio.lingqian.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

public class OcrHandlerTest extends AppTestBase {
    /**
     * Set by the completion callback passed to each CardScanner; JUnit makes a new test instance
     * per test method, so it starts false in every test.
     */
    private final boolean[] finished = new boolean[1];

    /** A scanner of cardType on a new application of card 1 whose recognition gives items. */
    private CardScanner scan(int cardType, OCRItems items) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ContentValues history = new ContentValues();
        history.put("card_id", "1");
        // The new row's id, as a string, becomes the scanner's historyId, which value() and the
        // assertions later query by.
        CardScanner scanner = new CardScanner(app, String.valueOf(db().insert("lq_history", null, history)), () -> finished[0] = true);
        scanner.cardType = cardType;
        new OcrHandler(scanner).handleMessage(items == null ? Message.obtain(null, 1000) : Message.obtain(null, 0, items));
        return scanner;
    }

    private String value(CardScanner scanner, String valueName) {
        Cursor c = db().rawQuery("select value from lq_history_data where history_id=? and value_name=?",
                new String[] { scanner.historyId, valueName });
        // Gives null when no row has that name; several assertions use this to check that a field
        // was not saved.
        String v = c.moveToNext() ? c.getString(0) : null;
        c.close();
        return v;
    }

    @Test
    public void eachCardTypeSavesItsOwnFields() {
        OCRItems front = new OCRItems();
        front.name = new String[] { "韩梅梅" };
        front.telephone = new String[] { "19491231", "11010519491231002X" };
        front.address = new String[] { "广东省深圳市", "南山区科技园", "1号" };
        front.email = new String[] { "han@example.cn" };
        CardScanner scanner = scan(1, front);
        assertEquals("11010519491231002X", value(scanner, "identity_card"));
        assertEquals("广东省深圳市", value(scanner, "address"));
        assertEquals("南山区科技园1号", value(scanner, "detailed_address"));
        assertEquals(null, value(scanner, "email"));
        assertEquals(1, count("lq_url_conf", "value_name='username' and value='韩梅梅'"));
        assertTrue(finished[0]);
        assertEquals("分析完成,请仔细核对并修改分析错误的数据", ShadowToast.getTextOfLatestToast());

        // Card type 2 splits "2010.01.01-2030.01.01" at the hyphen into start and end dates, with
        // the dots turned into dashes. It saves the organization as the authority and does not
        // save the name.
        OCRItems back = new OCRItems();
        back.telephone = new String[] { "2010.01.01-2030.01.01" };
        back.organization = new String[] { "北京市公安局朝阳分局" };
        back.name = new String[] { "居民身份证" };
        scanner = scan(2, back);
        assertEquals("2010-01-01", value(scanner, "identity_strat_time"));
        assertEquals("2030-01-01", value(scanner, "identity_end_time"));
        assertEquals("北京市公安局朝阳分局", value(scanner, "identity_authority"));
        assertEquals(null, value(scanner, "username"));

        // Card type 3 splits "010-62345678" at the hyphen into area code "010" and number
        // "62345678". It saves the address without its leading "北京市海淀区".
        OCRItems card = new OCRItems();
        card.cellphone = new String[] { "13912345678" };
        card.telephone = new String[] { "010-62345678" };
        card.address = new String[] { "北京市海淀区中关村大街27号" };
        card.title = new String[] { "产品经理" };
        card.email = new String[] { "wxm@example.com" };
        scanner = scan(3, card);
        assertEquals("13912345678", value(scanner, "mobile_phone"));
        assertEquals("010", value(scanner, "authority_phone_quhao"));
        assertEquals("62345678", value(scanner, "authority_phone"));
        assertEquals("中关村大街27号", value(scanner, "authority_address"));
        assertEquals("产品经理", value(scanner, "authority_jibei"));
        assertEquals("wxm@example.com", value(scanner, "email"));
    }

    @Test
    public void oneAddressLineScannedInTheAfternoonIsSavedWithItsHour() {
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is 3 p.m. now
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))));
        try {
            OCRItems front = new OCRItems();
            front.address = new String[] { "北京市朝阳区建国路88号" };
            CardScanner scanner = scan(1, front);
            // A single address line is split after the city, "北京市", with the rest going to
            // detailed_address.
            assertEquals("北京市", value(scanner, "address"));
            assertEquals("朝阳区建国路88号", value(scanner, "detailed_address"));
            Cursor c = db().rawQuery("select write_time from lq_history where pk_id=?", new String[] { scanner.historyId });
            c.moveToNext();
            // Characters 11 to 12 of write_time are taken as the hour; the check allows 13 or
            // later rather than exactly 15, and the failure message shows the whole stored time.
            assertTrue(c.getString(0), Integer.parseInt(c.getString(0).substring(11, 13)) >= 13);
            c.close();
        } finally {
            // Restores the JVM-wide default zone so later tests do not run in the shifted one.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void failedRecognitionSavesNothing() {
        // A null item set sends what 1000, the failure case.
        CardScanner scanner = scan(1, null);
        assertEquals(0, count("lq_history_data", "history_id=?", scanner.historyId));
        // The completion callback does not run when recognition fails.
        assertFalse(finished[0]);
        assertEquals("分析失败，请重试或手动填写数据", ShadowToast.getTextOfLatestToast());
    }
}
