package com.quavivio.lingqian;

/**
 * Menu ids run from 0x7f0a0000 to 0x7f0a0002, in name order.
 */
public final class R$menu {
    public static final int account_more = 2131361792;
    public static final int main = 2131361793;
    public static final int main_more = 2131361794;
}
