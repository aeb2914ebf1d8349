/*
 * Receives one of three outcomes: success, failure carrying an exception, or cancellation.
 */
package com.quaroza.common;

public interface IWXShareCallback {
    void onSuccess();

    void onFailure(Exception e);

    void onCancel();
}
