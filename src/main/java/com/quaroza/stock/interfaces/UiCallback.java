/*
 * Callback for a UI's positive button, negative button and dismissal.
 */
package com.quaroza.stock.interfaces;

public interface UiCallback {
    void onPositiveBtnClick();

    void onNegativeBtnClick();

    void onDismiss();

}
