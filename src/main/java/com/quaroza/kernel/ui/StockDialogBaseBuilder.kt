package com.quaroza.kernel.ui

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager

import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil

import com.quaroza.kernel.KernelService

import kotlinx.coroutines.Deferred

open class StockDialogBaseBuilder<T, HAS_RETURN> {

    var title: CharSequence? = null
    var subTitle: CharSequence? = null
    var content: CharSequence? = null
    var contentView: View? = null
    var contentViewNoScroll: View? = null
    var disableRemindInfo: DisableRemindInfo? = null
    var negativeButton: StockDialogButtonInfo<T>? = null
    var positiveButton: StockDialogButtonInfo<T>? = null
    var onDismissListener: ((IStockDialog<T>) -> Unit)? = null
    var titleColor: Int? = null

    var autoDismiss = true
    var cancelable: Boolean = true

    /**
     * Null until one of the build methods runs.
     */
    protected var dialog: IStockDialog<T>? = null

    /** Sets the positive button. (Named differently on the JVM, where setPositiveButton is the property setter.) */
    @JvmName("putPositiveButton")
    fun setPositiveButton(button: StockDialogButtonInfo<T>?) {
        positiveButton = button
    }

    /** Sets the negative button. (Named differently on the JVM, where setNegativeButton is the property setter.) */
    @JvmName("putNegativeButton")
    fun setNegativeButton(button: StockDialogButtonInfo<T>?) {
        negativeButton = button
    }


    /**
     * set title text
     */
    fun setTitle(@StringRes textId: Int) {
        this.title = ResourceUtil.getString(textId)
    }

    /**
     * set a sub title under the title
     */
    fun setSubTitle(@StringRes textId: Int) {
        this.subTitle = ResourceUtil.getString(textId)
    }

    /**
     * set the default text content
     */
    fun setContent(@StringRes textId: Int) {
        this.content = ResourceUtil.getString(textId)
    }

    /**
     * set the default text content
     */
    fun setContent(text: String) {
        this.content = text
    }

    /**
     * set content view, giving it full width with 15dp horizontal margins.
     * For a view that should not scroll, use contentViewNoScroll instead.
     */
    fun setContent(v: View?) {
        if (v != null) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
            v.layoutParams = ViewGroup.MarginLayoutParams(-1, -2).apply {
                leftMargin = DensityUtil.dp2px(15F)
                rightMargin = DensityUtil.dp2px(15F)
            }
        }
        this.contentView = v
    }

    /**
     * set disable remind check box text
     * @param isChecked init is checked state
     * @param onChecked state callback
     */
    fun setDisableRemindCheck(
        text: CharSequence, isChecked: Boolean = false, onChecked: ((Boolean) -> Unit)? = null
    ) {
        this.disableRemindInfo = DisableRemindInfo(text, isChecked, onChecked)
    }

    /**
     * set disable remind check box text
     * @param isChecked init is checked state
     * @param onChecked state callback
     */
    fun setDisableRemindCheck(
        @StringRes textId: Int, isChecked: Boolean = false, onChecked: ((Boolean) -> Unit)? = null
    ) {
        val text = ResourceUtil.getString(textId)
        this.disableRemindInfo = DisableRemindInfo(text, isChecked, onChecked)
    }

    fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener) {
        // Both cancel and dismiss on the passed interface end in dismiss(null), and do nothing if
        // no dialog has been built yet.
        this.onDismissListener = {
            onDismissListener.onDismiss(object : DialogInterface {
                override fun cancel() {
                    dialog?.dismiss(null)
                }

                override fun dismiss() {
                    dialog?.dismiss(null)
                }
            })
        }
    }

    /**
     * Storing the built dialog lets wrapOnClick and the dismiss adapter reach it; building again
     * replaces the stored reference.
     */
    fun buildDialog(): IStockDialog<T> = StockDialog<T>(this).apply {
        this@StockDialogBaseBuilder.dialog = this
    }

    fun buildBottomSheet(): IStockDialog<T> = KernelService.getAndroidService().createStockBottomSheet(this).apply {
        this@StockDialogBaseBuilder.dialog = this
    }

    /**
     * show a Dialog
     */
    fun showDialog(manager: FragmentManager, tag: String? = null): Deferred<T> {
        // Each call builds a new dialog from the fields as they are now.
        @Suppress("UNCHECKED_CAST")
        return buildDialog().show(manager, tag) as Deferred<T>
    }

    /**
     * show a Dialog
     */
    fun showDialog(context: Context): Deferred<T> {
        @Suppress("UNCHECKED_CAST")
        return buildDialog().show(context) as Deferred<T>
    }

    /**
     * show a BottomSheet
     */
    fun showBottomSheet(manager: FragmentManager, tag: String? = null): Deferred<T> {
        @Suppress("UNCHECKED_CAST")
        return buildBottomSheet().show(manager, tag) as Deferred<T>
    }

    /**
     * show a BottomSheet
     */
    fun showBottomSheet(context: Context): Deferred<T> {
        @Suppress("UNCHECKED_CAST")
        return buildBottomSheet().show(context) as Deferred<T>
    }

    /**
     * Returns null unless a dialog was already built, so call it after buildDialog or
     * buildBottomSheet; the lambda reads dialog at click time, so it acts on the latest built one.
     */
    fun wrapOnClick(onClick: ((IStockDialog<T>) -> T)? = null): (() -> T)? {
        return if (onClick != null && dialog != null) {
            { onClick(dialog!!) }
        } else {
            null
        }
    }
}
