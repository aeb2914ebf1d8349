/*
 * Callback that receives a message when verification fails.
 */
package com.quaroza.auth.model;

public interface IVerifyFailedListener {
    void onFailed(String msg);
}
