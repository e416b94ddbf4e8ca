package com.obderel.matrix.push.common;

public final class R {
    private R() {
    }
}
