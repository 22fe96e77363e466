/*
 * Holds a table of sample messages per sender and checks, row by row, the type, card, amount and
 * due date that SmsParser.analyzeSms returns. It then checks that SmsConcatenator joins a split
 * message through the lq_sms_temp table. The expected amounts carry no thousands separators, and
 * due dates are written as yyyy-MM-dd.
 */
package com.quavivio.lingqian.sms;

import static org.junit.Assert.assertEquals;

import com.quavivio.lingqian.AppTestBase;
import com.quavivio.lingqian.sms.rules.SmsParser;

import org.junit.Test;

import java.util.HashMap;

/**
 * SmsParser.analyzeSms on each rule family's sender (a spending, an income and a bill message), and
 * the joining of a split message.
 */
public class SmsRulesTest extends AppTestBase {
    /** 2024-03-04 10:00 +08:00, the time the messages below were sent. */
    private static final long SENT = 1709517600000L;

    /**
     * Types are 0 for spending, 1 for income and 2 for a bill, and an empty due date means none is
     * expected. A month-day due date before the send time falls in the following year, as the
     * January row shows; later ones keep the send time's year.
     */
    private static final String[][] MESSAGES = {
        // sender, body, type, card, amount, due date
        {"95599", "您尾号1234的农行账户于3月5日14时20分完成一笔消费交易，金额为-100.00，余额900.00。", "0", "1234", "100.00", ""},
        {"95599", "您尾号1234账户3月6日存入5000.00元，余额5900.00。", "1", "1234", "5000.00", ""},
        {"95599", "您尾号1234的信用卡本期账单人民币1,234.56元，到期还款日2024年3月25日。", "2", "1234", "1234.56", "2024-03-25"},
        {"95511", "您尾号1234的账户人民币200.00元款项于3月5日已转出。", "0", "1234", "200.00", ""},
        {"95511", "您尾号1234的账户人民币300.00元款项于3月6日已转入。", "1", "1234", "300.00", ""},
        {"95511", "您尾号1234的信用卡本期账单人民币500.00元，到期还款日3月25日。", "2", "1234", "500.00", "2024-03-25"},
        {"95555", "您尾号为1234的卡于3月5日缴费金额88.00元。", "0", "1234", "88.00", ""},
        {"95555", "贵账户1234于3月6日转入，金额1,000.00元。", "1", "1234", "1000.00", ""},
        {"95555", "您尾号1234的信用卡本期账单人民币2,000.00元，到期还款日2024年3月18日。", "2", "1234", "2000.00", "2024-03-18"},
        {"95566", "您的长城信用卡1234已成功完成金额为RMB150.00的网上支付消费交易。", "0", "1234", "150.00", ""},
        {"95566", "您的长城信用卡1234已成功完成金额为RMB3,000.00的代发工资交易。", "1", "1234", "3000.00", ""},
        {"95566", "您尾号1234的信用卡本期账单人民币800.00元，到期还款日2024/03/20。", "2", "1234", "800.00", "2024-03-20"},
        {"11185", "您尾号1234账户消费金额66.00元，余额7,934.00元。", "0", "1234", "66.00", ""},
        {"11185", "您尾号1234账户工资金额5,000.00元，余额8,000.00元。", "1", "1234", "5000.00", ""},
        {"11185", "您尾号1234的信用卡本期账单人民币300.00元，最后还款日3月22日。", "2", "1234", "300.00", "2024-03-22"},
        {"106576696596", "您1234账户于03月05日消费120.00元，余额880.00元。", "0", "1234", "120.00", ""},
        {"106576696596", "您1234账户于03月06日收入2,500.00元，余额3,380.00元。", "1", "1234", "2500.00", ""},
        {"106576696596", "您尾号1234的账户本期账单人民币900.00元，到期还款日1月28日。", "2", "1234", "900.00", "2025-01-28"},
        {"95594", "您卡号末4位1234的信用卡于3月5日消费人民币99.50元。", "0", "1234", "99.50", ""},
        {"95594", "您卡号末4位1234的信用卡于3月6日收到款项人民币500.00元。", "1", "1234", "500.00", ""},
        {"95594", "您卡号末4位1234的信用卡本期账单人民币1,500.00元，到期还款日2024年3月26日。", "2", "1234", "1500.00", "2024-03-26"},
        {"95559", "您尾号1234的卡于03月05日在交行贷记卡还款500.00元。", "0", "1234", "500.00", ""},
        {"95559", "您尾号1234的信用卡退款成功，人民币88.00元已于03月06日入账。", "1", "1234", "88.00", ""},
        {"95559", "您尾号1234的信用卡本期账单金额人民币700.00元，到期还款日3月27日。", "2", "1234", "700.00", "2024-03-27"},
        {"106575595599", "您的账户1234在3月5日理财返本5,000.00元，余额8,000.00元。", "1", "1234", "5000.00", ""},
        {"10698000096558", "尊敬的客户，您的**1234人民币账户，于3月5日批量代发5,000.00元", "1", "1234", "5000.00", ""},
    };

    @Test
    public void eachFamilyReadsSpendingIncomeAndBill() {
        // One parser serves every row, and each message is analysed with the same send time.
        SmsParser parser = new SmsParser(app, false);
        for (String[] m : MESSAGES) {
            HashMap result = parser.analyzeSms(m[0], m[1], SENT);
            // Sender and body label each assertion, so a failure names its row.
            String what = m[0] + " " + m[1];
            assertEquals(what, m[2], result.get("AnalysisType"));
            assertEquals(what, m[3], result.get("AnalysisACCNumber"));
            assertEquals(what, m[4], result.get("AnalysisMoney"));
            assertEquals(what, m[5], result.get("AnalysisRepDate"));
        }
    }

    @Test
    public void aSplitMessageIsJoinedWhenItsLastPartArrives() {
        // SmsProcessor hands each part over with its "(n/m)" header unbracketed.
        SmsConcatenator joiner = new SmsConcatenator();
        // Parts are kept apart by their total: from the same sender, a first part of three and a
        // first part of two both wait, with status 0.
        assertEquals(0, joiner.assemble(app, "1/3", "95555", "1/3您尾号为1234的卡于3月6日【招商银行】", SENT - 1000).getStatus());
        assertEquals(0, joiner.assemble(app, "1/2", "95555", "1/2您尾号为1234的卡于3月5日【招商银行】", SENT).getStatus());
        // The last of two parts completes the message with status 2. Headers are stripped, the
        // parts are joined in number order, and the bracketed sign-off is kept only from the last
        // part.
        ParseResult joined = joiner.assemble(app, "2/2", "95555", "2/2缴费金额88.00元。【招商银行】", SENT + 1000);
        assertEquals(2, joined.getStatus());
        assertEquals("您尾号为1234的卡于3月5日缴费金额88.00元。【招商银行】", joined.getText());
        // the sender's message of three parts still waits for its other parts
        assertEquals(1, count("lq_sms_temp", "Total=3"));
        // The joined message's parts are deleted from lq_sms_temp.
        assertEquals(0, count("lq_sms_temp", "Total=2"));
    }
}
