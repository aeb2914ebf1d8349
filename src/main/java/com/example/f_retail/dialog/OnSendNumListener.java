package com.example.f_retail.dialog;

/**
 * sendStr is the pressed digit; str is the input after it, trimmed.
 */
public interface OnSendNumListener {
    void sendNum(String sendStr, String str);
}
