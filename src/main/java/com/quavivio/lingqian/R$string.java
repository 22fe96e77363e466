package com.quavivio.lingqian;

/**
 * String resource ids for this package. Each value packs 0x7F in the top byte, a shared type byte,
 * and an entry index in the low 16 bits. For example, 2131230720 is 0x7F080000, entry 0.
 */
public final class R$string {
	/**
	 * Declaration order is by name, not by id: LINGQIAN_API_KEY is entry 2, while app_name is
	 * entry 0.
	 */
	public static final int LINGQIAN_API_KEY = 2131230722;
	public static final int LINGQIAN_API_SEC = 2131230723;
	public static final int UMENG_app_key = 2131230724;
	public static final int about = 2131230753;
	public static final int about_banben = 2131230755;
	public static final int about_databanben = 2131230756;
	public static final int about_text = 2131230754;
	public static final int all_trade = 2131230749;
	public static final int app_name = 2131230720;
	public static final int baidu_push_app_key = 2131230725;
	public static final int bill_reminder = 2131230777;
	public static final int card_info = 2131230747;
	public static final int card_info_set = 2131230750;
	public static final int confirm_password = 2131230770;
	public static final int emai = 2131230767;
	public static final int fenqi_calculator = 2131230780;
	public static final int forget = 2131230774;
	public static final int history_go_creditcard = 2131230741;
	public static final int history_no_date = 2131230740;
	public static final int history_title = 2131230739;
	public static final int kaka_From = 2131230721;
	public static final int kaka_dialog_Message_data = 2131230758;
	public static final int kaka_dialog_tishi = 2131230757;
	public static final int kaka_dialog_xuanze = 2131230787;
	public static final int lianxiwomen = 2131230764;
	public static final int mail_import = 2131230775;
	public static final int main_back_app = 2131230728;
	public static final int main_bottom_1 = 2131230737;
	public static final int main_bottom_2 = 2131230738;
	public static final int main_creditcard_1 = 2131230729;
	public static final int main_creditcard_2 = 2131230730;
	public static final int main_creditcard_4 = 2131230731;
	public static final int main_history = 2131230735;
	public static final int main_loan_1 = 2131230732;
	public static final int main_loan_2 = 2131230733;
	public static final int main_loan_4 = 2131230734;
	public static final int main_my = 2131230736;
	public static final int mingpan_shenqing = 2131230788;
	public static final int nicheng = 2131230768;
	public static final int not_register = 2131230773;
	public static final int password = 2131230769;
	public static final int phone_number = 2131230766;
	public static final int qian = 2131230745;
	public static final int screen_button = 2131230727;
	public static final int screen_hint = 2131230726;
	public static final int select = 2131230772;
	public static final int setting = 2131230752;
	public static final int setting_Updata_exchange = 2131230781;
	public static final int setting_automatic_updata_exchange = 2131230783;
	public static final int setting_modif_mail_box = 2131230782;
	public static final int sms_card_open = 2131230762;
	public static final int sms_card_progress = 2131230760;
	public static final int sms_import = 2131230776;
	public static final int sms_money_max = 2131230784;
	public static final int sms_post = 2131230759;
	/**
	 * This is entry 69, the highest id. Entries 0 to 69 are all used with no gaps, and the values
	 * must match the packaged resource table, so code passes these constants rather than literal
	 * numbers.
	 */
	public static final int string_check_network_err = 2131230789;
	public static final int taobao = 2131230763;
	public static final int taobao_sousuo = 2131230765;
	public static final int trade_info = 2131230748;
	public static final int trade_list_go = 2131230785;
	public static final int trade_list_no_date = 2131230786;
	public static final int welcome = 2131230771;
	public static final int write_from_hint = 2131230742;
	public static final int write_from_tianbiao = 2131230744;
	public static final int write_from_tijiao = 2131230743;
	public static final int write_from_tishi = 2131230751;
	public static final int write_from_zhanghu = 2131230746;
	public static final int xunhuanlixi_calculator = 2131230779;
	public static final int yilingrenshu = 2131230761;
	public static final int zhinajin_calculator = 2131230778;
}
