/*
 * Builds and shows a themed, fixed-width alert dialog whose title, body, buttons, checkbox and
 * footer tip all come from a fluent BaseBuilder subclass. The constructor inflates the common
 * layout, fills it from the builder in initView, measures it at the chosen width and caps the
 * window height before calling setContentView. A static WeakReference in the companion tracks the
 * dialog currently attached to a window; show() may dismiss that dialog first, and
 * hasVisibleDialog() reads it. Button clicks go through setButtonOnClick to
 * buttonClickListenerAction, which notifies the listener before deciding whether to dismiss.
 */
package base.stock.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.view.ViewCompat
import base.stock.R
import base.stock.tools.FontScaleType
import base.stock.tools.FontScaleUtil
import base.stock.tools.L
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.mydialogs.CommonDialogTitle
import java.lang.ref.WeakReference

/**
 * The builder is kept as a property, so every read of the builder's settings goes through it, both
 * during construction and later when show() and the button handlers run.
 */
abstract class BaseCommonDialog(val builder: BaseBuilder<*, *>) :
    Dialog(builder.context) {

    var rootView: ViewGroup
    val scrollView: ScrollView
    val buttons: CommonDialogButton
    val titles: CommonDialogTitle
    val checkBox: CheckBox

    //按钮下方的提示
    val vTipsBlowComBtn: TextView

    /**
     * The order matters: initView must fill the views before measure(), because the measured
     * height decides whether the height cap applies.
     */
    init {
        val inflater =
            BaseBuilder.inflateDialogView(context, R.layout.layout_common_dialog)
        rootView = inflater as ViewGroup
        scrollView = rootView.findViewById(R.id.dialog_common_content_scroll)
        buttons = rootView.findViewById(R.id.dialog_common_button)
        titles = rootView.findViewById(R.id.dialog_common_title)
        checkBox = rootView.findViewById(R.id.dialog_common_checkbox)
        vTipsBlowComBtn = rootView.findViewById(R.id.tips_blow_com_btn)
        val targetWidth: Int
        targetWidth = if (builder.isNormalWidth) {
            ResourceUtil.getDimensionPixelNormal(
                context,
                R.dimen.dialog_normal_width
            )
        } else {
            ResourceUtil.getDimensionPixelNormal(
                context,
                R.dimen.dialog_large_width
            )
        }
        // Upper bound on the window's content height, in pixels. It is compared with the measured
        // height below.
        val maxHeight =
            ResourceUtil.getDimensionPixelNormal(context, R.dimen.dialog_max_height)
        initView(rootView)
        rootView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // A height spec of 0 has UNSPECIFIED mode, so the root reports its full natural height at
        // exactly targetWidth. For example, with a measured 900px and a maxHeight of 600px, the
        // content is set to targetWidth x 600; at 400px it stays WRAP_CONTENT.
        rootView.measure(
            View.MeasureSpec.makeMeasureSpec(targetWidth, View.MeasureSpec.EXACTLY),
            0
        )
        setContentView(
            rootView, if (rootView.measuredHeight > maxHeight) {
                ViewGroup.LayoutParams(targetWidth, maxHeight)
            } else {
                ViewGroup.LayoutParams(
                    targetWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        )
        setCancelable(builder.cancelable)
        // When exit animation is disabled, the window gets a style that only has an enter
        // animation. The null check skips this step when no window is available.
        if (builder.disableExitAnim) {
            //禁用退出动画
            if (window != null) {
                window!!.setWindowAnimations(R.style.dialog_anim_style_only_enter)
            }
        }
    }

    /**
     * 立即消失，不需要消失动画
     */
    fun dismissImmediately() {
        // gone() runs on the root view before dismiss(), so the view is already hidden when the
        // window starts to close.
        rootView.gone()
        dismiss()
    }

    /**
     * Each dialog records itself as the current one when it attaches, so the most recently
     * attached dialog wins.
     */
    override fun onAttachedToWindow() {
        sCurrentDialog = WeakReference(this)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        // The reference is cleared only if it still points to this dialog. Otherwise an older
        // dialog detaching late would wipe the record of a newer one.
        if (this == sCurrentDialog?.get()) {
            sCurrentDialog = null
        }
        super.onDetachedFromWindow()
    }

    /**
     * Reads the checkbox's live state. It is meaningful only when checkBoxText was set, because
     * otherwise the checkbox is hidden.
     */
    val isChecked: Boolean
        get() = checkBox.isChecked

    /**
     * 必须在UI线程中调用
     */
    override fun show() {
        try {
            // The previous dialog is dismissed only when this builder opts in. Without the opt-in,
            // both dialogs can be shown at once.
            val dialog = sCurrentDialog?.get()
            if (dialog != null) {
                if (builder.autoDismissPreviousDialog) {
                    ViewUtil.dismissDialog(dialog)
                    sCurrentDialog = null
                }
            }
            // The thread check runs after any previous dialog has been dismissed. The exception it
            // throws is caught below, so an off-main-thread call returns without showing anything.
            if (Thread.currentThread() !== Looper.getMainLooper().thread) {
                throw RuntimeException("!!!!!非UI线程!!!!!")
            }
            super.show()
        } catch (e: Throwable) {
            L.e(e)
        }
    }

    /**
     * The body is chosen by precedence: non-empty content text first, then customContent, then the
     * item list. When none of them applies, the scroll view keeps its layout-defined visibility.
     */
    private fun initView(rootView: ViewGroup) {
        val vTitle = titles
        // The title block is hidden only when both the title and the subtitle are empty. If either
        // one is set, both setters are called.
        if (TextUtils.isEmpty(builder.title) && TextUtils.isEmpty(builder.subTitle)) {
            titles.gone()
        } else {
            vTitle.setTitle(builder.title)
            vTitle.setSubTitle(builder.subTitle)
        }
        if (!TextUtils.isEmpty(builder.content)) {
            scrollView.visibility = View.VISIBLE
            val contentTextView = rootView.findViewById<TextView>(R.id.dialog_common_content)
            contentTextView.text = builder.content

            //使Html链接的点击生效
            if (builder.content is SpannableString
                || builder.content is SpannableStringBuilder
            ) {
                TextViewUtil.setLinkMovementMethod(contentTextView)
            }
        } else if (builder.customContent != null) {
            scrollView.visibility = View.VISIBLE
            scrollView.removeAllViews()
            scrollView.addView(
                builder.customContent,
                builder.customContent?.layoutParams ?: ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        } else {
            // This branch runs only when customContent is null, so the layout params chosen below
            // always fall back to MATCH_PARENT by WRAP_CONTENT.
            if (builder.itemInfos?.first?.isEmpty() == false) {
                val itemInfos = builder.itemInfos!!.first!!
                val rootView = LinearLayout(rootView.context)
                rootView.orientation = LinearLayout.VERTICAL
                val views: MutableList<View> = ArrayList()
                // One shared listener serves all rows. The clicked view's position in views is the
                // index reported, so tapping the second of three items reports 1.
                val onClickLIS = View.OnClickListener { v ->
                    if (builder.itemInfos != null && builder.itemInfos?.second != null) {
                        builder.itemInfos?.second?.onClick(this@BaseCommonDialog, views.indexOf(v))
                    }
                }
                for (cs in itemInfos) {
                    val vItem =
                        ViewUtil.newInstance(rootView, R.layout.layout_common_dialog_items) as TextView
                    vItem.text = cs
                    vItem.setOnClickListener(onClickLIS)
                    views.add(vItem)
                    rootView.addView(vItem)
                }
                scrollView.visibility = View.VISIBLE
                scrollView.removeAllViews()
                scrollView.addView(
                    rootView, builder.customContent?.layoutParams ?: ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
            }
        }
        // -1 means the alignment is left as the layout sets it. Any other value is written to
        // textAlignment of the text view dialog_common_content, whichever body branch ran.
        if (builder.contentAlignment != -1) {
            val contentTextView = rootView.findViewById<TextView>(R.id.dialog_common_content)
            contentTextView.textAlignment = builder.contentAlignment
        }
        setOnDismissListener(builder.dismissListener)
        val buttons = buttons
        if (builder.isVerticalBtn) {
            buttons.setVerticalMode()
        }
        // The button bar is shown only when at least one of the positive and negative buttons has
        // non-empty text.
        var isVisibility = false
        if (builder.positiveButtonInfo != null && !TextUtils.isEmpty(builder.positiveButtonInfo!!.first)) {
            isVisibility = true
            buttons.setPositiveText(builder.positiveButtonInfo!!.first)
            // true marks this as the positive button, which is the only one whose dismissal can be
            // suppressed by autoDismissWhenPositive.
            setButtonOnClick(
                buttons.positiveButton,
                DialogInterface.BUTTON_POSITIVE,
                builder.positiveButtonInfo!!.second,
                true
            )
        }
        if (builder.negativeButtonInfo != null && !TextUtils.isEmpty(builder.negativeButtonInfo!!.first)) {
            isVisibility = true
            buttons.setNegativeText(builder.negativeButtonInfo!!.first)
            setButtonOnClick(
                buttons.negativeButton,
                DialogInterface.BUTTON_NEGATIVE,
                builder.negativeButtonInfo!!.second,
                false
            )
        }
        // A value of 0 means no override, so the button keeps its layout background.
        if (builder.positiveButtonBg != 0) {
            buttons.positiveButton.setBackgroundResource(builder.positiveButtonBg)
        }
        if (builder.negativeButtonBg != 0) {
            buttons.negativeButton.setBackgroundResource(builder.negativeButtonBg)
            // Clearing the tint list lets the custom negative background show without the default
            // tint.
            ViewCompat.setBackgroundTintList(buttons.negativeButton, null)
        }
        // buttonsBottomMargin is given in dp and converted here. A value of 0 keeps the margin
        // from the layout, and the cast assumes the buttons' parent is a LinearLayout.
        if (builder.buttonsBottomMargin != 0) {
            val params = buttons.layoutParams as LinearLayout.LayoutParams
            params.bottomMargin = DensityUtil.dp2px(builder.buttonsBottomMargin.toFloat())
            buttons.layoutParams = params
        }
        buttons.visibleOrGone(isVisibility)
        // A null checkBoxText becomes an empty string, and the checkbox is shown only when the
        // text is non-empty.
        checkBox.text = (if (builder.checkBoxText == null) "" else builder.checkBoxText)
        checkBox.visibleOrGone(!TextUtils.isEmpty(builder.checkBoxText))
        checkBox.setOnCheckedChangeListener(builder.checkChangeListener)
        // The tip is only ever made visible here. When no tip is set, its visibility stays as the
        // layout defines it.
        if (!TextUtils.isEmpty(builder.tipsBlowComBtn)) {
            vTipsBlowComBtn.text = builder.tipsBlowComBtn
            vTipsBlowComBtn.visibility = View.VISIBLE
        }
    }

    private fun setButtonOnClick(
        btn: View,
        which: Int,
        listener: DialogInterface.OnClickListener?,
        isPositive: Boolean
    ) {
        btn.setOnClickListener { v: View? ->
            buttonClickListenerAction(
                btn,
                which,
                listener,
                isPositive
            )
        }
    }

    /**
     * The listener always runs before any dismissal. The negative button always dismisses
     * afterward, while the positive one dismisses only if autoDismissWhenPositive is true.
     */
    private fun buttonClickListenerAction(
        btn: View,
        which: Int,
        listener: DialogInterface.OnClickListener?,
        isPositive: Boolean
    ) {
        notifyClickListener(listener, which)
        if (isPositive && !builder.autoDismissWhenPositive) {
            return
        }
        dismiss()
    }

    /**
     * Open so that subclasses can change how button clicks are reported. This object is passed to
     * the listener as the DialogInterface.
     */
    protected open fun notifyClickListener(listener: DialogInterface.OnClickListener?, which: Int) {
        listener?.onClick(this, which)
    }

    /**
     * Uses a self-referential generic type: K is the dialog type that build() produces, and T is
     * the concrete builder that each setter returns, so chained calls keep the subclass's methods
     * available.
     */
    abstract class BaseBuilder<K : BaseCommonDialog, T : BaseBuilder<K, T>>(val context: Context) {
        /**
         * TitleButton Container Bottom Margin
         */
        var buttonsBottomMargin = 0
            private set
        var isNormalWidth = true
            private set
        var cancelable = true
            private set
        var autoDismissPreviousDialog = false
            private set

        /**
         * 是否在点击正按钮时dismiss掉dialog
         */
        var autoDismissWhenPositive = true
            private set
        var checkChangeListener: CompoundButton.OnCheckedChangeListener? = null
        var title: CharSequence? = null
            private set
        var subTitle: CharSequence? = null
            private set
        var content: CharSequence? = null
            private set
        var checkBoxText: CharSequence? = null
            private set
        var tipsBlowComBtn: CharSequence? = null
            private set
        /**
         * Holds the button text and its optional click listener. The positive and negative fields
         * are public and can be assigned directly, which bypasses the default text the setters
         * apply.
         */
        var positiveButtonInfo: Pair<CharSequence, DialogInterface.OnClickListener?>? = null
        var negativeButtonInfo: Pair<CharSequence, DialogInterface.OnClickListener?>? = null
        var positiveButtonBg = 0
        var negativeButtonBg = 0
        /**
         * Holds a TextView text-alignment constant; the default -1 means leave unchanged.
         */
        var contentAlignment = -1
        var dismissListener: DialogInterface.OnDismissListener? = null
            private set
        var customContent: View? = null
            private set

        //String有序列表和点击事件
        var itemInfos: Pair<List<CharSequence?>?, DialogInterface.OnClickListener?>? = null
            private set

        //垂直方向上的按钮
        var isVerticalBtn = false
            private set
        var disableExitAnim //dialog退出时是否禁用动画
                = false

        fun setButtonsBottomMargin(buttonsBottomMargin: Int): T {
            this.buttonsBottomMargin = buttonsBottomMargin
            return self
        }

        /**
         * Unchecked cast that is valid only when each subclass passes itself as T.
         */
        private val self: T
            get() = this as T

        fun setBtnVertical(vertical: Boolean): T {
            isVerticalBtn = vertical
            return self
        }

        fun setAutoDismissWhenPositive(autoDismissWhenPositive: Boolean): T {
            this.autoDismissWhenPositive = autoDismissWhenPositive
            return self
        }

        fun setCancelable(cancelable: Boolean): T {
            this.cancelable = cancelable
            return self
        }

        fun setNormalWidth(isNormal: Boolean): T {
            isNormalWidth = isNormal
            return self
        }

        fun setAutoDismissPreviousDialog(isAutoDismiss: Boolean): T {
            autoDismissPreviousDialog = isAutoDismiss
            return self
        }

        fun setTitle(@StringRes id: Int): T {
            title = ResourceUtil.getString(id)
            return self
        }

        fun setTitle(text: CharSequence?): T {
            title = text
            return self
        }

        fun setSubTitle(@StringRes id: Int): T {
            subTitle = ResourceUtil.getString(id)
            return self
        }

        fun setSubTitle(text: CharSequence?): T {
            subTitle = text
            return self
        }

        fun setContent(@StringRes id: Int): T {
            content = ResourceUtil.getString(id)
            return self
        }

        fun setContent(text: CharSequence?): T {
            content = text
            return self
        }

        fun setCheckBoxText(@StringRes id: Int): T {
            checkBoxText = ResourceUtil.getString(id)
            return self
        }

        fun setCheckBoxText(text: CharSequence?): T {
            checkBoxText = text
            return self
        }

        fun setCheckBoxChangeListener(checkChangeListener: CompoundButton.OnCheckedChangeListener?): T {
            this.checkChangeListener = checkChangeListener
            return self
        }

        fun setTipsBlowComBtn(tipsBlowComBtn: CharSequence?): T {
            this.tipsBlowComBtn = tipsBlowComBtn
            return self
        }

        fun setTipsBlowComBtn(@StringRes id: Int): T {
            tipsBlowComBtn = ResourceUtil.getString(id)
            return self
        }

        fun setCustomContent(customContent: View): T {
            this.customContent = customContent
            return self
        }

        /**
         * A null list clears itemInfos entirely, so the listener is dropped as well.
         */
        fun setItems(itemInfos: List<CharSequence?>?, listener: DialogInterface.OnClickListener?): T {
            this.itemInfos = if (itemInfos != null) Pair<List<CharSequence?>?, DialogInterface.OnClickListener?>(
                itemInfos,
                listener
            ) else null
            return self
        }

        fun setOnDismissListener(dismissListener: DialogInterface.OnDismissListener?): T {
            this.dismissListener = dismissListener
            return self
        }

        fun setPositiveButton(buttonText: CharSequence?, okOnClickListener: DialogInterface.OnClickListener?): T {
            // Empty or null text falls back to the common_ok_4 string, which keeps the positive
            // button visible.
            val text = if (TextUtils.isEmpty(buttonText)) {
                ResourceUtil.getString(R.string.common_ok_4)
            } else buttonText!!
            positiveButtonInfo = Pair(text, okOnClickListener)
            return self
        }

        fun setPositiveButton(@StringRes id: Int, okOnClickListener: DialogInterface.OnClickListener?): T {
            // This overload resolves the resource and delegates, so it also gets the empty-text
            // fallback.
            return setPositiveButton(buttonText = ResourceUtil.getString(id), okOnClickListener)
        }

        fun setNegativeButton(buttonText: CharSequence?, cancelOnClickListener: DialogInterface.OnClickListener?): T {
            val text = if (TextUtils.isEmpty(buttonText)) {
                ResourceUtil.getString(R.string.mobile_comm_common_cancel)
            } else buttonText!!
            negativeButtonInfo = Pair(text, cancelOnClickListener)
            return self
        }

        /**
         * Unlike the CharSequence overload, this one stores the resolved string directly, with no
         * fallback for empty text.
         */
        fun setNegativeButton(@StringRes id: Int, cancelOnClickListener: DialogInterface.OnClickListener?): T {
            negativeButtonInfo =
                Pair(ResourceUtil.getString(id), cancelOnClickListener)
            return self
        }

        fun inflate(resId: Int): View {
            return inflateDialogView(context, resId)
        }

        /**
         * Creates a new dialog on every call and shows it, so the rules of show() apply. The
         * dialog is returned even if showing failed.
         */
        fun show(): K {
            val dialog = build()
            dialog.show()
            return dialog
        }

        abstract fun build(): K

        companion object {
            /**
             * Wraps the caller's context in DialogTheme and then passes it through FontScaleUtil
             * with FontScaleType.Normal before inflating. The constructor uses the same path, so
             * both dialog layouts and builder-inflated views are styled alike.
             */
            fun inflateDialogView(context: Context, resId: Int): View {
                val newContext = FontScaleUtil.createContextWithMaxScale(
                    ContextThemeWrapper(
                        context,
                        R.style.DialogTheme
                    ), FontScaleType.Normal
                )
                return ViewUtil.newInstance(newContext, resId)
            }
        }
    }

    /**
     * Returns whichever body initView placed in the scroll view: the layout's own child, the
     * custom view or the item list. It returns null only when the scroll view has no children.
     */
    val contentView: View?
        get() = if (scrollView.childCount > 0) {
            scrollView.getChildAt(0)
        } else null

    companion object {
        @JvmStatic
        var sCurrentDialog: WeakReference<Dialog>? = null

        @JvmStatic
        fun hasVisibleDialog(): Boolean {
            sCurrentDialog?.get()?.let {
                return it.isShowing
            }
            return false
        }
    }
}
