package com.quavivio.lingqian;

/**
 * No attributes are declared, so this class has no ids.
 */
public final class R$attr {
}
