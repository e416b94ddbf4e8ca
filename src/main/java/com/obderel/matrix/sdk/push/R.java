package com.obderel.matrix.sdk.push;

public final class R {
    private R() {
    }
}
