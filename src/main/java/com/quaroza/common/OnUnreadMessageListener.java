/*
 * Notified of an unread message with its title, content, URL and type.
 */
package com.quaroza.common;

public interface OnUnreadMessageListener {

    void onUnReadMessage(String title, String content, String url, int msgType);
}
