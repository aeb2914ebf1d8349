/*
 * Hooks every inflated tag to swap PlacePositionView placeholders for their registered class and
 * to choose a context for font scaling. onCreateView first resolves the class name, then
 * checkMaxFontScale may supply a context capped at a maximum font scale, and otherwise a parent
 * context with a different screen density can be borrowed. The view is built by the AppCompat
 * delegate when the activity is an AppCompatActivity, and otherwise or on an exception by
 * LayoutInflaterHelper, after which updateView is applied with the chosen context.
 */
package com.quaroza.stock.ui

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import base.stock.tools.FontScaleContext
import base.stock.tools.FontScaleType
import base.stock.tools.FontScaleUtil
import base.stock.tools.L
import base.stock.tools.view.LayoutInflaterHelper
import com.quaroza.common.ui.R
import org.xmlpull.v1.XmlPullParser

class StockLayoutInflaterFactory(val activity: Activity) : LayoutInflater.Factory2 {
    val layoutInflaterHelper = LayoutInflaterHelper()
    override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? {

        val targetName = if (name == PlacePositionView::class.java.name) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlacePositionView)
            // An unregistered or missing viewName yields null, so the placeholder class itself is
            // inflated.
            val viewName = PlacePositionView.viewServer[typedArray.getString(R.styleable.PlacePositionView_viewName)]
            typedArray.recycle()
            viewName ?: name
        } else { name }

        var customFontScaleContext = checkMaxFontScale(context, attrs)
        // The parent's context is borrowed only when no cap applies, the tag is not the root or
        // the context is not a FontScaleContext, and densities differ, e.g. parent 3.0 versus
        // child 2.75.
        if (((attrs as XmlPullParser).depth > 1 || context !is FontScaleContext)
            && customFontScaleContext == null
            && parent != null && (parent.context.resources.displayMetrics.density != context.resources.displayMetrics.density)
        ) {
            customFontScaleContext = parent.context
        }
        var delegateCreateView: View? = null

        try {
            var targetContext = if (customFontScaleContext != null) customFontScaleContext else context
            if (this@StockLayoutInflaterFactory.activity is AppCompatActivity) {
                delegateCreateView = this@StockLayoutInflaterFactory.activity.delegate.createView(
                    if (customFontScaleContext != null) null else parent,
                    targetName,
                    targetContext,
                    attrs
                )

            }
        } catch (t: Exception) {
            L.exception(t)
        }
        // A null result or a caught exception from the delegate falls back to the helper, which is
        // given the same chosen context.
        var v = if (delegateCreateView != null) delegateCreateView else layoutInflaterHelper.createViewFromTag(
            if (customFontScaleContext != null) customFontScaleContext else context,
            targetName,
            attrs
        )
        layoutInflaterHelper.updateView(v, if (customFontScaleContext != null) customFontScaleContext else context, attrs)
        return v
    }

    private fun checkMaxFontScale(context: Context, attrs: AttributeSet): Context? {
        val typedArray = context.obtainStyledAttributes(attrs, base.stock.R.styleable.View)
        // -1 marks the attribute as absent; only 0 (Normal) and 1 (Larger) produce a capped
        // context, and any other value returns null.
        val maxFontScale = typedArray.getInt(base.stock.R.styleable.View_layout_stock_max_font_scale, -1)
        typedArray.recycle()
        val maxFontScaleType = when (maxFontScale) {
            0 -> FontScaleType.Normal
            1 -> FontScaleType.Larger
            else -> null
        }
        return if (maxFontScaleType != null) {
            FontScaleUtil.createContextWithMaxScale(context, maxFontScaleType)
        } else {
            null
        }
    }

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        return onCreateView(null, name, context, attrs)
    }
}
