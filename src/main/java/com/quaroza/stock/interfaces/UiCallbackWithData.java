/*
 * The same three UI events as UiCallback, each carrying an untyped data object.
 */
package com.quaroza.stock.interfaces;

public interface UiCallbackWithData {
    void onPositiveBtnClick(Object data);

    void onNegativeBtnClick(Object data);

    void onDismiss(Object data);

}
