/*
 * Inflates a shared dialog layout into a vertical LinearLayout and fills it from a
 * StockDialogBaseBuilder. Callers pick initBottomSheet or initDialog, which set margins or padding
 * for that mode and then hand off to setBuilder. setBuilder shows only the sections the builder
 * supplies, and checkFirstView removes the top margin of whichever section appears first. Button
 * clicks run the button's onClick and pass its result to the onDismiss callback when autoDismiss
 * is set. Content is added with addView and foundFirst is never reset, so calling an init method a
 * second time adds the content again.
 */
package com.quaroza.kernel.ui

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.visible
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.tigerkernel.R

class StockDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val txtTitle: TextView
    private val txtSubTitle: TextView
    private val txtPositive: TextView
    private val txtNegative: TextView
    private val contentContainer: ViewGroup
    private val contentContainerNoScroll: ViewGroup
    private val checkBoxRemind: View
    private val checkBoxRemindCheck: CheckBox
    private val checkBoxRemindTv: TextView

    /**
     * Set by the first checkFirstView call, so only one section per view ever gets its top margin
     * removed.
     */
    private var foundFirst = false

    init {
        orientation = VERTICAL
        // Inflating with this as root attaches the layout's children here, which the findViewById
        // calls below depend on.
        LinearLayout.inflate(context, R.layout.dialog_common_bottom_sheet, this)
        txtTitle = findViewById(R.id.txt_title)
        txtSubTitle = findViewById(R.id.txt_sub_title)
        txtPositive = findViewById(R.id.txt_positive)
        txtNegative = findViewById(R.id.txt_negative)
        contentContainer = findViewById(R.id.content_container)
        contentContainerNoScroll = findViewById(R.id.content_container_no_scroll)
        checkBoxRemind = findViewById(R.id.checkbox_remind)
        checkBoxRemindCheck = findViewById(R.id.checkbox_remind_check)
        checkBoxRemindTv = findViewById(R.id.checkbox_remind_text)
    }

    /**
     * 初始化BottomSheet
     */
    fun <T> initBottomSheet(
        builder: StockDialogBaseBuilder<T, *>,
        onDismiss: (T?) -> Unit
    ) {
        // -1 is MATCH_PARENT, so the sheet fills its parent in both directions, inset by 24dp at
        // the top and 40dp at the bottom.
        layoutParams = MarginLayoutParams(-1, -1).apply {
            topMargin = DensityUtil.dp2px(24f)
            bottomMargin = DensityUtil.dp2px(40f)
        }
        (txtPositive.layoutParams as MarginLayoutParams).apply {
            topMargin = DensityUtil.dp2px(32f)
        }
        setBuilder(builder, onDismiss)
    }

    /**
     * 初始化Dialog
     */
    fun <T> initDialog(
        builder: StockDialogBaseBuilder<T, *>,
        onDismiss: (T?) -> Unit
    ) {
        // A ColorDrawable built with no arguments has colour 0, which is fully transparent.
        background = ColorDrawable()
        // A plain Negative button gets 15dp of bottom padding; NegativeRectangle or no negative
        // button gets 24dp.
        val padding = if (builder.negativeButton?.type == StockDialogButtonType.Negative) {
            DensityUtil.dp2px(15f)
        } else {
            DensityUtil.dp2px(24f)
        }

        setPadding(0, DensityUtil.dp2px(24f), 0, padding)
        (txtPositive.layoutParams as MarginLayoutParams).apply {
            topMargin = DensityUtil.dp2px(24f)
        }
        setBuilder(builder, onDismiss)
    }

    /**
     * 处理Builder参数
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> setBuilder(
        builder: StockDialogBaseBuilder<T, *>,
        onDismiss: (T?) -> Unit
    ) {
        // TextUtils.isEmpty treats null and "" alike, so the title stays hidden unless it has
        // text.
        if (!TextUtils.isEmpty(builder.title)) {
            txtTitle.text = builder.title
            builder.titleColor?.let {
                txtTitle.setTextColor(it)
            }
            txtTitle.visible()
            checkFirstView(txtTitle)
        }
        if (!TextUtils.isEmpty(builder.subTitle)) {
            txtSubTitle.text = builder.subTitle
            txtSubTitle.visible()
            // LinkMovementMethod makes clickable spans in the subtitle respond to taps.
            txtSubTitle.movementMethod = LinkMovementMethod.getInstance()
            checkFirstView(txtSubTitle)
        }

        // Text content takes precedence: when content is non-empty, contentView is ignored even if
        // it is set.
        if (!TextUtils.isEmpty(builder.content)) {
            contentContainer.visible()
            val layout =
                ViewUtil.newInstance(context, contentContainer, R.layout.dialog_common_content_text)
            val textView = layout as TextView
            contentContainer.addView(textView)
            textView.movementMethod = LinkMovementMethod.getInstance()
            textView.text = builder.content
            checkFirstView(contentContainer)
        } else if (builder.contentView != null) {
            contentContainer.visible()
            contentContainer.addView(builder.contentView)
            checkFirstView(contentContainer)
        }

        // The non-scrolling container is independent and can appear alongside either kind of
        // scrolling content.
        if (builder.contentViewNoScroll != null) {
            contentContainerNoScroll.visible()
            contentContainerNoScroll.addView(builder.contentViewNoScroll)
            checkFirstView(contentContainerNoScroll)
        }

        builder.positiveButton?.let { button ->
            txtPositive.visible()
            txtPositive.text = button.text
            txtPositive.setOnClickListener {
                // The value is null when there is no onClick; without autoDismiss, the click only
                // runs the callback and nothing is dismissed here.
                val model = button.onClick?.let { it() } as? T
                if (builder.autoDismiss) {
                    onDismiss.invoke(model)
                }
            }
            initButtonController(txtPositive, button.controller)
        }

        builder.negativeButton?.let { button ->
            txtNegative.apply {
                // NegativeRectangle gets a fixed 44dp height and a rectangle background; every
                // other type only gets 6dp of top padding.
                if (button.type == StockDialogButtonType.NegativeRectangle) {
                    layoutParams.height = DensityUtil.dp2px(44f)
                    background =
                        ResourceUtil.getDrawable(context, R.drawable.btn_dialog_cancel_rectangle)
                } else {
                    setPadding(0, DensityUtil.dp2px(6f), 0, 0)
                }
            }
            txtNegative.visible()
            txtNegative.text = button.text
            txtNegative.setOnClickListener {
                val model = button.onClick?.let { it() } as? T
                if (builder.autoDismiss) {
                    onDismiss.invoke(model)
                }
            }
            initButtonController(txtNegative, button.controller)
        }

        // The listener is attached after isChecked is set, so the initial state does not trigger
        // onChecked.
        builder.disableRemindInfo?.let { info ->
            checkBoxRemind.visible()
            checkBoxRemindTv.text = info.text
            checkBoxRemindCheck.isChecked = info.isChecked
            checkBoxRemindCheck.setOnCheckedChangeListener { _, isChecked ->
                info.onChecked?.invoke(isChecked)
            }
        }
    }

    /**
     * 绑定Button属性
     */
    private fun initButtonController(view: TextView, controller: StockDialogButtonController?) {
        // With no controller, the button keeps the enabled state it had when inflated.
        if (controller == null) return
        view.isEnabled = controller.enable
        // These lambdas capture the view, so the caller can later read or toggle this button's
        // enabled state through the controller.
        controller.fnGetEnableState = { view.isEnabled }
        controller.fnSetEnableState = { view.isEnabled = it }
    }

    /**
     * 取消第一个View的MarginTop属性
     */
    private fun checkFirstView(v: View) {
        // The order of calls in setBuilder (title, subtitle, content, non-scrolling content)
        // decides which section wins; for example, with no title but a subtitle, the subtitle
        // loses its margin.
        if (foundFirst) return
        foundFirst = true
        (v.layoutParams as MarginLayoutParams).topMargin = 0
        // The margin is changed on the existing params object, so a layout pass has to be
        // requested to apply it.
        v.requestLayout()
    }

    /**
     * Reflects the initial info.isChecked and any later taps by the user.
     */
    fun isDisableRemindChecked(): Boolean {
        return checkBoxRemindCheck.isChecked
    }
}
