/*
 * Builds a full-screen, bottom-anchored dialog with a transparent background and a white
 * navigation bar, for subclasses that only supply a layout. The constructor applies the theme and
 * calls init, which strips the title, inflates layoutId, sizes and animates the window, and sets
 * up the system bars. onStart applies the size and bar settings again on every show.
 */
package com.example.padb_nfc_flutter

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

abstract class BaseBottomDialog : Dialog {
    constructor(context: Context) : super(context, R.style.NfcBottomDialogTheme) {
        init()
    }

    protected fun init() {
        val win = window!!
        // requestFeature must run before setContentView, because Android throws once content has
        // been added.
        win.requestFeature(Window.FEATURE_NO_TITLE)
        // layoutId is read while the base constructor runs, so a subclass must return it without
        // depending on its own fields.
        setContentView(layoutId)
        win.decorView.setPadding(0, 0, 0, 0)

        val lp = win.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        lp.windowAnimations = R.style.AnimBottom_AppCompat
        lp.gravity = Gravity.BOTTOM
        win.attributes = lp
        win.setBackgroundDrawableResource(R.color.transparent)
        configureSystemBars(win)
    }

    override fun onStart() {
        super.onStart()
        window?.let {
            // The size and bar settings are applied again at each start, so they hold every time
            // the dialog is shown.
            it.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            configureSystemBars(it)
        }
    }

    private fun configureSystemBars(win: Window) {
        win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // With decor fitting turned off, content draws behind the system bars. The white bar with
        // light appearance gets dark icons.
        WindowCompat.setDecorFitsSystemWindows(win, false)

        win.navigationBarColor = Color.WHITE
        val controller = WindowInsetsControllerCompat(win, win.decorView)
        controller.isAppearanceLightNavigationBars = true

        // These setters exist only from API 28 and API 29, hence the version checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            @Suppress("DEPRECATION")
            win.navigationBarDividerColor = Color.TRANSPARENT
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            @Suppress("DEPRECATION")
            win.isNavigationBarContrastEnforced = false
        }
    }

    @get:LayoutRes
    protected abstract val layoutId: Int
}
