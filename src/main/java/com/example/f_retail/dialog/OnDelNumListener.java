package com.example.f_retail.dialog;

/**
 * num is the removed digit, or empty; str is the remaining input.
 */
public interface OnDelNumListener {
    void delNum(String num, String str);
}
