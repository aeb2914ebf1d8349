/*
 * No-op UiCallback so callers override only the button or dismiss events they handle.
 */
package com.quaroza.stock.interfaces;

public class SimpleUiCallback implements UiCallback {

    @Override
    public void onPositiveBtnClick() {

    }

    @Override
    public void onNegativeBtnClick() {

    }

    @Override
    public void onDismiss() {

    }
}
