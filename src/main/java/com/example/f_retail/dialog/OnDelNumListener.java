package com.example.f_retail.dialog;

/**
 * num is the removed digit, or empty; input is what remains entered.
 */
public interface OnDelNumListener {
    void delNum(String num, String input);
}
