/*
 * Describes a message to show either as a notification or as a message box, with text, priority, a
 * checkbox label, an auto-dismiss time and callbacks for each style.
 */
package com.quaroza.kernel.data

import android.view.View
import base.stock.widget.dialog.CommonDialog

class TigerNotification {

    companion object {
        const val STYLE_MESSAGE_BOX = "messageBox"
        const val STYLE_NOTIFICATION = "notification"
    }

    var title: String? = null // 文本
    var content: String? = null // 文本
    var style: String? = null // notification, messageBox
    var priority = 0
    var checkBoxText: String? = null

    // Dismiss duration
    // -1 是默认
    var autoDismissDuration: Long = -1L

    var notificationListener: NotificationListener? = null
    var messageBoxListener: MessageBoxListener? = null

    /**
     * This is an exact, case-sensitive match, so it is false for null or for any other value.
     */
    fun isStyleMessageBox() = STYLE_MESSAGE_BOX.equals(style,)

    /**
     * Every method has an empty default body, so implementers override only the events they need.
     */
    interface NotificationListener {

        fun onOpen(contentView: View) {}

        fun onClose(contentView: View) {}

        fun onDismiss(contentView: View, isCloseOrClick: Boolean, showDuration: Long) {}

        fun onSwipe(contentView: View) {}

        fun onTimeout(contentView: View) {}


    }

    interface MessageBoxListener {
        fun onOK(dialog: CommonDialog) {}
    }
}
