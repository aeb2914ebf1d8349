/*
 * Small view and context extensions: they tune PtrFrameLayout pull-to-refresh gestures,
 * auto-shrink or colour text, size hints, wrap a context in the current theme, and clone a
 * LayoutInflater with a factory from the hosting Activity. The PtrFrameLayout slop is read and
 * written by reflection on a private field, which is looked up once and shared by every layout.
 */
package com.quaroza.stock.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.LayoutInflaterCompat
import androidx.core.widget.TextViewCompat

import base.stock.data.config.ColorConfigs
import base.stock.tools.L
import base.stock.tools.StringUtil
import base.stock.tools.TigerThemeContext
import base.stock.tools.unwrapTigerContext
import base.stock.tools.hardware.DensityUtil

import com.quaroza.kernel.KernelService
import com.quaroza.stock.ui.ThemeManager

import `in`.srain.cube.views.ptr.PtrFrameLayout

/**
 * The field is looked up on first use; if it is absent, that first access throws
 * NoSuchFieldException.
 */
private val pagingTouchSlopField by lazy {
    PtrFrameLayout::class.java.getDeclaredField("mPagingTouchSlop").apply { isAccessible = true }
}

/** The slop past which a move counts as horizontal; the served PtrFrameLayout keeps it private. */
var PtrFrameLayout.pagingTouchSlop: Int
    get() = pagingTouchSlopField.getInt(this)
    set(value) = pagingTouchSlopField.setInt(this, value)

/** Pulling is vertical, so a layout disabled for vertical moves hands every touch to its content. */
fun PtrFrameLayout.disableWhenVerticalMove(disable: Boolean) {
    // This sets the whole layout's enabled flag, so passing false enables it again.
    isEnabled = !disable
}

fun PtrFrameLayout?.horizontalMoveOptimized() {
    this?.apply {
        disableWhenHorizontalMove(true)
        resistance = 2.0f
        // The slop can only shrink: a current slop of 24 px with dp2px(6f) giving 18 px becomes
        // 18, while 12 px stays 12.
        pagingTouchSlop = pagingTouchSlop.coerceAtMost(DensityUtil.dp2px(6f))
    }
}

/** The same as layout.horizontalMoveOptimized(), for callers that pass the layout. */
@JvmName("horizontalMoveOptimizedOf")
fun horizontalMoveOptimized(layout: PtrFrameLayout?) = layout.horizontalMoveOptimized()

fun PtrFrameLayout?.verticalMoveOptimized() {
    this?.apply {
        disableWhenVerticalMove(true)
        resistance = 2.0f
        pagingTouchSlop = pagingTouchSlop.coerceAtMost(DensityUtil.dp2px(6f))
    }
}

fun AppCompatTextView.setAutoShrinkSize(normalSize: Int, maxLine: Int = 1) {
    this.maxLines = maxLine
    this.textSize = normalSize.toFloat()
    // Autosizing is switched off first and then set to uniform sizes from 1 to normalSize sp in 1
    // sp steps, so text starts at normalSize and shrinks to fit maxLine lines.
    TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            this,
            1,
            normalSize,
            1,
            TypedValue.COMPLEX_UNIT_SP
    )
}

fun TextView.setTextWithStockColor(str: String, diff: Double) {
    this.text = StringUtil.getColorTextSpannable(str, ColorConfigs.getColor(diff), false, 0, Int.MAX_VALUE)
}

fun TextView.setHintWithTextSize(hint: CharSequence, sizeDp: Float) {
    val ss = SpannableString(hint)
    // The span covers the whole hint, so sizeDp sets the hint's size independently of the text
    // size.
    ss.setSpan(AbsoluteSizeSpan(DensityUtil.dp2px(this.context, sizeDp)), 0, hint.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    this.hint = ss
}

fun Context?.getTigerThemeContext(): Context? {
    if (this == null) {
        return null
    }
    val index = ThemeManager.getCurrentThemeIndex()
    // An index outside 0..2, such as -1 or 3, falls back to theme 2.
    return TigerThemeContext(this, ThemeManager.getThemeStyleRes(if (index in 0..2) index else 2, true, false))
}

fun Context.setInflaterFactory2(): LayoutInflater {
    return try {
        //如果获取不到context那么就不set factory了，保证页面还可以显示出来，这样符合降级思路
        val inflater = LayoutInflater.from(this).cloneInContext(this)
        val androidService = KernelService.getAndroidService()
        var activity: Activity? = null
        var current: Context? = inflater.context.unwrapTigerContext()
        while (current != null) {
            if (Activity::class.java.isAssignableFrom(current.javaClass)) {
                activity = current as Activity
                break
            }
            val baseContext = (current as? ContextWrapper)?.baseContext ?: break
            current = baseContext.unwrapTigerContext()
        }
        // If no Activity was found, casting null throws, and the catch returns an inflater without
        // the factory.
        LayoutInflaterCompat.setFactory2(inflater, androidService.getLayoutInflaterFactory(activity as Activity))
        inflater
    } catch (e: Exception) {
        e.printStackTrace()
        L.codeWithLogcat("setInflaterFactory2 error: ${e.message}")
        LayoutInflater.from(this)
    }
}
