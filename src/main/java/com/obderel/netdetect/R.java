package com.obderel.netdetect;

public final class R {
    private R() {
    }
}
