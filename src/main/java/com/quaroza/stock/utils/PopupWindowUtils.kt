/*
 * Applies one popup style: wrap-content size, focusable and touchable, with a caller-supplied
 * background.
 */
package com.quaroza.stock.utils

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.PopupWindow

object PopupWindowUtils {

    @JvmStatic
    fun stylePopupWindow(
        popupWindow: PopupWindow,
        background: Drawable? = ColorDrawable()
    ) {
        with(popupWindow) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isFocusable = true
            isTouchable = true
            // The interceptor returns false, so it never consumes a touch.
            setTouchInterceptor { _, _ -> false }
            setBackgroundDrawable(background)
        }
    }

}
