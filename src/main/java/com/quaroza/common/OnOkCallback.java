/*
 * Single callback with no arguments, invoked for an OK action.
 */
package com.quaroza.common;

public interface OnOkCallback {
    void onOK();
}
