package com.quavivio.lingqian;

/**
 * Drawable ids follow the 0x7fTTEEEE form: package byte 0x7f, type byte 0x02, then a 16-bit entry
 * index. The first value, 2130837504, is 0x7f020000, and the index of any entry is its value minus
 * 2130837504. The type byte keeps these ints apart from layout ids (0x03) and color ids (0x06),
 * even where the low index matches. There are 311 entries, indices 0 to 310. Each field is a
 * static final int with a constant initializer, so Java copies the number into every class that
 * reads it. Changing a value here without rebuilding those readers leaves them holding the old id.
 */
public final class R$drawable {
    /**
     * Index 0. From here through zhuce_jiantou the entries are numbered one apart, in alphabetical
     * order of name, with no gaps.
     */
    public static final int about_icon_img = 2130837504;
    public static final int account_bg = 2130837505;
    public static final int account_l = 2130837506;
    public static final int aco_baidi = 2130837507;
    public static final int arrow_down = 2130837508;
    public static final int arrow_up = 2130837509;
    public static final int back_log = 2130837510;
    public static final int barcolor = 2130837511;
    public static final int bg_guang = 2130837512;
    public static final int bg_h_line_hui = 2130837513;
    public static final int bg_h_line_lan = 2130837514;
    public static final int bg_hui_yuan = 2130837515;
    public static final int bg_lv_yuan = 2130837516;
    public static final int bg_radius_huang = 2130837517;
    public static final int bg_radius_hui = 2130837518;
    public static final int bg_radius_lv = 2130837519;
    public static final int bill_reminder_heng_line = 2130837520;
    public static final int bill_reminder_shu_line = 2130837521;
    public static final int bill_reminder_shu_line_hong = 2130837522;
    public static final int bill_reminder_shu_line_huang = 2130837523;
    public static final int bill_reminder_shu_line_lan = 2130837524;
    public static final int bill_reminder_vp_huidian = 2130837525;
    public static final int bill_reminder_vp_lvdian = 2130837526;
    /**
     * The bk_ entries run without gaps from index 23 (2130837527 minus 2130837504) to index 89
     * (bk_zzb_l, 2130837593), 67 ids in all. Under this name-ordered numbering, any drawable added
     * with a name that sorts before or inside this block shifts every later value by one. For that
     * reason these ints should not be saved outside the running app or compared with numbers
     * stored earlier.
     */
    public static final int bk_abc_l = 2130837527;
    public static final int bk_bcm_l = 2130837528;
    public static final int bk_bjrcb_l = 2130837529;
    public static final int bk_bob_l = 2130837530;
    public static final int bk_boc_l = 2130837531;
    public static final int bk_bodl_l = 2130837532;
    public static final int bk_boimc_l = 2130837533;
    public static final int bk_bos_l = 2130837534;
    public static final int bk_bsb_l = 2130837535;
    public static final int bk_cab_l = 2130837536;
    public static final int bk_cbhb_l = 2130837537;
    public static final int bk_ccb_l = 2130837538;
    public static final int bk_cdb_l = 2130837539;
    public static final int bk_ceb_l = 2130837540;
    public static final int bk_cib_l = 2130837541;
    public static final int bk_citic_l = 2130837542;
    public static final int bk_cmb_l = 2130837543;
    public static final int bk_cmbc_l = 2130837544;
    public static final int bk_cmbcn_l = 2130837545;
    public static final int bk_cqb_l = 2130837546;
    public static final int bk_cqns_l = 2130837547;
    public static final int bk_csb_l = 2130837548;
    public static final int bk_czb_l = 2130837549;
    public static final int bk_fdb_l = 2130837550;
    public static final int bk_gdb_l = 2130837551;
    public static final int bk_gxb_l = 2130837552;
    public static final int bk_gyb_l = 2130837553;
    public static final int bk_gzb_l = 2130837554;
    public static final int bk_gzcb_l = 2130837555;
    public static final int bk_hkb_l = 2130837556;
    public static final int bk_hrbcb_l = 2130837557;
    public static final int bk_hsb_l = 2130837558;
    public static final int bk_hxb_l = 2130837559;
    public static final int bk_hzb_l = 2130837560;
    public static final int bk_icbc_l = 2130837561;
    public static final int bk_jjb_l = 2130837562;
    public static final int bk_jlb_l = 2130837563;
    public static final int bk_jsb_l = 2130837564;
    public static final int bk_jsbc_l = 2130837565;
    public static final int bk_jxb_l = 2130837566;
    public static final int bk_jzb_l = 2130837567;
    public static final int bk_ljb_l = 2130837568;
    public static final int bk_lyb_l = 2130837569;
    public static final int bk_lzb_l = 2130837570;
    public static final int bk_nbcb_l = 2130837571;
    public static final int bk_ncb_l = 2130837572;
    public static final int bk_njcb_l = 2130837573;
    public static final int bk_nxb_l = 2130837574;
    public static final int bk_pab_l = 2130837575;
    public static final int bk_psbc_l = 2130837576;
    public static final int bk_qdb_l = 2130837577;
    public static final int bk_qhb_l = 2130837578;
    public static final int bk_qlb_l = 2130837579;
    public static final int bk_rcc_l = 2130837580;
    public static final int bk_sccb_l = 2130837581;
    public static final int bk_sdb_l = 2130837582;
    public static final int bk_sjb_l = 2130837583;
    public static final int bk_spdb_l = 2130837584;
    public static final int bk_srcb_l = 2130837585;
    public static final int bk_tccb_l = 2130837586;
    public static final int bk_tzb_l = 2130837587;
    public static final int bk_uccb_l = 2130837588;
    public static final int bk_wzb_l = 2130837589;
    public static final int bk_xab_l = 2130837590;
    public static final int bk_xmb_l = 2130837591;
    public static final int bk_zjtlcb_l = 2130837592;
    public static final int bk_zzb_l = 2130837593;
    /**
     * botn_red follows the bk_ block directly at 2130837594, index 90.
     */
    public static final int botn_red = 2130837594;
    public static final int browser_back = 2130837595;
    public static final int browser_back_down = 2130837596;
    public static final int browser_back_lan_down = 2130837597;
    public static final int browser_back_lan_up = 2130837598;
    public static final int browser_dilan = 2130837599;
    public static final int browser_dilan_back_down = 2130837600;
    public static final int browser_dilan_back_up = 2130837601;
    public static final int browser_dilan_fush_down = 2130837602;
    public static final int browser_dilan_fush_up = 2130837603;
    public static final int browser_dilan_go_down = 2130837604;
    public static final int browser_dilan_go_up = 2130837605;
    public static final int browser_edtext_fenge = 2130837606;
    public static final int browser_http = 2130837607;
    public static final int browser_https = 2130837608;
    public static final int browser_pg = 2130837609;
    public static final int browser_search = 2130837610;
    public static final int browser_title = 2130837611;
    public static final int btn_back = 2130837612;
    public static final int btn_bill_reminder_caipiao_buy = 2130837613;
    public static final int btn_bill_reminder_caipiao_buy_down = 2130837614;
    public static final int btn_bill_reminder_caipiao_buy_up = 2130837615;
    public static final int btn_bill_reminder_caipiao_shuaxin = 2130837616;
    public static final int btn_bill_reminder_caipiao_shuaxin_down = 2130837617;
    public static final int btn_bill_reminder_caipiao_shuaxin_up = 2130837618;
    public static final int btn_bottom_phone_bai_new = 2130837619;
    public static final int btn_juhuang1_to_juhuang2_bg = 2130837620;
    public static final int btn_lan1_to_lan2_bg = 2130837621;
    public static final int caipiao_bule = 2130837622;
    public static final int caipiao_red = 2130837623;
    public static final int checkbox_bill_reminder_no = 2130837624;
    public static final int checkbox_bill_reminder_yes = 2130837625;
    public static final int chongzhi_img = 2130837626;
    public static final int cuxiaohui_img = 2130837627;
    public static final int cxk_bj = 2130837628;
    public static final int duihao_img = 2130837629;
    public static final int fenqi_calculator_top_bai_bg = 2130837630;
    public static final int gongxin_img = 2130837631;
    public static final int heng_line_lan = 2130837632;
    public static final int history_center_go = 2130837633;
    public static final int history_center_go_down = 2130837634;
    public static final int history_center_go_up = 2130837635;
    public static final int history_center_r = 2130837636;
    public static final int hong_btn_bg = 2130837637;
    public static final int hong_btn_down_bg = 2130837638;
    public static final int hong_line_img = 2130837639;
    public static final int hongxian_img = 2130837640;
    public static final int hui_dian_bg = 2130837641;
    public static final int hui_heng_bg = 2130837642;
    public static final int huiian_img = 2130837643;
    public static final int ianbiaowancheng_img = 2130837644;
    /**
     * ic_launcher is index 141, that is 2130837645 minus 2130837504, or 0x7f02008d.
     */
    public static final int ic_launcher = 2130837645;
    public static final int ic_menu_moreoverflow_normal_holo_light = 2130837646;
    public static final int icon_meiqibenjin = 2130837647;
    public static final int icon_meiqihuankuan = 2130837648;
    public static final int icon_shouxufeizonge = 2130837649;
    public static final int icon_yinghuanjine = 2130837650;
    public static final int img_about = 2130837651;
    public static final int img_all_trade = 2130837652;
    public static final int img_contact_us = 2130837653;
    public static final int img_home = 2130837654;
    public static final int img_hui_huan = 2130837655;
    public static final int img_import_failure = 2130837656;
    public static final int img_import_success = 2130837657;
    public static final int img_mail = 2130837658;
    public static final int img_refresh = 2130837659;
    public static final int img_refresh_data = 2130837660;
    public static final int img_setting = 2130837661;
    public static final int img_sms = 2130837662;
    public static final int img_taobao = 2130837663;
    public static final int input_bg = 2130837664;
    public static final int input_down = 2130837665;
    public static final int input_up = 2130837666;
    public static final int item_select_bg = 2130837667;
    public static final int item_select_down = 2130837668;
    public static final int item_select_up = 2130837669;
    public static final int kaka_borrow_jiao_new = 2130837670;
    public static final int line_hei_bai_shuangxian_img = 2130837671;
    public static final int line_hei_danxian_img = 2130837672;
    public static final int line_xunhuan_lixi_title = 2130837673;
    public static final int lingka_img = 2130837674;
    public static final int list_item_up_down = 2130837675;
    public static final int login_down = 2130837676;
    public static final int login_up = 2130837677;
    public static final int lv_line_img = 2130837678;
    public static final int lv_yuan_img = 2130837679;
    public static final int main_banka = 2130837680;
    public static final int main_bottom_line = 2130837681;
    public static final int main_daikuan = 2130837682;
    public static final int main_fenge_line = 2130837683;
    public static final int main_hong_up_down = 2130837684;
    public static final int main_juhuang_up_down = 2130837685;
    public static final int main_lan_up_down = 2130837686;
    public static final int main_lishi = 2130837687;
    public static final int main_of_navigation_bg_new = 2130837688;
    public static final int main_qing_up_down = 2130837689;
    public static final int main_title_dt = 2130837690;
    public static final int main_ziliao = 2130837691;
    public static final int mingpian = 2130837692;
    public static final int mingpian_bj = 2130837693;
    public static final int mingpian_hui_bj = 2130837694;
    public static final int mingpian_img = 2130837695;
    public static final int muying_img = 2130837696;
    public static final int nanzhuang_img = 2130837697;
    public static final int new_history_add = 2130837698;
    /**
     * Callers must use this spelling exactly, since the field name is the only handle on the id.
     * It is index 195, one below new_history_banka_up.
     */
    public static final int new_history_banka_dwon = 2130837699;
    public static final int new_history_banka_up = 2130837700;
    public static final int new_history_bj = 2130837701;
    public static final int new_history_button_down = 2130837702;
    public static final int new_history_down = 2130837703;
    public static final int new_history_kaitong_down = 2130837704;
    public static final int new_history_kaitong_up = 2130837705;
    public static final int new_history_next = 2130837706;
    public static final int new_history_tianxie_down = 2130837707;
    public static final int new_history_tianxie_up = 2130837708;
    public static final int new_history_xuxian = 2130837709;
    /**
     * This is a separate entry from new_history_bj. The two names differ only in letter order, and
     * they map to different ids: index 206 here against index 197.
     */
    public static final int new_histroy_bj = 2130837710;
    public static final int new_histroy_button_up = 2130837711;
    public static final int new_kaka_onclick_jiao_down_new = 2130837712;
    public static final int new_kaka_onclick_jiao_up_new = 2130837713;
    public static final int onclick_back_lan = 2130837714;
    public static final int onclick_back_lv = 2130837715;
    public static final int onclick_bai1_hui1 = 2130837716;
    public static final int onclick_button_login = 2130837717;
    public static final int onclick_dian_back = 2130837718;
    public static final int onclick_dian_fush = 2130837719;
    public static final int onclick_dian_go = 2130837720;
    public static final int onclick_hong_button = 2130837721;
    public static final int onclick_lan_llan = 2130837722;
    public static final int onclick_new_history_banka = 2130837723;
    public static final int onclick_new_history_bj = 2130837724;
    public static final int onclick_new_history_kaitong = 2130837725;
    public static final int onclick_new_history_tianxie = 2130837726;
    public static final int onclick_rec_bai = 2130837727;
    public static final int onclick_rec_huang = 2130837728;
    public static final int onclick_search_lv = 2130837729;
    public static final int onclick_taobao_hongdi = 2130837730;
    public static final int onclick_taobao_huangdi = 2130837731;
    public static final int onclick_taobao_landi = 2130837732;
    public static final int onclick_taobao_lvdi = 2130837733;
    public static final int onclick_taobao_search = 2130837734;
    public static final int onclick_taobao_text_bj = 2130837735;
    public static final int onclick_touming_bai1 = 2130837736;
    public static final int onclick_touming_hui1 = 2130837737;
    public static final int onclick_yanjing_button = 2130837738;
    public static final int paizhao_bj = 2130837739;
    public static final int paizhao_down = 2130837740;
    public static final int pb_bg = 2130837741;
    public static final int pb_green = 2130837742;
    public static final int pb_src = 2130837743;
    public static final int pinpa_img = 2130837744;
    public static final int pipei_img = 2130837745;
    public static final int popbj = 2130837746;
    public static final int progressbar = 2130837747;
    public static final int qianjin_bj = 2130837748;
    public static final int qingcang_img = 2130837749;
    public static final int rec_back = 2130837750;
    /**
     * rec_back_dwon is index 245, one above rec_back. References must use this spelling.
     */
    public static final int rec_back_dwon = 2130837751;
    public static final int rec_next = 2130837752;
    public static final int search_down = 2130837753;
    public static final int search_up = 2130837754;
    public static final int shadow_qian_bg = 2130837755;
    public static final int shenfenzheng_fan = 2130837756;
    public static final int shenfenzheng_zheng = 2130837757;
    public static final int shenhe_img = 2130837758;
    public static final int shouji_img = 2130837759;
    public static final int success_bg = 2130837760;
    public static final int success_bg2 = 2130837761;
    public static final int taobao_go_clean = 2130837762;
    public static final int taobao_go_edit = 2130837763;
    public static final int taobao_go_fenge = 2130837764;
    public static final int taobao_go_hongdi = 2130837765;
    public static final int taobao_go_hongdi_down = 2130837766;
    public static final int taobao_go_huangdi = 2130837767;
    public static final int taobao_go_huangdi_down = 2130837768;
    public static final int taobao_go_juhuanshuan_img = 2130837769;
    public static final int taobao_go_landi = 2130837770;
    public static final int taobao_go_landi_down = 2130837771;
    public static final int taobao_go_lvdi = 2130837772;
    public static final int taobao_go_lvdi_down = 2130837773;
    public static final int taobao_go_search = 2130837774;
    public static final int taobao_go_search_down = 2130837775;
    public static final int taobao_go_text_bj = 2130837776;
    public static final int taobao_go_text_bj_down = 2130837777;
    public static final int tejia_img = 2130837778;
    public static final int tianbiao_img = 2130837779;
    public static final int tianbiaowancheng_img = 2130837780;
    public static final int tijiao_hong = 2130837781;
    public static final int tijiao_icon = 2130837782;
    public static final int tijiao_img = 2130837783;
    public static final int title_back = 2130837784;
    public static final int title_back_down = 2130837785;
    public static final int title_back_up = 2130837786;
    public static final int top_shadow = 2130837787;
    public static final int trade_group_right = 2130837788;
    public static final int trade_mail_in = 2130837789;
    public static final int trade_mail_out = 2130837790;
    public static final int trade_main_in = 2130837791;
    public static final int trade_sms_in = 2130837792;
    public static final int trade_sms_out = 2130837793;
    public static final int updates_img = 2130837794;
    public static final int user_feedback_input_t_new = 2130837795;
    public static final int weihuan = 2130837796;
    public static final int weihuan_two = 2130837797;
    public static final int weihuan_yihuan_select = 2130837798;
    public static final int xiajiantou_bai_img = 2130837799;
    public static final int xiaofei_img = 2130837800;
    public static final int xu_line_img = 2130837801;
    public static final int xyk_bj = 2130837802;
    public static final int yanjing_down = 2130837803;
    public static final int yanjing_up = 2130837804;
    public static final int yihuan = 2130837805;
    public static final int yihuan_two = 2130837806;
    public static final int yiling_bj = 2130837807;
    public static final int yiling_hong_bj = 2130837808;
    public static final int you_jiantou_bill_reminder = 2130837809;
    public static final int youai_img = 2130837810;
    public static final int zhongxin_card = 2130837811;
    /**
     * zhuce_jiantou, index 308, is the last entry of the alphabetical run.
     */
    public static final int zhuce_jiantou = 2130837812;

    /**
     * touming and bai are placed after zhuce_jiantou instead of by name, at indices 309 and 310
     * (0x7f020135 and 0x7f020136). They share their names with R$color.touming (2131099648) and
     * R$color.bai (2131099649). A shared name under another type is still a different int, so the
     * class prefix decides which resource is meant.
     */
    public static final int touming = 2130837813;
    /**
     * bai is index 310, the highest drawable value (2130837814).
     */
    public static final int bai = 2130837814;
}
