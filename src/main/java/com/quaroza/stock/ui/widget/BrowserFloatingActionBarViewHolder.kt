/*
 * Keeps a floating action bar in step with scrolling: as the page scrolls, the bar's parent fades
 * from transparent to white over 100dp. Past 80dp it switches the bar and the status bar to the
 * white style, and above that it uses the theme-based preference. Changes are applied only when
 * the preferred style changes.
 */
package com.quaroza.stock.ui.widget

import android.app.Activity
import android.graphics.Color
import android.view.View

import base.stock.tools.ColorUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.StatusBarUtil
import base.stock.widget.FakeActionBar

import com.quaroza.stock.ui.ThemeManager

class BrowserFloatingActionBarViewHolder(private val fakeActionBar: FakeActionBar,
                                         private var themeStyle: Int) {

    private var parent: View

    private val isPreferWhiteAtTop: Boolean

    init {
        // fakeActionBar must already have a View parent, or this cast throws.
        parent = fakeActionBar.parent as View
        // STYLE_APP, or any other value, falls back to the app's current light mode.
        isPreferWhiteAtTop = when (themeStyle) {
            STYLE_DARK -> false
            STYLE_LIGHT -> true
            else -> ThemeManager.isLightMode(parent.context)
        }
    }

    /**
     * Starts as null so that the first update always applies.
     */
    private var isPreferWhite: Boolean? = null

    private fun updateFloatingActionBar(activity: Activity, isPreferWhite: Boolean) {
        if (this.isPreferWhite != isPreferWhite) {
            fakeActionBar.setBarBackgroundColor(Color.TRANSPARENT, isPreferWhite, true)
            this.isPreferWhite = isPreferWhite
            StatusBarUtil.setStatusBarDarkTheme(activity, isPreferWhite)
        }
    }

    fun updateActionBarByScrollPos(activity: Activity, scrollY: Int) {
        // scrollY is clamped to 0 or more, divided by 100dp in pixels and capped at 1; at density
        // 3, a scrollY of 150 gives 0.5 and an alpha of 127.
        val ratio = (scrollY.toFloat().coerceAtLeast(0f) / DensityUtil.dp2px(parent.context, 100f)).coerceAtMost(1f)
        parent.setBackgroundColor(ColorUtil.getAlphaColor((255 * ratio).toInt(), Color.WHITE))
        // The ratio is above 0.8 here, which means a scroll past 80dp.
        if (1 - ratio < 0.2f) {
            // display white bar
            updateFloatingActionBar(activity, true)
        } else {
            updateFloatingActionBar(activity, isPreferWhiteAtTop)
        }
    }

    companion object {
        const val STYLE_APP = -1
        const val STYLE_DARK = 0
        const val STYLE_LIGHT = 1
    }
}
