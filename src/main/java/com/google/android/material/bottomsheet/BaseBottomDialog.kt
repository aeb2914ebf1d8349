/*
 * Builds a bottom sheet dialog fragment whose content comes from dialog_base_bottom: a title, an
 * optional top image and a container that holds either a child fragment or customView.
 * onCreateDialog assembles that content and opens the sheet expanded with no collapsed step. It
 * installs at most one show listener, which can also fix the sheet height. Layout inflation uses a
 * context wrapper obtained from tigerThemeContext when one is available, and getContext falls back
 * so it never returns null. Configuration fields are read at creation, so they must be set before
 * the dialog is created, for example through the newInstance overloads.
 */
package com.google.android.material.bottomsheet

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import base.stock.tools.FontScaleType
import base.stock.tools.FontScaleUtil
import base.stock.tools.L
import base.stock.tools.ResourceUtil
import base.stock.tools.getDesireContext
import base.stock.tools.tigerThemeContext
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.TextViewUtil

import com.quaroza.common.ui.R

open class BaseBottomDialog : BottomSheetDialogFragment() {
    var dialogTitle: String? = null
    var backgroundResId: Int? = null
    /**
     * Height in pixels applied to the sheet when shown. A value of 0 or less means no fixed
     * height; a positive value takes precedence over showFullScreen.
     */
    var dialogHeight: Int = 0
    var dialogTheme: Int? = null
    var showFullScreen = false
    var showTopImageView = true

    lateinit var customView: View

    /** Same as assigning [customView]; kept as a call for the dialogs that set it this way. */
    @JvmName("applyCustomView")
    fun setCustomView(view: View) {
        customView = view
    }
    var behavior: BottomSheetBehavior<FrameLayout>? = null
    private var onShowListener: DialogInterface.OnShowListener? = null
    var onDismissListener: DialogInterface.OnDismissListener? = null
    lateinit var fragment: Fragment

    protected var root: FrameLayout? = null
    protected var contextThemeWrapper: Context? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val window = dialog.window
        // Window features must be requested before content is set, which setContentView below
        // does.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        val rootView = View.inflate(context, R.layout.dialog_base_bottom, null)
        TextViewUtil.setText(rootView.findViewById<TextView>(R.id.text_title), dialogTitle)
        root = rootView.findViewById<FrameLayout>(R.id.layout_container)
        backgroundResId?.let { rootView.findViewById<View>(R.id.layout_root).setBackgroundResource(it) }
        when {
            this::fragment.isInitialized -> childFragmentManager.beginTransaction().replace(R.id.layout_container, fragment).commitAllowingStateLoss()
            this::customView.isInitialized -> {
                // customView is detached from any parent it still has, since addView throws for a
                // view that already has one.
                customView.parent?.let { (it as ViewGroup).removeView(customView) }
                root?.addView(customView)
            }
        }

        dialog.setContentView(rootView)
        behavior = dialog.behavior
        // Opening expanded and skipping the collapsed state means a downward drag dismisses the
        // sheet rather than stopping at peek height.
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        behavior?.setSkipCollapsed(true)
        // Only one show listener is installed. A caller's onShowListener wins and still gets the
        // height logic; otherwise dialogHeight beats showFullScreen. Example: dialogHeight = 600
        // with showFullScreen = true sets the sheet to 600 px.
        when {
            onShowListener != null -> dialog.setOnShowListener { dialogInterface ->
                onShowListener?.onShow(dialogInterface)
                val bottomDialog = dialogInterface as BottomSheetDialog
                if (dialogHeight > 0) {
                    setDialogHeight(bottomDialog, dialogHeight)
                } else if (showFullScreen) {
                    setupFullHeight(bottomDialog)
                }
            }
            dialogHeight > 0 -> dialog.setOnShowListener { dialogInterface ->
                val bottomDialog = dialogInterface as BottomSheetDialog
                setDialogHeight(bottomDialog, dialogHeight)
            }
            showFullScreen -> dialog.setOnShowListener { dialogInterface ->
                val bottomDialog = dialogInterface as BottomSheetDialog
                setupFullHeight(bottomDialog)
            }
        }
        rootView.findViewById<View>(R.id.iv_top_image)?.visibleOrGone(showTopImageView)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            var view: View? = it.findViewById(R.id.design_bottom_sheet)
            // The sheet's own background is cleared, so the background of layout_root is what
            // shows; that is backgroundResId when it is set.
            view?.background = ColorDrawable(Color.TRANSPARENT)
            it.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            it.setWindowAnimations(R.style.bottom_dialog_anim_style)

        }
        return dialog
    }

    /**
     * The stored listener runs before the base class handles the dismiss.
     */
    override fun onDismiss(dialog: DialogInterface) {
        onDismissListener?.onDismiss(dialog)
        super.onDismiss(dialog)
    }

    /**
     * Leaves a 45 dp gap at the top. With a 2000 px screen and a density of 3, the sheet is 2000 -
     * 135 = 1865 px tall.
     */
    private fun setupFullHeight(bottomSheetDialog: BottomSheetDialog) {
        val screenHeight = DensityUtil.getScreenHeight()
        val fullMarginTop = DensityUtil.dp2px(45f)
        setDialogHeight(bottomSheetDialog, screenHeight - fullMarginTop)
    }

    private fun setDialogHeight(bottomSheetDialog: BottomSheetDialog, height: Int) {
        val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        // Reassigning the params makes the sheet lay out again with the new height; if
        // design_bottom_sheet is not found, nothing changes.
        val layoutParams = bottomSheet?.layoutParams
        layoutParams?.height = height
        bottomSheet?.layoutParams = layoutParams
    }

    fun setDismissListener(dismissListener: DialogInterface.OnDismissListener?) {
        onDismissListener = dismissListener
    }

    /** Same as [setDismissListener]; JVM name differs from the [onDismissListener] setter. */
    @JvmName("applyOnDismissListener")
    fun setOnDismissListener(dismissListener: DialogInterface.OnDismissListener?) {
        onDismissListener = dismissListener
    }

    fun setShowListener(showListener: DialogInterface.OnShowListener?) {
        onShowListener = showListener
    }

    /**
     * Exceptions from the base dismissal are caught and passed to L.exception instead of reaching
     * the caller.
     */
    override fun dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss()
        } catch (e: Exception) {
            L.exception(e)
        }
    }

    override fun getTheme(): Int {
        // A set dialogTheme replaces the default theme; newInstance(fragment, theme) sets it this
        // way.
        return dialogTheme ?: super.getTheme()
    }

    companion object {
        @JvmStatic
        fun newInstance(init: BaseBottomDialog.() -> Unit): BaseBottomDialog {
            return BaseBottomDialog().also { init.invoke(it) }
        }

        @JvmStatic
        fun newInstance(fragment: Fragment): BaseBottomDialog {
            val dialog = BaseBottomDialog()
            dialog.fragment = fragment
            return dialog
        }
        @JvmStatic
        fun newInstance(fragment: Fragment, theme: Int): BaseBottomDialog {
            val dialog = BaseBottomDialog()
            dialog.fragment = fragment
            dialog.dialogTheme = theme
            return dialog
        }
    }

    /**
     * Prefers the context that the layout inflater reports through getDesireContext once the
     * fragment is added. It then falls back to the fragment's own context, and finally to
     * ResourceUtil.getContext(), so a context is returned even before attach.
     */
    override fun getContext(): Context {
        if (isAdded) {
            val desireContext = layoutInflater.getDesireContext()
            if (desireContext != null) {
                return desireContext
            }
        }
        return super.getContext() ?: ResourceUtil.getContext()
    }

    /**
     * The inflater is cloned into contextThemeWrapper when one exists, so views inflated here use
     * that theme. getMaxFontScaleType returns Maximum, so the inflater is returned without
     * FontScaleUtil wrapping.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val fontScaleType: FontScaleType = getMaxFontScaleType()
        initTigerThemeContext()
        val layoutInflater = if (contextThemeWrapper != null) {
            super.onGetLayoutInflater(savedInstanceState).cloneInContext(contextThemeWrapper)
        } else {
            super.onGetLayoutInflater(savedInstanceState)
        }
        return if (fontScaleType == FontScaleType.Maximum) layoutInflater else FontScaleUtil.createLayoutInflaterWithMaxScale(layoutInflater, fontScaleType)
    }

    protected fun initTigerThemeContext() {
        // The wrapper is created once. If there is no supplier or no activity yet, it stays null
        // and the next call tries again.
        if (contextThemeWrapper == null) {
            val supplier = tigerThemeContext
            if (supplier != null) {
                contextThemeWrapper = activity?.let { supplier.invoke(it) }
            }
        }
    }

    protected fun getMaxFontScaleType(): FontScaleType {
        return FontScaleType.Maximum
    }
}
