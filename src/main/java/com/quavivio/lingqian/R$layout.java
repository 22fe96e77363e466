package com.quavivio.lingqian;

/**
 * Layout ids start at 2130903040 (0x7f030000). They run one apart, in alphabetical order of name,
 * up to view_xunhuan_lixi_item at 2130903093, index 53, making 54 layouts in all. Inserting a
 * layout by name shifts every later value, so other code should use these fields and never literal
 * numbers.
 */
public final class R$layout {
    public static final int account_child_item = 2130903040;
    public static final int account_group_item = 2130903041;
    public static final int account_list = 2130903042;
    public static final int custom_dialog = 2130903043;
    public static final int fragment_about = 2130903044;
    public static final int fragment_main = 2130903045;
    public static final int item_history = 2130903046;
    public static final int item_mail_import_analysis = 2130903047;
    public static final int item_mail_import_raed = 2130903048;
    public static final int item_sms_import_analysis = 2130903049;
    public static final int item_tb_popo_sousuo = 2130903050;
    public static final int item_trade_list_child = 2130903051;
    public static final int item_trade_list_group = 2130903052;
    public static final int item_trade_values = 2130903053;
    public static final int item_write_form_child = 2130903054;
    public static final int item_write_form_group = 2130903055;
    public static final int item_write_form_header = 2130903056;
    public static final int keybord = 2130903057;
    public static final int layout_acctount_set = 2130903058;
    public static final int layout_bill_reminder = 2130903059;
    public static final int layout_contact_us = 2130903060;
    public static final int layout_fenqi_calculator = 2130903061;
    public static final int layout_import_mail = 2130903062;
    public static final int layout_mail_login = 2130903063;
    public static final int layout_new_main = 2130903064;
    public static final int layout_screen = 2130903065;
    public static final int layout_sms_import = 2130903066;
    public static final int layout_trade_list = 2130903067;
    public static final int layout_trade_set = 2130903068;
    public static final int layout_trade_values = 2130903069;
    public static final int layout_write_form = 2130903070;
    public static final int layout_xunhuan_lixi = 2130903071;
    public static final int layout_zhinajin_calculator = 2130903072;
    public static final int loading_dialog = 2130903073;
    public static final int login_layout = 2130903074;
    public static final int main_list_item = 2130903075;
    public static final int new_history = 2130903076;
    public static final int new_history_item = 2130903077;
    public static final int person_item_two = 2130903078;
    public static final int person_layout_two = 2130903079;
    public static final int recognition = 2130903080;
    public static final int recognition_two = 2130903081;
    public static final int register_layout = 2130903082;
    public static final int select_card_item = 2130903083;
    public static final int select_card_layout = 2130903084;
    public static final int sms_layout = 2130903085;
    public static final int succeed_layout = 2130903086;
    public static final int taobao_go = 2130903087;
    public static final int tianbiao_layout = 2130903088;
    public static final int view_bill_remind_vp_item1 = 2130903089;
    public static final int view_bill_remind_vp_item2 = 2130903090;
    public static final int view_tb_popo_sousuo = 2130903091;
    public static final int view_write_form_flipper = 2130903092;
    public static final int view_xunhuan_lixi_item = 2130903093;
}
