/*
 * Shows a bottom popup where a six-digit PIN is entered on a CustomNumericKeypad and mirrored in a
 * NoFocusPasswordView, then handed to the callback. The popup is anchored to the most recent entry
 * of pages, whose window is dimmed while it is open and restored by the dismiss listener. The
 * keypad's delete and input listeners keep the password view and the confirm button state in step,
 * and confirm accepts the PIN only once six characters are present.
 */
package com.example.f_retail.dialog

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.example.f_retail.R
import com.example.f_retail.RetailApplication.Companion.pages
import com.example.f_retail.sdk.CallBack
import com.sensorsdata.analytics.android.sdk.util.ToastUtil

class PinDialog(val callBack: CallBack) {

    fun showPinPopu(orderId: String) {
        val view = LayoutInflater.from(pages.last()).inflate(R.layout.dialog_verify_pin_code, null)
        val window = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        window.setBackgroundDrawable(ColorDrawable(-0x34000000))
        window.animationStyle = R.style.BottomAnim
        view.findViewById<TextView>(R.id.cancel_tv).setOnClickListener {
            window.dismiss()
        }
        window.showAtLocation(pages.last().window.decorView, Gravity.BOTTOM, 0, 0)
        // Registered after showAtLocation, but it only runs on dismissal, so the alpha set below
        // is undone when the popup closes; it reads pages.last() again at that time.
        window.setOnDismissListener {
            val lp = pages.last().window.attributes
            lp.alpha = 1f
            pages.last().window.attributes = lp
        }
        val lp = pages.last().window.attributes
        lp.alpha = 0.7f
        pages.last().window.attributes = lp

        val customNumericKeypad = view.findViewById<CustomNumericKeypad>(R.id.customNumericKeypad)
        val passwordView = view.findViewById<NoFocusPasswordView>(R.id.passwordView)
        // Delete trims the password view itself instead of copying the keypad's value, then
        // updates the confirm button from the remaining length.
        customNumericKeypad.setOnDelNumListener { id, password ->
            passwordView.removeLastPassword()
            if (passwordView.password.length >= 6) {
                passwordView.isEnabled = false
                customNumericKeypad.setConfirmButtonEnabled(
                    true,
                    ContextCompat.getColor(pages.last(), R.color.white),
                    R.drawable.shape_f05a23_radius_8_bg
                )
            } else {
                passwordView.isEnabled = true
                customNumericKeypad.setConfirmButtonEnabled(
                    false,
                    ContextCompat.getColor(pages.last(), R.color.black),
                    R.drawable.shape_ebebeb_radius_8_bg
                )
            }
        }
        customNumericKeypad.setOnSendNumListener { id, password ->
            passwordView.password = password!!
            if (password.length >= 6) {
                passwordView.isEnabled = false
                customNumericKeypad.setConfirmButtonEnabled(
                    true,
                    ContextCompat.getColor(pages.last(), R.color.white),
                    R.drawable.shape_f05a23_radius_8_bg
                )
            } else {
                passwordView.isEnabled = true
            }
        }
        customNumericKeypad.setOnConfirmListener {
            val password = passwordView.password
            if (password.length < 6) {
                ToastUtil.showShort(pages.last(), pages.last().resources.getString(R.string.mt_secure_device_pin_note))
                return@setOnConfirmListener
            }
            // The callback runs before the popup is dismissed.
            callBack.success(password)
            window.dismiss()
        }
    }

}
