/*
 * Callback the keypad invokes, with no arguments, when its confirm key is tapped.
 */
package com.example.f_retail.dialog;

public interface OnConfirmListener {
    void confirm();
}
