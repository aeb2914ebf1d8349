package com.quaroza.garvidex;

public final class R {
    private R() {
    }
}
