package com.quavivio.lingqian;

public final class R {
}
