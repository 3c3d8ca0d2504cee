package com.sylarix.ageverification;

public final class R {
    private R() {}
}
