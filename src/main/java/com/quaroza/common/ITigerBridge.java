/*
 * Declares a single setter through which callers report the current URL.
 */
package com.quaroza.common;

public interface ITigerBridge {

    void setCurrentUrl(String url);
}
