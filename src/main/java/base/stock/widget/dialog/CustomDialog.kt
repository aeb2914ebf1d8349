/*
 * A Dialog that inflates its content with a font scale capped at normal and then sizes the window
 * from a width resource and a maximum-height resource. The public constructors take either a
 * layout id or a ready view, and both forward to a private primary constructor. Attaching to a
 * window records the dialog in BaseCommonDialog's shared weak reference, and detaching clears it,
 * which lets hasVisibleDialog report whether one is showing.
 */
package base.stock.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

import base.stock.R
import base.stock.tools.FontScaleType
import base.stock.tools.FontScaleUtil
import base.stock.tools.ResourceUtil

import java.lang.ref.WeakReference

/**
 * Textview 会根据系统字号调整宽度, 弹窗按内容自适应时, 字号会引起弹窗大小的变化
 */
open class CustomDialog private constructor(context: Context,
                                            rootViewId: Int,
                                            rootView: View?,
                                            isNormalWidth: Boolean = true,
                                            themeId: Int = R.style.DialogTheme,
                                            doNotLimitHeight: Boolean = false,
                                            doNotLimitWidth: Boolean = false)
    : Dialog(context, themeId) {
    /**
     * The inflation context caps the font scale at Normal, so a large system font size cannot
     * enlarge text and resize the dialog.
     */
    val inflateContext: Context = FontScaleUtil.createContextWithMaxScale(context, FontScaleType.Normal)
    /**
     * This property is declared before init, so it is already set when init measures it. With a
     * null parent, the layout params come only from setContentView below.
     */
    val rootView: View = rootView ?: layoutInflater.cloneInContext(inflateContext).inflate(rootViewId, null)

    /**
     * @param rootViewId: The Layout Id
     * @param isNormalWidth: set True, width = dialog_normal_width, otherwise width = dialog_large_width
     * @param themeId:Theme
     */
    @JvmOverloads
    constructor(context: Context, @LayoutRes rootViewId: Int,
                isNormalWidth: Boolean = true,
                themeId: Int = R.style.DialogTheme,
                doNotLimitHeight: Boolean = false,
                doNotLimitWidth: Boolean = false)
            : this(context, rootViewId, null, isNormalWidth, themeId, doNotLimitHeight, doNotLimitWidth)

    /**
     * Uses the given view as-is, so the font-scale cap does not apply to it; the layout id 0
     * passed on is never inflated.
     */
    @JvmOverloads
    constructor(context: Context, rootView: View,
                isNormalWidth: Boolean = true,
                themeId: Int = R.style.DialogTheme,
                doNotLimitHeight: Boolean = false,
                doNotLimitWidth: Boolean = false)
            : this(context, 0, rootView, isNormalWidth, themeId, doNotLimitHeight, doNotLimitWidth)

    /**
     * Measures with an exact width and an unspecified height of 0 to get the natural content
     * height.
     */
    init {
        var width = if (isNormalWidth) {
            ResourceUtil.getDimensionPixelNormal(context, R.dimen.dialog_normal_width)
        } else {
            ResourceUtil.getDimensionPixelNormal(context, R.dimen.dialog_large_width)
        }
        val maxHeight = ResourceUtil.getDimensionPixelNormal(context, R.dimen.dialog_max_height)
        val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        // When the width is not limited, both dimensions are measured unspecified, and the
        // content's own width replaces the resource width.
        if (doNotLimitWidth) {
            this.rootView.measure(0, 0)
            width = this.rootView.measuredWidth
        } else {
            this.rootView.measure(widthSpec, 0)
        }
        // The height is clamped only when the content is taller than the limit and limiting is on.
        // For example, with maxHeight 400px, content measuring 600px gets 400, and content
        // measuring 300px gets WRAP_CONTENT.
        val params = if (this.rootView.measuredHeight > maxHeight && !doNotLimitHeight) {
            ViewGroup.LayoutParams(width, maxHeight)
        } else {
            ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        setContentView(this.rootView, params)
    }

    /**
     * Each newly attached dialog replaces the previous one as the current dialog.
     */
    override fun onAttachedToWindow() {
        BaseCommonDialog.sCurrentDialog = WeakReference(this)
        super.onAttachedToWindow()
    }

    /**
     * The reference is cleared only if it still points to this dialog, so a dialog that attached
     * later stays recorded.
     */
    override fun onDetachedFromWindow() {
        if (this == BaseCommonDialog.sCurrentDialog?.get()) {
            BaseCommonDialog.sCurrentDialog = null
        }
        super.onDetachedFromWindow()
    }

    companion object {

        // The current dialog is tracked by BaseCommonDialog
        @JvmStatic
        private val sCurrentDialog: WeakReference<Dialog>?
            get() = BaseCommonDialog.sCurrentDialog

        /**
         * Returns true while the last recorded dialog is attached and has not been
         * garbage-collected.
         */
        @JvmStatic
        fun hasVisibleDialog(): Boolean {
            return sCurrentDialog?.get() != null
        }
    }

}
