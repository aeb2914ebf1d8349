package com.example.f_retail.dialog;

/**
 * sendStr is the pressed digit; input is what is entered after it, trimmed.
 */
public interface OnSendNumListener {
    void sendNum(String sendStr, String input);
}
