-- Bundled database of the app (asset lq_db). AssetDatabaseHelper copies this file as it is and
-- never creates a schema itself. Built by: sqlite3 target/assets/lq_db < src/main/sql/lq_db.sql
-- Flags and ids use INTEGER affinity, so values the code stores as strings ("1") still match
-- literals in its where clauses (is_finish=1). Amounts, rates and dates are TEXT, so they read
-- back exactly as written.

BEGIN TRANSACTION;

-- ---------------------------------------------------------------------------------------------
-- Reference tables (rows below; a server sync replaces rows by id)
-- ---------------------------------------------------------------------------------------------

CREATE TABLE lq_sync (
    pk_id INTEGER PRIMARY KEY AUTOINCREMENT,
    id INTEGER,
    tbl VARCHAR,
    ts VARCHAR
);

-- rate is yuan per one unit of the currency (BillStore multiplies it by the posted amount).
CREATE TABLE lq_currency (
    pk_id INTEGER PRIMARY KEY AUTOINCREMENT,
    id INTEGER,
    code VARCHAR,
    name VARCHAR,
    rate VARCHAR DEFAULT '1.0000'
);

-- SZFlag 0 = expense, 1 = income. TradeType_Parent_ID 0 marks a top category.
CREATE TABLE lq_user_trade_type (
    pk_id INTEGER PRIMARY KEY AUTOINCREMENT,
    id INTEGER,
    User_ID INTEGER DEFAULT 1,
    SZFlag INTEGER DEFAULT 0,
    TradeType VARCHAR,
    TradeType_Parent_ID INTEGER DEFAULT 0,
    Count INTEGER DEFAULT 0,
    DefaultFlag INTEGER DEFAULT 0
);

-- name_short is the name the bill mails use (R.array.banks); tel_creditcard is dialled by
-- BankCallClickListener.
CREATE TABLE lq_bank (
    pk_id INTEGER PRIMARY KEY AUTOINCREMENT,
    id INTEGER,
    bank_code VARCHAR,
    name VARCHAR,
    name_short VARCHAR,
    tel_creditcard VARCHAR,
    flag_del INTEGER DEFAULT 0
);

-- Exact SMS sender numbers of the banks (SmsParser.getBankCode and its sender list).
CREATE TABLE lq_bank_phone (
    PK_ID INTEGER PRIMARY KEY AUTOINCREMENT,
    id INTEGER,
    BankCode VARCHAR,
    BankPhone VARCHAR
);

-- Keyword rules for bank SMS, keyed by the last five digits of the sender (BankTel).
-- Type 0 expense, 1 income, 2 bill. NumberKey precedes the card tail, MoneyKey the amount,
-- RepaymentDateKey the due date, ForeignMoneyKey the foreign-currency amount of a bill.
-- Rules are tried by Priority, highest first. Read through the view lq_v_sms_bank.
CREATE TABLE lq_sms_key (
    PK_ID INTEGER PRIMARY KEY AUTOINCREMENT,
    id INTEGER,
    BankCode VARCHAR,
    BankTel VARCHAR,
    Type INTEGER DEFAULT 0,
    NumberKey VARCHAR DEFAULT '',
    MoneyKey VARCHAR DEFAULT '',
    RepaymentDateKey VARCHAR DEFAULT '',
    ForeignMoneyKey VARCHAR DEFAULT '',
    Priority INTEGER DEFAULT 0,
    Delete_Flag INTEGER DEFAULT 0
);

CREATE VIEW lq_v_sms_bank AS
    SELECT k.PK_ID, k.BankCode, k.BankTel, k.Type, k.NumberKey, k.MoneyKey,
           k.RepaymentDateKey, k.ForeignMoneyKey, k.Priority, k.Delete_Flag,
           b.name_short, b.name
    FROM lq_sms_key AS k
    INNER JOIN lq_bank AS b ON b.bank_code = k.BankCode;

-- Regex fallback of SmsParser. Row 0 of each table is the default for senders not listed.
CREATE TABLE lq_regex_trade (
    PK_ID INTEGER PRIMARY KEY AUTOINCREMENT,
    Phone VARCHAR,
    OutRegex VARCHAR,
    InRegex VARCHAR,
    MoneyRegex VARCHAR,
    AccNumRegex VARCHAR,
    Transfer VARCHAR
);

CREATE TABLE lq_regex_credit_card_type (
    PK_ID INTEGER PRIMARY KEY AUTOINCREMENT,
    Phone VARCHAR,
    Regex VARCHAR
);

CREATE TABLE lq_regex_credit_card (
    PK_ID INTEGER PRIMARY KEY AUTOINCREMENT,
    MoneyOfRMBRegex VARCHAR,
    MoneyOfUSDRegex VARCHAR,
    BillDayRegex VARCHAR,
    RepaymentDateRegex VARCHAR
);

-- Installment and late-fee terms per bank and period count.
-- Rate: with IsOneTime 0 the fee rate charged every period; otherwise the whole fee rate,
-- charged with the first period. Interest: daily interest rate on overdue amounts.
-- Latefee: late-fee rate on the unpaid amount; LatefeeMin: minimum late fee in yuan.
-- BankPhoneCC: the bank's credit-card service number.
CREATE TABLE lq_bank_installment (
    PK_ID INTEGER PRIMARY KEY AUTOINCREMENT,
    id INTEGER,
    BankName VARCHAR,
    BankCode VARCHAR,
    BankPhoneCC VARCHAR,
    Periods INTEGER,
    Rate VARCHAR,
    IsOneTime INTEGER DEFAULT 0,
    Interest VARCHAR,
    Latefee VARCHAR,
    LatefeeMin VARCHAR,
    flag_del INTEGER DEFAULT 0
);

-- SMS commands per bank. sms_type 0 = application progress query (办卡进度), 1 = card
-- activation (卡片开通). phone_type 0 opens SmsActivity directly; greater values make the caller
-- offer a choice first. Rows of one command are ordered by order_flag: the first holds the
-- command text (content_type 0), the next ones a hint for what the user adds (content_type 1).
CREATE TABLE lq_bank_sms (
    pk_id INTEGER PRIMARY KEY AUTOINCREMENT,
    id INTEGER,
    bank_code VARCHAR,
    sms_type INTEGER DEFAULT 0,
    phone_type INTEGER DEFAULT 0,
    sms_number VARCHAR,
    content_type INTEGER DEFAULT 0,
    content VARCHAR,
    order_flag INTEGER DEFAULT 0,
    flag_del INTEGER DEFAULT 0
);

CREATE TABLE lq_about (
    pk_id INTEGER PRIMARY KEY AUTOINCREMENT,
    id INTEGER,
    name VARCHAR,
    qq VARCHAR,
    e_mail VARCHAR,
    phone VARCHAR,
    note VARCHAR,
    flag_del INTEGER DEFAULT 0
);

-- Entries of the card/loan/news screens. button_type 0 = loan, 1 = credit card, 2 = news.
-- jump_type 1 opens the app's own form (WriteFormActivity), anything else the web form
-- (TianBiaoActivity). An entry without bank_code opens its domain url. number is the figure
-- shown beside the entry in SelectCardActivity.
CREATE TABLE lq_bank_card (
    pk_id INTEGER PRIMARY KEY AUTOINCREMENT,
    id INTEGER,
    bank_code VARCHAR,
    card_name VARCHAR,
    card_content VARCHAR,
    button_type INTEGER DEFAULT 1,
    jump_type INTEGER DEFAULT 0,
    number VARCHAR,
    domain VARCHAR,
    web_type INTEGER DEFAULT 0,
    date_update INTEGER,
    flag_del INTEGER DEFAULT 0
);

-- Pages of a bank's web application form, one row per step; urls is matched as a substring of
-- the loaded address. kk_card_id 0 = every card product of the bank (card_id = lq_bank_card.id).
CREATE TABLE lq_url (
    pk_id INTEGER PRIMARY KEY AUTOINCREMENT,
    id INTEGER,
    card_id INTEGER,
    kk_card_id INTEGER DEFAULT 0,
    urls VARCHAR,
    step INTEGER,
    flag_del INTEGER DEFAULT 0
);

-- Scripts run on a form page (url_id = lq_url.id).
CREATE TABLE lq_url_js (
    pk_id INTEGER PRIMARY KEY AUTOINCREMENT,
    id INTEGER,
    url_id INTEGER,
    js_string VARCHAR,
    flag_del INTEGER DEFAULT 0
);

-- Which page input takes which user value: web_name is the input's name (is_web_id 0) or its
-- element id (is_web_id 1).
CREATE TABLE lq_url_value (
    pk_id INTEGER PRIMARY KEY AUTOINCREMENT,
    id INTEGER,
    url_id INTEGER,
    value_name VARCHAR,
    web_name VARCHAR,
    is_web_id INTEGER DEFAULT 0,
    flag_del INTEGER DEFAULT 0
);

-- Form fields and the user's last value of each (value). view_type 1 text, 2 single choice,
-- 3 date, 4 multiple choice, 5 button; view_input_type 1 = text keyboard, else digits;
-- view_input_judge is the regex a value must match; view_weight sets the field's width.
-- is_server 1 = a form field; 0 = a local setting (the u_* rows of the logged-in user).
-- No kk_card_id column here: HistoryValueLoader joins this table with lq_view_location and
-- names kk_card_id without a table prefix.
CREATE TABLE lq_url_conf (
    pk_id INTEGER PRIMARY KEY AUTOINCREMENT,
    id INTEGER,
    value_name VARCHAR,
    value VARCHAR,
    view_type INTEGER DEFAULT 1,
    view_weight VARCHAR DEFAULT '1',
    view_hint VARCHAR,
    view_err VARCHAR,
    view_input_type INTEGER DEFAULT 1,
    view_input_judge VARCHAR,
    is_server INTEGER DEFAULT 1
);

-- Placement of the fields on a card's form: group (view_group_name) and order (view_location).
-- user_conf_id = lq_url_conf.id; values_choose is the JSON list [{"value":..,"name":..}] of a
-- choice field.
CREATE TABLE lq_view_location (
    pk_id INTEGER PRIMARY KEY AUTOINCREMENT,
    id INTEGER,
    card_id INTEGER,
    kk_card_id INTEGER DEFAULT 0,
    user_conf_id INTEGER,
    view_location INTEGER,
    view_group_name VARCHAR,
    values_choose VARCHAR DEFAULT '',
    flag_del INTEGER DEFAULT 0
);

-- ---------------------------------------------------------------------------------------------
-- User data (empty in the bundle)
-- ---------------------------------------------------------------------------------------------

-- card_type 0 = credit card, other = debit card. zd_date (statement day) and repayment_date
-- are days of the month, 0 meaning month end; repayment_date_flag 1 means repayment_date
-- counts days after the statement instead.
CREATE TABLE lq_credit_card (
    pk_id INTEGER PRIMARY KEY AUTOINCREMENT,
    bank_code VARCHAR,
    credit_card_name VARCHAR,
    credit_card_number VARCHAR,
    credit_limit_cny VARCHAR DEFAULT '0',
    credit_limit_usd VARCHAR DEFAULT '0',
    card_type INTEGER DEFAULT 0,
    default_money INTEGER DEFAULT 0,
    repayment_date INTEGER DEFAULT 0,
    repayment_date_flag INTEGER DEFAULT 0,
    zd_date INTEGER DEFAULT 0,
    zd_day_trade_flag INTEGER DEFAULT 0,
    date_update INTEGER
);

-- from_flag 0 = imported from a bill mail, 1 = built from an SMS.
CREATE TABLE lq_bill (
    pk_id INTEGER PRIMARY KEY AUTOINCREMENT,
    card_id INTEGER,
    mail_box_id INTEGER,
    mail_hasread_id INTEGER,
    bank_code VARCHAR,
    bank_name VARCHAR,
    card_number VARCHAR,
    owner_name VARCHAR,
    state_date VARCHAR,
    pay_due_date VARCHAR,
    bill_start VARCHAR,
    bill_end VARCHAR,
    curr_code VARCHAR,
    curr_id VARCHAR,
    credit_limit VARCHAR,
    cash_adv_limit VARCHAR,
    curr_balance VARCHAR,
    min_payment VARCHAR,
    prev_balance VARCHAR,
    curr_income VARCHAR,
    curr_expenses VARCHAR,
    curr_foreign VARCHAR,
    curr_id_foreign VARCHAR,
    curr_bala_foreign VARCHAR,
    min_pay_foreign VARCHAR,
    prev_bala_foreign VARCHAR,
    curr_income_foreign VARCHAR,
    curr_expenses_foreign VARCHAR,
    from_flag INTEGER DEFAULT 0,
    repayment_flag INTEGER DEFAULT 0
);

CREATE TABLE lq_trans_details (
    pk_id INTEGER PRIMARY KEY AUTOINCREMENT,
    bill_id INTEGER DEFAULT 0,
    card_id INTEGER,
    bank_code VARCHAR,
    bank_name VARCHAR,
    card_number VARCHAR,
    trans_date VARCHAR,
    post_date VARCHAR,
    trans_type VARCHAR,
    store_name VARCHAR,
    trans_money VARCHAR,
    pay_money VARCHAR,
    sz_flag INTEGER DEFAULT 0,
    curr_code VARCHAR,
    curr_id VARCHAR,
    pay_curr_code VARCHAR,
    pay_curr_id VARCHAR,
    trade_money VARCHAR,
    trade_type VARCHAR,
    trade_type_id VARCHAR,
    sms VARCHAR
);

-- One card application. card_id = lq_bank_card.id, kk_card_id = the card product; id is the
-- server's id of the application.
CREATE TABLE lq_history (
    pk_id INTEGER PRIMARY KEY AUTOINCREMENT,
    id INTEGER,
    card_id INTEGER,
    kk_card_id INTEGER DEFAULT 0,
    bank_code VARCHAR,
    current_step INTEGER DEFAULT 0,
    write_time VARCHAR,
    is_finish INTEGER DEFAULT 0,
    flag_del INTEGER DEFAULT 0,
    sync_flag INTEGER DEFAULT 0,
    province VARCHAR,
    city VARCHAR,
    address VARCHAR,
    x VARCHAR,
    y VARCHAR,
    card_progress VARCHAR,
    is_default int DEFAULT (0),
    identity_card VARCHAR
);

CREATE TABLE lq_history_data (
    pk_id INTEGER PRIMARY KEY AUTOINCREMENT,
    id INTEGER,
    history_id INTEGER,
    history_server_id INTEGER,
    value_name VARCHAR,
    value VARCHAR,
    sync_flag INTEGER DEFAULT 0
);

-- Applications pushed by the server (id = server id of the application).
CREATE TABLE lq_push_history (
    pk_id INTEGER PRIMARY KEY AUTOINCREMENT,
    id INTEGER,
    card_id INTEGER
);

CREATE TABLE lq_push_history_data (
    pk_id INTEGER PRIMARY KEY AUTOINCREMENT,
    history_id INTEGER,
    value_name VARCHAR,
    value VARCHAR
);

CREATE TABLE lq_mail_box (
    pk_id INTEGER PRIMARY KEY AUTOINCREMENT,
    username VARCHAR,
    password VARCHAR,
    pop3host VARCHAR,
    smtphost VARCHAR,
    autologin INTEGER DEFAULT 0
);

CREATE TABLE lq_mail_hasread (
    pk_id INTEGER PRIMARY KEY AUTOINCREMENT,
    mail_box_id INTEGER,
    mail_UID VARCHAR,
    mail_date VARCHAR
);

-- SmsType 0 = not recognised, 1 = transaction, 2 = bill reminder; FK_ID is the lq_trans_details
-- or lq_bill row made from the SMS.
CREATE TABLE lq_sms_receive (
    PK_ID INTEGER PRIMARY KEY AUTOINCREMENT,
    PhoneNumber VARCHAR,
    SmsBody VARCHAR,
    ReceiveTime VARCHAR,
    ReadFlag INTEGER DEFAULT 0,
    SmsType INTEGER DEFAULT 0,
    FK_ID INTEGER DEFAULT 0,
    BankCode VARCHAR,
    Timestamp INTEGER
);

-- Parts of split SMS waiting for the rest (No of Total).
CREATE TABLE lq_sms_temp (
    PK_ID INTEGER PRIMARY KEY AUTOINCREMENT,
    Tel VARCHAR,
    No INTEGER,
    Total INTEGER,
    Body VARCHAR,
    Timestamp INTEGER
);

-- ---------------------------------------------------------------------------------------------
-- Reference rows
-- ---------------------------------------------------------------------------------------------

-- CNY must be pk_id 1 (BillStore falls back to pay_curr_id "1"), USD pk_id 2.
INSERT INTO lq_currency (pk_id, id, code, name, rate) VALUES (1, 1, 'CNY', '人民币', '1.0000');
INSERT INTO lq_currency (pk_id, id, code, name, rate) VALUES (2, 2, 'USD', '美元', '6.1500');
INSERT INTO lq_currency (pk_id, id, code, name, rate) VALUES (3, 3, 'HKD', '港币', '0.7930');
INSERT INTO lq_currency (pk_id, id, code, name, rate) VALUES (4, 4, 'EUR', '欧元', '8.3500');
INSERT INTO lq_currency (pk_id, id, code, name, rate) VALUES (5, 5, 'JPY', '日元', '0.0600');
INSERT INTO lq_currency (pk_id, id, code, name, rate) VALUES (6, 6, 'GBP', '英镑', '9.9000');

-- Trade categories. Every top category has a child '<name>其他', and the top '其他' has the
-- child '其他' (BillStore.findTradeType falls back to them).
-- Expense (SZFlag 0)
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (1, 1, 1, 0, '餐饮', 0, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (2, 2, 1, 0, '交通', 0, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (3, 3, 1, 0, '购物', 0, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (4, 4, 1, 0, '居家', 0, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (5, 5, 1, 0, '娱乐', 0, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (6, 6, 1, 0, '医疗', 0, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (7, 7, 1, 0, '金融', 0, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (8, 8, 1, 0, '其他', 0, 0, 1);
-- Income (SZFlag 1)
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (9, 9, 1, 1, '工资', 0, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (10, 10, 1, 1, '投资', 0, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (11, 11, 1, 1, '退款', 0, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (12, 12, 1, 1, '其他', 0, 0, 1);
-- Expense children
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (101, 101, 1, 0, '早餐', 1, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (102, 102, 1, 0, '午餐', 1, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (103, 103, 1, 0, '晚餐', 1, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (104, 104, 1, 0, '饮料水果', 1, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (105, 105, 1, 0, '餐饮其他', 1, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (111, 111, 1, 0, '公交地铁', 2, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (112, 112, 1, 0, '打车', 2, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (113, 113, 1, 0, '加油', 2, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (114, 114, 1, 0, '停车', 2, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (115, 115, 1, 0, '交通其他', 2, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (121, 121, 1, 0, '服装', 3, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (122, 122, 1, 0, '日用品', 3, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (123, 123, 1, 0, '数码', 3, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (124, 124, 1, 0, '网购', 3, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (125, 125, 1, 0, '购物其他', 3, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (131, 131, 1, 0, '房租', 4, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (132, 132, 1, 0, '水电燃气', 4, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (133, 133, 1, 0, '话费网费', 4, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (134, 134, 1, 0, '物业', 4, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (135, 135, 1, 0, '居家其他', 4, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (141, 141, 1, 0, '电影', 5, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (142, 142, 1, 0, '旅游', 5, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (143, 143, 1, 0, '运动健身', 5, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (144, 144, 1, 0, '娱乐其他', 5, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (151, 151, 1, 0, '药品', 6, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (152, 152, 1, 0, '门诊', 6, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (153, 153, 1, 0, '医疗其他', 6, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (161, 161, 1, 0, '取现', 7, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (162, 162, 1, 0, '手续费', 7, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (163, 163, 1, 0, '利息', 7, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (164, 164, 1, 0, '年费', 7, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (165, 165, 1, 0, '分期', 7, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (166, 166, 1, 0, '金融其他', 7, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (171, 171, 1, 0, '其他', 8, 0, 1);
-- Income children
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (201, 201, 1, 1, '薪水', 9, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (202, 202, 1, 1, '奖金', 9, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (203, 203, 1, 1, '工资其他', 9, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (211, 211, 1, 1, '理财收益', 10, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (212, 212, 1, 1, '存款利息', 10, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (213, 213, 1, 1, '投资其他', 10, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (221, 221, 1, 1, '退货', 11, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (222, 222, 1, 1, '返现', 11, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (223, 223, 1, 1, '退款其他', 11, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (231, 231, 1, 1, '还款', 12, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (232, 232, 1, 1, '转账', 12, 0, 1);
INSERT INTO lq_user_trade_type (pk_id, id, User_ID, SZFlag, TradeType, TradeType_Parent_ID, Count, DefaultFlag) VALUES (233, 233, 1, 1, '其他', 12, 0, 1);

-- Banks. bank_code matches the logo drawables bk_<code lower case>_l.
INSERT INTO lq_bank (pk_id, id, bank_code, name, name_short, tel_creditcard) VALUES (1, 1, 'ICBC', '中国工商银行', '工商银行', '95588');
INSERT INTO lq_bank (pk_id, id, bank_code, name, name_short, tel_creditcard) VALUES (2, 2, 'ABC', '中国农业银行', '农业银行', '95599');
INSERT INTO lq_bank (pk_id, id, bank_code, name, name_short, tel_creditcard) VALUES (3, 3, 'BOC', '中国银行', '中国银行', '4006695566');
INSERT INTO lq_bank (pk_id, id, bank_code, name, name_short, tel_creditcard) VALUES (4, 4, 'CCB', '中国建设银行', '建设银行', '4008200588');
INSERT INTO lq_bank (pk_id, id, bank_code, name, name_short, tel_creditcard) VALUES (5, 5, 'BCM', '交通银行', '交通银行', '4008009888');
INSERT INTO lq_bank (pk_id, id, bank_code, name, name_short, tel_creditcard) VALUES (6, 6, 'CMB', '招商银行', '招商银行', '4008205555');
INSERT INTO lq_bank (pk_id, id, bank_code, name, name_short, tel_creditcard) VALUES (7, 7, 'CITIC', '中信银行', '中信银行', '4008895558');
INSERT INTO lq_bank (pk_id, id, bank_code, name, name_short, tel_creditcard) VALUES (8, 8, 'CEB', '中国光大银行', '光大银行', '4007888888');
INSERT INTO lq_bank (pk_id, id, bank_code, name, name_short, tel_creditcard) VALUES (9, 9, 'CIB', '兴业银行', '兴业银行', '95561');
INSERT INTO lq_bank (pk_id, id, bank_code, name, name_short, tel_creditcard) VALUES (10, 10, 'SPDB', '上海浦东发展银行', '浦发银行', '4008208788');
INSERT INTO lq_bank (pk_id, id, bank_code, name, name_short, tel_creditcard) VALUES (11, 11, 'CMBC', '中国民生银行', '民生银行', '4006695568');
INSERT INTO lq_bank (pk_id, id, bank_code, name, name_short, tel_creditcard) VALUES (12, 12, 'GDB', '广发银行', '广发银行', '4008308003');
INSERT INTO lq_bank (pk_id, id, bank_code, name, name_short, tel_creditcard) VALUES (13, 13, 'PAB', '平安银行', '平安银行', '95511');
INSERT INTO lq_bank (pk_id, id, bank_code, name, name_short, tel_creditcard) VALUES (14, 14, 'HXB', '华夏银行', '华夏银行', '4006695577');
INSERT INTO lq_bank (pk_id, id, bank_code, name, name_short, tel_creditcard) VALUES (15, 15, 'PSBC', '中国邮政储蓄银行', '邮储银行', '95580');
INSERT INTO lq_bank (pk_id, id, bank_code, name, name_short, tel_creditcard) VALUES (16, 16, 'BOB', '北京银行', '北京银行', '95526');
INSERT INTO lq_bank (pk_id, id, bank_code, name, name_short, tel_creditcard) VALUES (17, 17, 'BOS', '上海银行', '上海银行', '95594');
INSERT INTO lq_bank (pk_id, id, bank_code, name, name_short, tel_creditcard) VALUES (18, 18, 'JSB', '江苏银行', '江苏银行', '4008696098');
INSERT INTO lq_bank (pk_id, id, bank_code, name, name_short, tel_creditcard) VALUES (19, 19, 'CZB', '浙商银行', '浙商银行', '95527');
INSERT INTO lq_bank (pk_id, id, bank_code, name, name_short, tel_creditcard) VALUES (20, 20, 'CDB', '成都银行', '成都银行', '02896511');
INSERT INTO lq_bank (pk_id, id, bank_code, name, name_short, tel_creditcard) VALUES (21, 21, 'CSB', '长沙银行', '长沙银行', '073196511');
INSERT INTO lq_bank (pk_id, id, bank_code, name, name_short, tel_creditcard) VALUES (22, 22, 'HKB', '汉口银行', '汉口银行', '4006096558');
INSERT INTO lq_bank (pk_id, id, bank_code, name, name_short, tel_creditcard) VALUES (23, 23, 'BODL', '大连银行', '大连银行', '4006640099');

-- SMS senders named by the rule classes in sms/rules, plus the banks' plain service numbers.
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (1, 'ICBC', '95588');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (2, 'ABC', '95599');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (3, 'ABC', '106573095599');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (4, 'ABC', '195599');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (5, 'ABC', '10659295599');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (6, 'ABC', '1065730295599');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (7, 'ABC', '106363095599');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (8, 'ABC', '106575208895599');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (9, 'ABC', '1065730195599');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (10, 'ABC', '10659695599');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (11, 'ABC', '1065965095599');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (12, 'ABC', '1065595599');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (13, 'ABC', '106575595599');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (14, 'ABC', '1065920595599');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (15, 'ABC', '1065755895599');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (16, 'ABC', '1065902095599');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (17, 'ABC', '106573450295599');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (18, 'ABC', '106595599');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (19, 'ABC', '10655020395599');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (20, 'BOC', '95566');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (21, 'BOC', '106575595566');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (22, 'CCB', '95533');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (23, 'BCM', '95559');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (24, 'BCM', '10657101499888');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (25, 'BCM', '106903339888');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (26, 'CMB', '95555');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (27, 'CMB', '1065795555');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (28, 'CITIC', '95558');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (29, 'CITIC', '106980095558');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (30, 'CEB', '95595');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (31, 'CIB', '95561');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (32, 'SPDB', '95528');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (33, 'CMBC', '95568');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (34, 'CMBC', '106902895568');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (35, 'GDB', '95508');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (36, 'PAB', '95511');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (37, 'PAB', '106575596120');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (38, 'HXB', '95577');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (39, 'HXB', '106902895577');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (40, 'PSBC', '11185');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (41, 'PSBC', '95580');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (42, 'BOS', '95594');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (43, 'BOS', '1065796288');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (44, 'BOS', '1065902196288');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (45, 'JSB', '1065796098');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (46, 'JSB', '1065502596098');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (47, 'JSB', '106575257489280000');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (48, 'CZB', '95527');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (49, 'HKB', '10698000096558');
-- 96511 is shared by 成都银行 and 长沙银行; SmsBillParser tells them apart by the bank name in
-- the text.
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (50, 'CSB', '106380096511');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (51, 'CSB', '1069800096511');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (52, 'CDB', '106980096511');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (53, 'BODL', '106357196596');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (54, 'BODL', '12583106357196596');
INSERT INTO lq_bank_phone (id, BankCode, BankPhone) VALUES (55, 'BODL', '106576696596');

-- Keyword rules (body already stripped of spaces, commas, colons and brackets). Bill rules have
-- the highest priority, so a reminder that also names an amount is read as a bill first.
INSERT INTO lq_sms_key (id, BankCode, BankTel, Type, NumberKey, MoneyKey, RepaymentDateKey, ForeignMoneyKey, Priority) VALUES (1, 'ICBC', '95588', 2, '尾号', '应还款', '最后还款日', '美元', 30);
INSERT INTO lq_sms_key (id, BankCode, BankTel, Type, NumberKey, MoneyKey, RepaymentDateKey, ForeignMoneyKey, Priority) VALUES (2, 'ICBC', '95588', 1, '尾号', '收入', '', '', 20);
INSERT INTO lq_sms_key (id, BankCode, BankTel, Type, NumberKey, MoneyKey, RepaymentDateKey, ForeignMoneyKey, Priority) VALUES (3, 'ICBC', '95588', 0, '尾号', '支出', '', '', 10);
INSERT INTO lq_sms_key (id, BankCode, BankTel, Type, NumberKey, MoneyKey, RepaymentDateKey, ForeignMoneyKey, Priority) VALUES (4, 'ABC', '95599', 1, '尾号', '存入', '', '', 20);
INSERT INTO lq_sms_key (id, BankCode, BankTel, Type, NumberKey, MoneyKey, RepaymentDateKey, ForeignMoneyKey, Priority) VALUES (5, 'ABC', '95599', 0, '尾号', '支出', '', '', 10);
INSERT INTO lq_sms_key (id, BankCode, BankTel, Type, NumberKey, MoneyKey, RepaymentDateKey, ForeignMoneyKey, Priority) VALUES (6, 'BOC', '95566', 2, '尾号', '人民币', '到期还款日', '美元', 30);
INSERT INTO lq_sms_key (id, BankCode, BankTel, Type, NumberKey, MoneyKey, RepaymentDateKey, ForeignMoneyKey, Priority) VALUES (7, 'BOC', '95566', 1, '尾号', '存入', '', '', 20);
INSERT INTO lq_sms_key (id, BankCode, BankTel, Type, NumberKey, MoneyKey, RepaymentDateKey, ForeignMoneyKey, Priority) VALUES (8, 'BOC', '95566', 0, '尾号', '支出', '', '', 10);
INSERT INTO lq_sms_key (id, BankCode, BankTel, Type, NumberKey, MoneyKey, RepaymentDateKey, ForeignMoneyKey, Priority) VALUES (9, 'CCB', '95533', 2, '尾号', '本期账单', '到期还款日', '美元', 30);
INSERT INTO lq_sms_key (id, BankCode, BankTel, Type, NumberKey, MoneyKey, RepaymentDateKey, ForeignMoneyKey, Priority) VALUES (10, 'CCB', '95533', 1, '尾号', '收入', '', '', 20);
INSERT INTO lq_sms_key (id, BankCode, BankTel, Type, NumberKey, MoneyKey, RepaymentDateKey, ForeignMoneyKey, Priority) VALUES (11, 'CCB', '95533', 0, '尾号', '支出', '', '', 10);
INSERT INTO lq_sms_key (id, BankCode, BankTel, Type, NumberKey, MoneyKey, RepaymentDateKey, ForeignMoneyKey, Priority) VALUES (12, 'BCM', '95559', 2, '尾号', '本期账单金额', '到期还款日', '美元', 30);
INSERT INTO lq_sms_key (id, BankCode, BankTel, Type, NumberKey, MoneyKey, RepaymentDateKey, ForeignMoneyKey, Priority) VALUES (13, 'BCM', '95559', 0, '尾号', '消费', '', '', 10);
INSERT INTO lq_sms_key (id, BankCode, BankTel, Type, NumberKey, MoneyKey, RepaymentDateKey, ForeignMoneyKey, Priority) VALUES (14, 'CMB', '95555', 2, '尾号', '人民币', '到期还款日', '美元', 30);
INSERT INTO lq_sms_key (id, BankCode, BankTel, Type, NumberKey, MoneyKey, RepaymentDateKey, ForeignMoneyKey, Priority) VALUES (15, 'CMB', '95555', 1, '尾号', '还款', '', '', 20);
INSERT INTO lq_sms_key (id, BankCode, BankTel, Type, NumberKey, MoneyKey, RepaymentDateKey, ForeignMoneyKey, Priority) VALUES (16, 'CMB', '95555', 0, '尾号', '消费', '', '', 10);
INSERT INTO lq_sms_key (id, BankCode, BankTel, Type, NumberKey, MoneyKey, RepaymentDateKey, ForeignMoneyKey, Priority) VALUES (17, 'CITIC', '95558', 2, '尾号', '账单金额', '到期还款日', '美元', 30);
INSERT INTO lq_sms_key (id, BankCode, BankTel, Type, NumberKey, MoneyKey, RepaymentDateKey, ForeignMoneyKey, Priority) VALUES (18, 'CITIC', '95558', 0, '尾号', '消费', '', '', 10);
INSERT INTO lq_sms_key (id, BankCode, BankTel, Type, NumberKey, MoneyKey, RepaymentDateKey, ForeignMoneyKey, Priority) VALUES (19, 'CEB', '95595', 2, '尾号', '人民币', '最后还款日', '美元', 30);
INSERT INTO lq_sms_key (id, BankCode, BankTel, Type, NumberKey, MoneyKey, RepaymentDateKey, ForeignMoneyKey, Priority) VALUES (20, 'CEB', '95595', 0, '尾号', '消费', '', '', 10);
INSERT INTO lq_sms_key (id, BankCode, BankTel, Type, NumberKey, MoneyKey, RepaymentDateKey, ForeignMoneyKey, Priority) VALUES (21, 'CIB', '95561', 0, '尾号', '支出', '', '', 10);
INSERT INTO lq_sms_key (id, BankCode, BankTel, Type, NumberKey, MoneyKey, RepaymentDateKey, ForeignMoneyKey, Priority) VALUES (22, 'SPDB', '95528', 0, '尾号', '消费', '', '', 10);
INSERT INTO lq_sms_key (id, BankCode, BankTel, Type, NumberKey, MoneyKey, RepaymentDateKey, ForeignMoneyKey, Priority) VALUES (23, 'CMBC', '95568', 0, '尾号', '消费', '', '', 10);
INSERT INTO lq_sms_key (id, BankCode, BankTel, Type, NumberKey, MoneyKey, RepaymentDateKey, ForeignMoneyKey, Priority) VALUES (24, 'GDB', '95508', 0, '尾号', '消费', '', '', 10);
INSERT INTO lq_sms_key (id, BankCode, BankTel, Type, NumberKey, MoneyKey, RepaymentDateKey, ForeignMoneyKey, Priority) VALUES (25, 'PAB', '95511', 1, '尾号', '转入', '', '', 20);
INSERT INTO lq_sms_key (id, BankCode, BankTel, Type, NumberKey, MoneyKey, RepaymentDateKey, ForeignMoneyKey, Priority) VALUES (26, 'PAB', '95511', 0, '尾号', '消费', '', '', 10);
INSERT INTO lq_sms_key (id, BankCode, BankTel, Type, NumberKey, MoneyKey, RepaymentDateKey, ForeignMoneyKey, Priority) VALUES (27, 'HXB', '95577', 0, '尾号', '消费', '', '', 10);
INSERT INTO lq_sms_key (id, BankCode, BankTel, Type, NumberKey, MoneyKey, RepaymentDateKey, ForeignMoneyKey, Priority) VALUES (28, 'PSBC', '11185', 1, '尾号', '转入金额', '', '', 20);
INSERT INTO lq_sms_key (id, BankCode, BankTel, Type, NumberKey, MoneyKey, RepaymentDateKey, ForeignMoneyKey, Priority) VALUES (29, 'PSBC', '11185', 0, '尾号', '消费金额', '', '', 10);
INSERT INTO lq_sms_key (id, BankCode, BankTel, Type, NumberKey, MoneyKey, RepaymentDateKey, ForeignMoneyKey, Priority) VALUES (30, 'BOS', '95594', 0, '末4位', '消费人民币', '', '', 10);
INSERT INTO lq_sms_key (id, BankCode, BankTel, Type, NumberKey, MoneyKey, RepaymentDateKey, ForeignMoneyKey, Priority) VALUES (31, 'CSB', '96511', 0, '尾号', '消费', '', '', 10);
INSERT INTO lq_sms_key (id, BankCode, BankTel, Type, NumberKey, MoneyKey, RepaymentDateKey, ForeignMoneyKey, Priority) VALUES (32, 'CDB', '96511', 0, '尾号为', '汇出', '', '', 5);

-- Regex fallback. Row 1 (no sender) is the default.
INSERT INTO lq_regex_trade (PK_ID, Phone, OutRegex, InRegex, MoneyRegex, AccNumRegex, Transfer) VALUES (1, '', '消费|支出|支取|取现|取款|转出|扣款|扣费', '存入|收入|转入|汇入|入账|退款|退货|工资', '(人民币|RMB|金额|消费|支出|支取|取现|存入|收入|转入|汇入)[:：]?-?\d[\d,]*(\.\d+)?', '(尾号|末四位|末4位|卡号|账户)[:：*]?\d{4}', '转账|汇款');
INSERT INTO lq_regex_trade (PK_ID, Phone, OutRegex, InRegex, MoneyRegex, AccNumRegex, Transfer) VALUES (2, '95566', '支出|消费|取款|转出', '存入|收入|转入', '(人民币|RMB)[:：]?\d[\d,]*(\.\d+)?', '(尾号|卡|账户)\d{4}', '转账');
INSERT INTO lq_regex_credit_card_type (PK_ID, Phone, Regex) VALUES (1, '', '本期账单|账单金额|应还款额|到期还款日|最后还款日');
INSERT INTO lq_regex_credit_card (PK_ID, MoneyOfRMBRegex, MoneyOfUSDRegex, BillDayRegex, RepaymentDateRegex) VALUES (1, '(人民币|RMB|￥)[:：]?\d[\d,]*(\.\d+)?', '(美元|USD|\$)[:：]?\d[\d,]*(\.\d+)?', '账单日[:：]?\d{1,2}日', '(?<=还款日[:：]?)(\d{4}[年/-])?\d{1,2}[月/-]\d{1,2}日?');

-- Installment terms (a few banks, common period counts).
INSERT INTO lq_bank_installment (id, BankName, BankCode, BankPhoneCC, Periods, Rate, IsOneTime, Interest, Latefee, LatefeeMin) VALUES (1, '工商银行', 'ICBC', '95588', 3, '0.0055', 0, '0.0005', '0.05', '10');
INSERT INTO lq_bank_installment (id, BankName, BankCode, BankPhoneCC, Periods, Rate, IsOneTime, Interest, Latefee, LatefeeMin) VALUES (2, '工商银行', 'ICBC', '95588', 6, '0.0060', 0, '0.0005', '0.05', '10');
INSERT INTO lq_bank_installment (id, BankName, BankCode, BankPhoneCC, Periods, Rate, IsOneTime, Interest, Latefee, LatefeeMin) VALUES (3, '工商银行', 'ICBC', '95588', 12, '0.0060', 0, '0.0005', '0.05', '10');
INSERT INTO lq_bank_installment (id, BankName, BankCode, BankPhoneCC, Periods, Rate, IsOneTime, Interest, Latefee, LatefeeMin) VALUES (4, '工商银行', 'ICBC', '95588', 24, '0.0065', 0, '0.0005', '0.05', '10');
INSERT INTO lq_bank_installment (id, BankName, BankCode, BankPhoneCC, Periods, Rate, IsOneTime, Interest, Latefee, LatefeeMin) VALUES (5, '中国银行', 'BOC', '4006695566', 3, '0.0195', 1, '0.0005', '0.05', '10');
INSERT INTO lq_bank_installment (id, BankName, BankCode, BankPhoneCC, Periods, Rate, IsOneTime, Interest, Latefee, LatefeeMin) VALUES (6, '中国银行', 'BOC', '4006695566', 6, '0.0360', 1, '0.0005', '0.05', '10');
INSERT INTO lq_bank_installment (id, BankName, BankCode, BankPhoneCC, Periods, Rate, IsOneTime, Interest, Latefee, LatefeeMin) VALUES (7, '中国银行', 'BOC', '4006695566', 12, '0.0720', 1, '0.0005', '0.05', '10');
INSERT INTO lq_bank_installment (id, BankName, BankCode, BankPhoneCC, Periods, Rate, IsOneTime, Interest, Latefee, LatefeeMin) VALUES (8, '中国银行', 'BOC', '4006695566', 24, '0.1440', 1, '0.0005', '0.05', '10');
INSERT INTO lq_bank_installment (id, BankName, BankCode, BankPhoneCC, Periods, Rate, IsOneTime, Interest, Latefee, LatefeeMin) VALUES (9, '建设银行', 'CCB', '4008200588', 3, '0.0070', 0, '0.0005', '0.05', '10');
INSERT INTO lq_bank_installment (id, BankName, BankCode, BankPhoneCC, Periods, Rate, IsOneTime, Interest, Latefee, LatefeeMin) VALUES (10, '建设银行', 'CCB', '4008200588', 6, '0.0070', 0, '0.0005', '0.05', '10');
INSERT INTO lq_bank_installment (id, BankName, BankCode, BankPhoneCC, Periods, Rate, IsOneTime, Interest, Latefee, LatefeeMin) VALUES (11, '建设银行', 'CCB', '4008200588', 12, '0.0060', 0, '0.0005', '0.05', '10');
INSERT INTO lq_bank_installment (id, BankName, BankCode, BankPhoneCC, Periods, Rate, IsOneTime, Interest, Latefee, LatefeeMin) VALUES (12, '建设银行', 'CCB', '4008200588', 24, '0.0060', 0, '0.0005', '0.05', '10');
INSERT INTO lq_bank_installment (id, BankName, BankCode, BankPhoneCC, Periods, Rate, IsOneTime, Interest, Latefee, LatefeeMin) VALUES (13, '招商银行', 'CMB', '4008205555', 3, '0.0095', 0, '0.0005', '0.05', '10');
INSERT INTO lq_bank_installment (id, BankName, BankCode, BankPhoneCC, Periods, Rate, IsOneTime, Interest, Latefee, LatefeeMin) VALUES (14, '招商银行', 'CMB', '4008205555', 6, '0.0075', 0, '0.0005', '0.05', '10');
INSERT INTO lq_bank_installment (id, BankName, BankCode, BankPhoneCC, Periods, Rate, IsOneTime, Interest, Latefee, LatefeeMin) VALUES (15, '招商银行', 'CMB', '4008205555', 12, '0.0066', 0, '0.0005', '0.05', '10');
INSERT INTO lq_bank_installment (id, BankName, BankCode, BankPhoneCC, Periods, Rate, IsOneTime, Interest, Latefee, LatefeeMin) VALUES (16, '招商银行', 'CMB', '4008205555', 24, '0.0066', 0, '0.0005', '0.05', '10');
INSERT INTO lq_bank_installment (id, BankName, BankCode, BankPhoneCC, Periods, Rate, IsOneTime, Interest, Latefee, LatefeeMin) VALUES (17, '中信银行', 'CITIC', '4008895558', 3, '0.0090', 0, '0.0005', '0.05', '10');
INSERT INTO lq_bank_installment (id, BankName, BankCode, BankPhoneCC, Periods, Rate, IsOneTime, Interest, Latefee, LatefeeMin) VALUES (18, '中信银行', 'CITIC', '4008895558', 6, '0.0075', 0, '0.0005', '0.05', '10');
INSERT INTO lq_bank_installment (id, BankName, BankCode, BankPhoneCC, Periods, Rate, IsOneTime, Interest, Latefee, LatefeeMin) VALUES (19, '中信银行', 'CITIC', '4008895558', 12, '0.0072', 0, '0.0005', '0.05', '10');
INSERT INTO lq_bank_installment (id, BankName, BankCode, BankPhoneCC, Periods, Rate, IsOneTime, Interest, Latefee, LatefeeMin) VALUES (20, '中信银行', 'CITIC', '4008895558', 24, '0.0072', 0, '0.0005', '0.05', '10');
INSERT INTO lq_bank_installment (id, BankName, BankCode, BankPhoneCC, Periods, Rate, IsOneTime, Interest, Latefee, LatefeeMin) VALUES (21, '交通银行', 'BCM', '4008009888', 3, '0.0090', 0, '0.0005', '0.05', '10');
INSERT INTO lq_bank_installment (id, BankName, BankCode, BankPhoneCC, Periods, Rate, IsOneTime, Interest, Latefee, LatefeeMin) VALUES (22, '交通银行', 'BCM', '4008009888', 6, '0.0072', 0, '0.0005', '0.05', '10');
INSERT INTO lq_bank_installment (id, BankName, BankCode, BankPhoneCC, Periods, Rate, IsOneTime, Interest, Latefee, LatefeeMin) VALUES (23, '交通银行', 'BCM', '4008009888', 12, '0.0072', 0, '0.0005', '0.05', '10');
INSERT INTO lq_bank_installment (id, BankName, BankCode, BankPhoneCC, Periods, Rate, IsOneTime, Interest, Latefee, LatefeeMin) VALUES (24, '交通银行', 'BCM', '4008009888', 24, '0.0072', 0, '0.0005', '0.05', '10');
INSERT INTO lq_bank_installment (id, BankName, BankCode, BankPhoneCC, Periods, Rate, IsOneTime, Interest, Latefee, LatefeeMin) VALUES (25, '广发银行', 'GDB', '4008308003', 3, '0.0072', 0, '0.0005', '0.05', '10');
INSERT INTO lq_bank_installment (id, BankName, BankCode, BankPhoneCC, Periods, Rate, IsOneTime, Interest, Latefee, LatefeeMin) VALUES (26, '广发银行', 'GDB', '4008308003', 6, '0.0072', 0, '0.0005', '0.05', '10');
INSERT INTO lq_bank_installment (id, BankName, BankCode, BankPhoneCC, Periods, Rate, IsOneTime, Interest, Latefee, LatefeeMin) VALUES (27, '广发银行', 'GDB', '4008308003', 12, '0.0066', 0, '0.0005', '0.05', '10');
INSERT INTO lq_bank_installment (id, BankName, BankCode, BankPhoneCC, Periods, Rate, IsOneTime, Interest, Latefee, LatefeeMin) VALUES (28, '广发银行', 'GDB', '4008308003', 24, '0.0066', 0, '0.0005', '0.05', '10');

-- SMS commands (phone_type 0 only).
INSERT INTO lq_bank_sms (id, bank_code, sms_type, phone_type, sms_number, content_type, content, order_flag) VALUES (1, 'CMB', 0, 0, '1065795555', 0, 'BKJD', 1);
INSERT INTO lq_bank_sms (id, bank_code, sms_type, phone_type, sms_number, content_type, content, order_flag) VALUES (2, 'CMB', 0, 0, '1065795555', 1, '身份证号码后6位', 2);
INSERT INTO lq_bank_sms (id, bank_code, sms_type, phone_type, sms_number, content_type, content, order_flag) VALUES (3, 'CMB', 1, 0, '1065795555', 0, 'KK', 1);
INSERT INTO lq_bank_sms (id, bank_code, sms_type, phone_type, sms_number, content_type, content, order_flag) VALUES (4, 'CMB', 1, 0, '1065795555', 1, '卡号后4位', 2);
INSERT INTO lq_bank_sms (id, bank_code, sms_type, phone_type, sms_number, content_type, content, order_flag) VALUES (5, 'CMB', 1, 0, '1065795555', 1, '身份证号码后6位', 3);
INSERT INTO lq_bank_sms (id, bank_code, sms_type, phone_type, sms_number, content_type, content, order_flag) VALUES (6, 'CITIC', 0, 0, '106980095558', 0, 'JD', 1);
INSERT INTO lq_bank_sms (id, bank_code, sms_type, phone_type, sms_number, content_type, content, order_flag) VALUES (7, 'CITIC', 0, 0, '106980095558', 1, '身份证号码', 2);
INSERT INTO lq_bank_sms (id, bank_code, sms_type, phone_type, sms_number, content_type, content, order_flag) VALUES (8, 'CITIC', 1, 0, '106980095558', 0, 'KK', 1);
INSERT INTO lq_bank_sms (id, bank_code, sms_type, phone_type, sms_number, content_type, content, order_flag) VALUES (9, 'CITIC', 1, 0, '106980095558', 1, '卡号后4位', 2);
INSERT INTO lq_bank_sms (id, bank_code, sms_type, phone_type, sms_number, content_type, content, order_flag) VALUES (10, 'CCB', 0, 0, '95533', 0, 'XYKJD', 1);
INSERT INTO lq_bank_sms (id, bank_code, sms_type, phone_type, sms_number, content_type, content, order_flag) VALUES (11, 'CCB', 0, 0, '95533', 1, '身份证号码', 2);

INSERT INTO lq_about (id, name, qq, e_mail, phone, note) VALUES (1, '客服', '10000', 'service@lingqian.example', '400-000-0000', '工作日 9:00-18:00');
INSERT INTO lq_about (id, name, qq, e_mail, phone, note) VALUES (2, '合作', '10001', 'bd@lingqian.example', '', '商务合作');

-- Entries: id 1 is the card whose form the app fills itself (SaveHistoryClickListener and
-- CardScanner use card 1 with CITIC); HomeFragment opens id 2 for loans and id 4 for news.
INSERT INTO lq_bank_card (id, bank_code, card_name, card_content, button_type, jump_type, number, domain, web_type, date_update) VALUES (1, 'CITIC', '中信银行信用卡', '在线填表，快速申请中信银行信用卡', 1, 1, '1', 'http://cards.example/citic/apply/step1', 0, 1388131557275);
INSERT INTO lq_bank_card (id, bank_code, card_name, card_content, button_type, jump_type, number, domain, web_type, date_update) VALUES (2, '', '贷款', '小额贷款在线申请', 0, 0, '', 'http://loans.example/apply?utm_source=lq&utm_campaign=lq_', 0, 1388131557275);
INSERT INTO lq_bank_card (id, bank_code, card_name, card_content, button_type, jump_type, number, domain, web_type, date_update) VALUES (3, 'CMB', '招商银行信用卡', '在招商银行网页上申请', 1, 0, '2', 'http://cards.example/cmb/apply', 0, 1388131557275);
INSERT INTO lq_bank_card (id, bank_code, card_name, card_content, button_type, jump_type, number, domain, web_type, date_update) VALUES (4, '', '资讯', '信用卡资讯', 2, 0, '', 'http://news.example/creditcard', 0, 1388131557275);

-- Web form of card 1: three pages; the last one marks the application finished.
INSERT INTO lq_url (id, card_id, kk_card_id, urls, step) VALUES (1, 1, 0, 'cards.example/citic/apply/step1', 1);
INSERT INTO lq_url (id, card_id, kk_card_id, urls, step) VALUES (2, 1, 0, 'cards.example/citic/apply/step2', 2);
INSERT INTO lq_url (id, card_id, kk_card_id, urls, step) VALUES (3, 1, 0, 'cards.example/citic/apply/finish', 3);

INSERT INTO lq_url_js (id, url_id, js_string) VALUES (1, 1, 'javascript:(function(){var a=document.getElementById(''agree'');if(a!=null){a.checked=true;}})();');
INSERT INTO lq_url_js (id, url_id, js_string) VALUES (2, 2, 'javascript:window.scrollTo(0,0);');

INSERT INTO lq_url_value (id, url_id, value_name, web_name, is_web_id) VALUES (1, 1, 'username', 'custName', 0);
INSERT INTO lq_url_value (id, url_id, value_name, web_name, is_web_id) VALUES (2, 1, 'identity_card', 'idNo', 1);
INSERT INTO lq_url_value (id, url_id, value_name, web_name, is_web_id) VALUES (3, 1, 'mobile_phone', 'mobile', 0);
INSERT INTO lq_url_value (id, url_id, value_name, web_name, is_web_id) VALUES (4, 1, 'address', 'selcity', 1);
INSERT INTO lq_url_value (id, url_id, value_name, web_name, is_web_id) VALUES (5, 2, 'authority_name', 'companyName', 0);
INSERT INTO lq_url_value (id, url_id, value_name, web_name, is_web_id) VALUES (6, 2, 'authority_phone', 'companyTel', 0);
INSERT INTO lq_url_value (id, url_id, value_name, web_name, is_web_id) VALUES (7, 2, 'educational', 'education', 0);

-- Local settings of the user: u_id '0' means not registered; an empty u_phone means logged out.
INSERT INTO lq_url_conf (id, value_name, value, is_server) VALUES (1, 'u_id', '0', 0);
INSERT INTO lq_url_conf (id, value_name, value, is_server) VALUES (2, 'u_phone', '', 0);
INSERT INTO lq_url_conf (id, value_name, value, is_server) VALUES (3, 'u_email', '', 0);
INSERT INTO lq_url_conf (id, value_name, value, is_server) VALUES (4, 'u_password', '', 0);
INSERT INTO lq_url_conf (id, value_name, value, is_server) VALUES (5, 'u_nickname', '', 0);
-- Form fields.
INSERT INTO lq_url_conf (id, value_name, view_type, view_weight, view_hint, view_err, view_input_type, view_input_judge) VALUES (101, 'username', 1, '1', '姓名', '请填写2到10个汉字的姓名', 1, '^[\u4e00-\u9fa5]{2,10}$');
INSERT INTO lq_url_conf (id, value_name, view_type, view_weight, view_hint, view_err, view_input_type, view_input_judge) VALUES (102, 'name_pinyin', 1, '1', '姓名拼音', '请填写姓名的拼音', 1, '^[a-zA-Z ]{2,40}$');
INSERT INTO lq_url_conf (id, value_name, view_type, view_weight, view_hint, view_err, view_input_type, view_input_judge) VALUES (103, 'identity_card', 1, '1', '身份证号码', '请填写18位身份证号码', 1, '^\d{17}[\dxX]$');
INSERT INTO lq_url_conf (id, value_name, view_type, view_weight, view_hint, view_err, view_input_type, view_input_judge) VALUES (104, 'identity_authority', 1, '1', '发证机关', '请填写发证机关', 1, '');
INSERT INTO lq_url_conf (id, value_name, view_type, view_weight, view_hint, view_err, view_input_type, view_input_judge) VALUES (105, 'identity_strat_time', 3, '2', '证件有效期起', '请选择日期', 1, '');
INSERT INTO lq_url_conf (id, value_name, view_type, view_weight, view_hint, view_err, view_input_type, view_input_judge) VALUES (106, 'identity_end_time', 3, '2', '证件有效期止', '请选择日期', 1, '');
INSERT INTO lq_url_conf (id, value_name, view_type, view_weight, view_hint, view_err, view_input_type, view_input_judge) VALUES (107, 'mobile_phone', 1, '1', '手机号码', '请填写11位手机号码', 0, '^1\d{10}$');
INSERT INTO lq_url_conf (id, value_name, view_type, view_weight, view_hint, view_err, view_input_type, view_input_judge) VALUES (108, 'email', 1, '1', '电子邮箱', '请填写正确的邮箱地址', 1, '^[\w.+-]+@[\w-]+(\.[\w-]+)+$');
INSERT INTO lq_url_conf (id, value_name, view_type, view_weight, view_hint, view_err, view_input_type, view_input_judge) VALUES (109, 'address', 2, '1', '居住城市', '请选择城市', 1, '');
INSERT INTO lq_url_conf (id, value_name, view_type, view_weight, view_hint, view_err, view_input_type, view_input_judge) VALUES (110, 'detailed_address', 1, '1', '详细住址', '请填写详细住址', 1, '');
INSERT INTO lq_url_conf (id, value_name, view_type, view_weight, view_hint, view_err, view_input_type, view_input_judge) VALUES (113, 'authority_name', 1, '1', '单位名称', '请填写单位全称', 1, '');
INSERT INTO lq_url_conf (id, value_name, view_type, view_weight, view_hint, view_err, view_input_type, view_input_judge) VALUES (114, 'authority_address', 1, '1', '单位地址', '请填写单位地址', 1, '');
INSERT INTO lq_url_conf (id, value_name, view_type, view_weight, view_hint, view_err, view_input_type, view_input_judge) VALUES (115, 'authority_phone_quhao', 1, '3', '区号', '请填写区号', 0, '^0\d{2,3}$');
INSERT INTO lq_url_conf (id, value_name, view_type, view_weight, view_hint, view_err, view_input_type, view_input_judge) VALUES (116, 'authority_phone', 1, '1', '单位电话', '请填写单位电话', 0, '^\d{7,8}$');
INSERT INTO lq_url_conf (id, value_name, view_type, view_weight, view_hint, view_err, view_input_type, view_input_judge) VALUES (117, 'authority_jibei', 1, '1', '职务', '请填写职务', 1, '');
INSERT INTO lq_url_conf (id, value_name, view_type, view_weight, view_hint, view_err, view_input_type, view_input_judge) VALUES (118, 'educational', 2, '1', '教育程度', '请选择教育程度', 1, '');
INSERT INTO lq_url_conf (id, value_name, view_type, view_weight, view_hint, view_err, view_input_type, view_input_judge) VALUES (119, 'has_house', 2, '2', '住宅状况', '请选择住宅状况', 1, '');
INSERT INTO lq_url_conf (id, value_name, view_type, view_weight, view_hint, view_err, view_input_type, view_input_judge) VALUES (120, 'has_car', 2, '2', '是否有车', '请选择', 1, '');
INSERT INTO lq_url_conf (id, value_name, view_type, view_weight, view_hint, view_err, view_input_type, view_input_judge) VALUES (125, 'urgency_name', 1, '1', '紧急联系人姓名', '请填写联系人姓名', 1, '^[\u4e00-\u9fa5]{2,10}$');
INSERT INTO lq_url_conf (id, value_name, view_type, view_weight, view_hint, view_err, view_input_type, view_input_judge) VALUES (126, 'urgency_relation', 2, '2', '关系', '请选择关系', 1, '');
INSERT INTO lq_url_conf (id, value_name, view_type, view_weight, view_hint, view_err, view_input_type, view_input_judge) VALUES (127, 'urgency_phone', 1, '1', '紧急联系人手机', '请填写11位手机号码', 0, '^1\d{10}$');
INSERT INTO lq_url_conf (id, value_name, view_type, view_weight, view_hint, view_err, view_input_type, view_input_judge) VALUES (128, 'card_img_zheng', 5, '1', '拍摄身份证正面', '', 1, '');
INSERT INTO lq_url_conf (id, value_name, view_type, view_weight, view_hint, view_err, view_input_type, view_input_judge) VALUES (129, 'card_img_fan', 5, '1', '拍摄身份证反面', '', 1, '');
-- Field 136: FormAdapter replaces 本行 with the bank's short name and rebuilds its choices.
INSERT INTO lq_url_conf (id, value_name, view_type, view_weight, view_hint, view_err, view_input_type, view_input_judge) VALUES (136, 'has_card', 2, '1', '是否已有本行信用卡', '请选择', 1, '');

-- Layout of card 1's form (kk_card_id 0 = every card product of the bank).
INSERT INTO lq_view_location (id, card_id, kk_card_id, user_conf_id, view_location, view_group_name, values_choose) VALUES (1, 1, 0, 101, 1, '基本信息', '');
INSERT INTO lq_view_location (id, card_id, kk_card_id, user_conf_id, view_location, view_group_name, values_choose) VALUES (2, 1, 0, 102, 2, '基本信息', '');
INSERT INTO lq_view_location (id, card_id, kk_card_id, user_conf_id, view_location, view_group_name, values_choose) VALUES (3, 1, 0, 103, 3, '基本信息', '');
INSERT INTO lq_view_location (id, card_id, kk_card_id, user_conf_id, view_location, view_group_name, values_choose) VALUES (4, 1, 0, 104, 4, '基本信息', '');
INSERT INTO lq_view_location (id, card_id, kk_card_id, user_conf_id, view_location, view_group_name, values_choose) VALUES (5, 1, 0, 105, 5, '基本信息', '');
INSERT INTO lq_view_location (id, card_id, kk_card_id, user_conf_id, view_location, view_group_name, values_choose) VALUES (6, 1, 0, 106, 6, '基本信息', '');
INSERT INTO lq_view_location (id, card_id, kk_card_id, user_conf_id, view_location, view_group_name, values_choose) VALUES (7, 1, 0, 118, 7, '基本信息', '[{"value":"1","name":"博士及以上"},{"value":"2","name":"硕士"},{"value":"3","name":"本科"},{"value":"4","name":"大专"},{"value":"5","name":"高中及以下"}]');
INSERT INTO lq_view_location (id, card_id, kk_card_id, user_conf_id, view_location, view_group_name, values_choose) VALUES (8, 1, 0, 136, 8, '基本信息', '[{"value":"已有本行信用卡","name":"已有本行信用卡"},{"value":"没有本行信用卡","name":"没有本行信用卡"}]');
INSERT INTO lq_view_location (id, card_id, kk_card_id, user_conf_id, view_location, view_group_name, values_choose) VALUES (9, 1, 0, 107, 9, '联系方式', '');
INSERT INTO lq_view_location (id, card_id, kk_card_id, user_conf_id, view_location, view_group_name, values_choose) VALUES (10, 1, 0, 108, 10, '联系方式', '');
INSERT INTO lq_view_location (id, card_id, kk_card_id, user_conf_id, view_location, view_group_name, values_choose) VALUES (11, 1, 0, 109, 11, '联系方式', '[{"value":"110100","name":"北京"},{"value":"310100","name":"上海"},{"value":"440100","name":"广州"},{"value":"440300","name":"深圳"},{"value":"330100","name":"杭州"},{"value":"320100","name":"南京"},{"value":"510100","name":"成都"},{"value":"420100","name":"武汉"}]');
INSERT INTO lq_view_location (id, card_id, kk_card_id, user_conf_id, view_location, view_group_name, values_choose) VALUES (12, 1, 0, 110, 12, '联系方式', '');
INSERT INTO lq_view_location (id, card_id, kk_card_id, user_conf_id, view_location, view_group_name, values_choose) VALUES (13, 1, 0, 119, 13, '联系方式', '[{"value":"1","name":"自有住房"},{"value":"2","name":"按揭购房"},{"value":"3","name":"租房"},{"value":"4","name":"与亲属同住"}]');
INSERT INTO lq_view_location (id, card_id, kk_card_id, user_conf_id, view_location, view_group_name, values_choose) VALUES (14, 1, 0, 120, 14, '联系方式', '[{"value":"1","name":"有车"},{"value":"0","name":"无车"}]');
INSERT INTO lq_view_location (id, card_id, kk_card_id, user_conf_id, view_location, view_group_name, values_choose) VALUES (15, 1, 0, 113, 15, '工作信息', '');
INSERT INTO lq_view_location (id, card_id, kk_card_id, user_conf_id, view_location, view_group_name, values_choose) VALUES (16, 1, 0, 114, 16, '工作信息', '');
INSERT INTO lq_view_location (id, card_id, kk_card_id, user_conf_id, view_location, view_group_name, values_choose) VALUES (17, 1, 0, 115, 17, '工作信息', '');
INSERT INTO lq_view_location (id, card_id, kk_card_id, user_conf_id, view_location, view_group_name, values_choose) VALUES (18, 1, 0, 116, 18, '工作信息', '');
INSERT INTO lq_view_location (id, card_id, kk_card_id, user_conf_id, view_location, view_group_name, values_choose) VALUES (19, 1, 0, 117, 19, '工作信息', '');
INSERT INTO lq_view_location (id, card_id, kk_card_id, user_conf_id, view_location, view_group_name, values_choose) VALUES (20, 1, 0, 125, 20, '联系人', '');
INSERT INTO lq_view_location (id, card_id, kk_card_id, user_conf_id, view_location, view_group_name, values_choose) VALUES (21, 1, 0, 126, 21, '联系人', '[{"value":"1","name":"父母"},{"value":"2","name":"配偶"},{"value":"3","name":"子女"},{"value":"4","name":"兄弟姐妹"},{"value":"5","name":"朋友"},{"value":"6","name":"同事"}]');
INSERT INTO lq_view_location (id, card_id, kk_card_id, user_conf_id, view_location, view_group_name, values_choose) VALUES (22, 1, 0, 127, 22, '联系人', '');
INSERT INTO lq_view_location (id, card_id, kk_card_id, user_conf_id, view_location, view_group_name, values_choose) VALUES (23, 1, 0, 128, 23, '证件照片', '');
INSERT INTO lq_view_location (id, card_id, kk_card_id, user_conf_id, view_location, view_group_name, values_choose) VALUES (24, 1, 0, 129, 24, '证件照片', '');

-- SMS commands of a bank whose number depends on the phone (phone_type 1), so the card list
-- asks before opening SmsActivity.
INSERT INTO lq_bank_sms (id, bank_code, sms_type, phone_type, sms_number, content_type, content, order_flag) VALUES (12, 'ICBC', 0, 1, '1065895588', 0, 'CXJD', 1);
INSERT INTO lq_bank_sms (id, bank_code, sms_type, phone_type, sms_number, content_type, content, order_flag) VALUES (13, 'ICBC', 0, 1, '1065895588', 1, '身份证号码', 2);
INSERT INTO lq_bank_sms (id, bank_code, sms_type, phone_type, sms_number, content_type, content, order_flag) VALUES (14, 'ICBC', 1, 1, '1065895588', 0, 'KTXYK', 1);
INSERT INTO lq_bank_sms (id, bank_code, sms_type, phone_type, sms_number, content_type, content, order_flag) VALUES (15, 'ICBC', 1, 1, '1065895588', 1, '卡号后4位', 2);

-- The business-card button of card 1's form (FormAdapter opens the business-card scan for it).
INSERT INTO lq_url_conf (id, value_name, view_type, view_weight, view_hint, view_err, view_input_type, view_input_judge) VALUES (130, 'card_img_business', 5, '1', '拍摄名片', '', 1, '');
INSERT INTO lq_view_location (id, card_id, kk_card_id, user_conf_id, view_location, view_group_name, values_choose) VALUES (25, 1, 0, 130, 25, '证件照片', '');

COMMIT;

PRAGMA user_version=102;
