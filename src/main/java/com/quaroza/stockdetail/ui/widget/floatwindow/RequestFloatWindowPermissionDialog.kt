/*
 * An activity shown as a dialog that asks the user to grant the floating-window permission.
 * showDialog starts it from any Context. The positive button hands off to
 * FloatWindowPermissionUtils and closes the dialog. Both opening and closing use the dialog
 * animations.
 */
package com.quaroza.stockdetail.ui.widget.floatwindow

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import base.stock.app.BasicActivity

import com.quaroza.kernel.navigations.Navigations
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.widget.floatwindow.permission.FloatWindowPermissionUtils

class RequestFloatWindowPermissionDialog : BasicActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The enter animation plays for this screen and none for the screen beneath it.
        overridePendingTransition(R.anim.common_dialog_anim_enter, 0)
        setContentView(R.layout.dialog_request_float_window_permission)
        findViewById<View>(R.id.positive_btn).setOnClickListener {
            FloatWindowPermissionUtils.applyFloatWindowPermission(this@RequestFloatWindowPermissionDialog)
            finish()
        }
    }

    override fun finish() {
        super.finish()
        // Because this override covers every way of closing, including the button, the exit
        // animation is set after super.finish().
        overridePendingTransition(R.anim.slide_in_right, R.anim.common_dialog_anim_exit)
    }

    companion object {
        @JvmStatic
        fun showDialog(context: Context) {
            val intent = Intent(context, RequestFloatWindowPermissionDialog::class.java)
            // A Context that is not an Activity can start an activity only with
            // FLAG_ACTIVITY_NEW_TASK, so the flag lets this be called from any context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            Navigations.startActivity(context, intent)
        }
    }
}
