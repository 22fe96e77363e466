package com.quavivio.lingqian;

/**
 * Animation ids start at 2130968576 (0x7f040000) and rise by one per entry, so
 * umeng_fb_slide_out_from_left is index 11.
 */
public final class R$anim {
    public static final int alpha_in = 2130968576;
    public static final int enter_dropdown = 2130968577;
    public static final int exit_dropup = 2130968578;
    public static final int fade = 2130968579;
    public static final int loading_animation = 2130968580;
    public static final int my_scale_action = 2130968581;
    public static final int push_down_in = 2130968582;
    public static final int push_down_out = 2130968583;
    public static final int push_up_in = 2130968584;
    public static final int push_up_out = 2130968585;
    public static final int umeng_fb_slide_in_from_right = 2130968586;
    public static final int umeng_fb_slide_out_from_left = 2130968587;
}
