/*
 * Feeds stored bill mail files through MailMessageParser into BillStore.importBill and compares
 * what was saved with expected strings. importMail reads a file, applies text edits to make
 * variants, and imports it. saved flattens a card's newest lq_bill row and its lq_trans_details
 * rows into one line that can be compared. BillStore's singleton is cleared before each test, so
 * every test builds a new store on its own database.
 */
package com.quavivio.lingqian.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.database.Cursor;

import com.quavivio.lingqian.AppTestBase;
import com.quavivio.lingqian.bill.BillStore;

import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import javax.mail.internet.MimeMessage;

/** Each bill parser on a bill mail of its layout, as MailImportThread hands it to BillStore. */
public class BillParsersTest extends AppTestBase {

    @Before
    public void resetBillStore() throws Exception {
        // BillStore keeps a static instance, and clearing it stops a store built in an earlier
        // test from being reused here.
        Field f = BillStore.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Imports the mail file, with each text of the pairs in edits replaced by the next. */
    private HashMap importMail(String file, String... edits) throws Exception {
        // Files are read as UTF-8 from a path relative to the working directory, and are edited as
        // text before parsing so one file can cover several cases.
        String text = new String(Files.readAllBytes(Paths.get("stubs/hosts/data/mail/" + file)), StandardCharsets.UTF_8);
        // Edits come as find and replace pairs, so an even number of them is required.
        for (int i = 0; i < edits.length; i += 2) {
            // String.replace changes every occurrence, so a date that appears in several places
            // changes everywhere.
            text = text.replace(edits[i], edits[i + 1]);
        }
        MailMessageParser mail = new MailMessageParser(new MimeMessage(null, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))));
        // Returns the map from importBill, which carries card_id, or null when the mail is not a
        // bill.
        return BillStore.getInstance(app).importBill(mail, mail.getSubject(), mail.getSentDateString(), mail.getBody(), "1", "1");
    }

    /** The bill saved last for the card, and the card's transactions. */
    private String saved(String cardId) {
        // Takes the card's newest bill by pk_id, because a card can be imported more than once
        // within a test.
        Cursor c = db().rawQuery("select bank_code, card_number, owner_name, pay_due_date, bill_start, bill_end, state_date,"
                + " curr_balance, min_payment, credit_limit from lq_bill where card_id=? order by pk_id desc limit 1", new String[] { cardId });
        // The card must have a bill, or the cursor is not on a row.
        c.moveToNext();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < c.getColumnCount(); i++) {
            // A NULL column is appended as the text null, which is how the expected strings mark a
            // missing cycle date or limit.
            s.append(i == 0 ? "" : "|").append(c.getString(i));
        }
        c.close();
        // Ordering by pk_id follows insertion order, so the transactions are listed in the order
        // they were saved.
        c = db().rawQuery("select trans_date, post_date, pay_money, sz_flag, curr_code from lq_trans_details where card_id=?"
                + " order by pk_id", new String[] { cardId });
        while (c.moveToNext()) {
            s.append(" ; ").append(c.getString(0)).append(",").append(c.getString(1)).append(",").append(c.getString(2))
                    .append(",").append(c.getString(3)).append(",").append(c.getString(4));
        }
        c.close();
        return s.toString();
    }

    @Test
    public void eachLayoutGivesItsCardBillAndTransactions() throws Exception {
        // Each expected line is bank code|card|owner|due date|cycle start|cycle end|statement
        // date|balance|minimum payment|limit, followed by ' ; trans date,post
        // date,amount,sz_flag,currency' for each transaction.
        String[][] bills = {
            // CustomerInfoParser and FixBandBillParser read no card: a bank without cards gets card 0000.
            { "cmb_customer.eml", "CMB|0000|赵敏|2024-04-08|null|null|2024-03-20|3200.00|320.00|null" },
            { "cmb_fixband.eml", "CMB|0000|孙浩|2024-03-10|null|null|2024-03-22|980.00|98.00|null" },
            { "citic_page.eml", "CITIC|5566|王小明|2024-03-24|2024-02-07|2024-03-06|2024-03-06|1720.50|172.05|20000.00"
                    + " ; 2024-02-10,2024-02-11,520.50,0,CNY ; 2024-02-18,2024-02-19,1200.00,0,CNY ; 2024-02-25,2024-02-25,1000.00,1,CNY" },
            // BillPageParser fails on the report layout, so ReportPageParser reads it.
            { "citic_report.eml", "CITIC|7788|李芳|2024-03-26|2024-02-08|2024-03-07|2024-03-07|2306.00|230.60|30000.00"
                    + " ; 2024-02-12,2024-02-13,306.00,0,CNY ; 2024-02-20,2024-02-21,2000.00,0,CNY" },
            { "boc_table.eml", "BOC|4321|张伟|2024-04-04|2024-02-11|2024-03-10|2024-03-10|1350.00|135.00|15000.00"
                    + " ; 2024-02-15,2024-02-16,1350.00,0,CNY ; 2024-02-28,2024-02-28,600.00,1,CNY" },
            { "cmb_one.eml", "CMB|1234|经典白金卡|2024-03-18|2024-02-19|2024-03-18|2024-03-18|1460.00|146.00|10000.00"
                    + " ; 2024-02-22,2024-02-23,460.00,0,CNY ; 2024-03-01,2024-03-02,1000.00,0,CNY" },
            { "cmb_two.eml", "CMB|3456|经典白金卡|2024-03-18|2024-02-19|2024-03-18|2024-03-18|1460.00|146.00|10000.00"
                    + " ; 2024-02-20,2024-02-21,60.00,0,CNY ; 2024-02-27,2024-02-28,1400.00,0,CNY ; 2024-03-05,2024-03-05,500.00,1,CNY" },
            { "cmb_three.eml", "CMB|2345|经典白金卡|2024-03-18|2024-02-19|2024-03-18|2024-03-18|1460.00|146.00|10000.00"
                    + " ; 2024-02-25,2024-02-26,1460.00,0,CNY" } };
        for (String[] bill : bills) {
            HashMap result = importMail(bill[0]);
            // The file name labels the assertion, so a failure names its layout.
            assertEquals(bill[0], bill[1], saved((String) result.get("card_id")));
        }
        // the CMB transactions keep the card of their row, not its transaction type
        assertEquals(6, count("lq_trans_details", "card_number in ('1234', '3456', '2345')"));
    }

    /**
     * Swaps in each bill date and expects bill_start to be the day after the same day of the
     * previous month. Going back from January rolls the year back. A day 30 bill after a 29-day
     * month and one after a 30-day month both start on the 1st.
     */
    @Test
    public void billCycleStartsTheDayAfterTheBillDateOfTheMonthBefore() throws Exception {
        String[][] dates = { { "2024-01-15", "2023-12-16" }, { "2024-12-15", "2024-11-16" }, { "2024-11-20", "2024-10-21" },
            { "2024-03-30", "2024-03-01" }, { "2024-05-30", "2024-05-01" }, { "2024-03-06", "2024-02-07" } };
        for (String[] d : dates) {
            // Replacing the bill date text changes the statement date the parser reads.
            HashMap citic = importMail("citic_page.eml", "2024-03-06", d[0]);
            HashMap boc = importMail("boc_table.eml", "2024-03-10", d[0]);
            for (HashMap result : new HashMap[] { citic, boc }) {
                Cursor c = db().rawQuery("select bill_start from lq_bill where card_id=?", new String[] { (String) result.get("card_id") });
                c.moveToNext();
                // The bill date is the assertion message, so a failure names its case.
                assertEquals(d[0], d[1], c.getString(0));
                c.close();
            }
        }
    }

    @Test
    public void cmbStatementsWithoutTransactionsOrWithAShortCardAreRead() throws Exception {
        // With the fixBand15 marker renamed, each file saves only a bill under card 0000, and no
        // transaction part follows.
        String cmb = "CMB|0000|经典白金卡|2024-03-18|2024-02-19|2024-03-18|2024-03-18|1460.00|146.00|10000.00";
        for (String file : new String[] { "cmb_one.eml", "cmb_two.eml", "cmb_three.eml" }) {
            assertEquals(file, cmb, saved((String) importMail(file, "fixBand15", "fixBand16").get("card_id")));
        }
        // A two-digit card number is kept as it is, not padded; the card is the second field of
        // saved's text.
        assertEquals("34", saved((String) importMail("cmb_one.eml", "<div>1234</div>", "<div>34</div>").get("card_id")).split("\\|")[1]);
    }

    @Test
    public void greetingWithoutTitleKeepsTheWholeName() throws Exception {
        // With the title and colon removed from the greeting, the owner, the third field, must
        // still be the whole name.
        assertEquals("王小明", saved((String) importMail("citic_page.eml", "王小明先生：", "王小明").get("card_id")).split("\\|")[2]);
        assertEquals("李芳", saved((String) importMail("citic_report.eml", "李芳女士：", "李芳").get("card_id")).split("\\|")[2]);
    }

    @Test
    public void mailWithoutBankNameGivesNull() throws Exception {
        // A mail with no bank name is not a bill, so importBill returns null rather than a result
        // map.
        assertNull(importMail("notice.eml"));
    }

    @Test
    public void failedSaveEndsItsTransaction() throws Exception {
        try {
            // The unpadded date has only 8 characters, so reading the day's range runs past the
            // end and throws.
            importMail("boc_table.eml", "2024-04-04", "2024-4-4");
            fail("a due date without its day saved");
        } catch (StringIndexOutOfBoundsException e) {
            // saveBill keeps the due date's day from characters 8 to 10
        }
        // Even after the save throws, no database transaction may stay open on the shared
        // database.
        assertFalse(db().inTransaction());
    }

    @Test
    public void icbcParsingStopsAtTheHiddenStrings() throws Exception {
        try {
            importMail("icbc.eml");
            fail("BillParser read the ICBC bill");
        } catch (IllegalArgumentException e) {
            // the account number's selector is an empty literal
        }
        // When parsing throws, no bill row is written.
        assertEquals(0, count("lq_bill", null));
    }
}
