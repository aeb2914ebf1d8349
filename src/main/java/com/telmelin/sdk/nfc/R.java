package com.telmelin.sdk.nfc;

public final class R {

    private R() {}
}
