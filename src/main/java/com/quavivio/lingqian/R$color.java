package com.quavivio.lingqian;

/**
 * Ids span 2131099648 to 2131099672 (0x7f060000 to 0x7f060018), 25 entries. The fields are listed
 * by name, not by value, so touming holds index 0 and color_new_zhuanghu holds index 24.
 */
public final class R$color {
    public static final int bai = 2131099649;
    public static final int bai1_new = 2131099667;
    public static final int bai2_new = 2131099668;
    public static final int color_new_zhuanghu = 2131099672;
    public static final int hei1_new = 2131099658;
    public static final int hei1_new_touming = 2131099659;
    public static final int hei2_new = 2131099660;
    public static final int hong1_new = 2131099665;
    public static final int hong2_new = 2131099666;
    public static final int hong_shadow_new = 2131099671;
    public static final int huang1_new = 2131099661;
    public static final int huang2_new = 2131099662;
    public static final int hui1_new = 2131099669;
    public static final int hui2_new = 2131099670;
    public static final int juhuang1_new = 2131099663;
    public static final int juhuang2_new = 2131099664;
    public static final int lan1_new = 2131099654;
    public static final int lan2_new = 2131099655;
    public static final int lv1_new = 2131099652;
    public static final int lv2_new = 2131099653;
    public static final int qing1_new = 2131099650;
    public static final int qing2_new = 2131099651;
    /**
     * This is a color id, different from R$drawable.touming (2130837813), so the two ints cannot
     * be swapped.
     */
    public static final int touming = 2131099648;
    public static final int zi1_new = 2131099656;
    public static final int zi2_new = 2131099657;
}
