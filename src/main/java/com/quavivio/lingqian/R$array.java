package com.quavivio.lingqian;

/**
 * The only array: banks is 0x7f050000, index 0 of its type.
 */
public final class R$array {
    public static final int banks = 2131034112;
}
