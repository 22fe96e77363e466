package com.quavivio.lingqian;

/**
 * Style resource ids, laid out like the string ids. 2131296256 is 0x7F090000, entry 0
 * (AppBaseTheme), and the entries run without gaps up to 16.
 */
public final class R$style {
	public static final int AnimationPopup = 2131296268;
	public static final int AppBaseTheme = 2131296256;
	public static final int AppTheme = 2131296261;
	public static final int Theme_AndroidDevelopers = 2131296257;
	public static final int loading_dialog = 2131296267;
	public static final int myActionBarStyle = 2131296259;
	public static final int myActionTitleStyle = 2131296260;
	public static final int myactionMenuTextAppearance = 2131296258;
	public static final int sty_counter_btn_list_type = 2131296269;
	public static final int sty_view_Trade_type_line_h = 2131296271;
	public static final int sty_view_Trade_type_line_v = 2131296270;
	public static final int sty_view_sliding_drawer_button = 2131296272;
	public static final int title_back = 2131296263;
	public static final int title_bottom_view = 2131296266;
	public static final int title_layout = 2131296262;
	public static final int title_right_button = 2131296265;
	public static final int title_text = 2131296264;
}
