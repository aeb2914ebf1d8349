/*
 * Builds a bottom-sheet dialog from one drawer layout, configured entirely by a builder that
 * subclasses supply. The constructor reads the builder once. It fills in the title, subtitle,
 * buttons and checkbox, then picks one body: a caller view, plain text or a single-choice list.
 * Every setContentView override puts its view inside vLayoutContent and hands drawerView to the
 * superclass, so the drawer frame always surrounds the body. Button clicks call the caller's
 * listener first and then dismiss, unless the button is the positive one and the builder turned
 * auto-dismiss off.
 */
package com.quaroza.stock.ui.dialogs

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.AndroidUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.widget.SimpleViewHolder
import com.google.android.material.bottomsheet.CustomBottomSheetDialog
import com.quaroza.common.ui.R
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.divider.HorizontalDividerDecoration

/**
 * Init calls the overridable setContentView and hands this to listeners. An override of
 * setContentView in a subclass therefore runs before that subclass's own properties are
 * initialized.
 */
@Suppress("LeakingThis")
abstract class BaseDrawerDialog(
    val builder: BaseBuilder<*, *>
) : CustomBottomSheetDialog(builder.context) {
    /**
     * Property initializers run in declaration order before init, so drawerView and every lookup
     * below it are ready when init runs.
     */
    private val drawerView: View = ViewUtil.newInstance(builder.context, R.layout.dialog_drawer)
    private val vAbHolder: View = drawerView.findViewById(R.id.ab_holder)
    private val vLayoutContent: ViewGroup = drawerView.findViewById(R.id.layout_content)
    private val vTitle: TextView = drawerView.findViewById(R.id.title)
    private val vSubTitle: TextView = drawerView.findViewById(R.id.sub_title)
    private val vDivider: View = drawerView.findViewById(R.id.divider)
    private val vLayoutBtn: View = drawerView.findViewById(R.id.layout_btn)
    /**
     * Public, unlike the other views, so code outside this class can reach the positive button.
     */
    val vOK: TextView = drawerView.findViewById(R.id.ok)
    private val vNeutral: TextView = drawerView.findViewById(R.id.neutral)
    private val vCancel: TextView = drawerView.findViewById(R.id.cancel)
    private val vCheckBox: CheckBox = drawerView.findViewById(R.id.checkbox)

    /**
     * The builder is read only here, so changing it after the dialog is built has no effect on
     * that dialog.
     */
    init {
        // Calls dismiss() directly, so tapping this area closes the dialog even when
        // builder.cancelable is false.
        vAbHolder.setOnClickListener {
            dismiss()
        }

        // An empty title is treated like null and hides the view.
        if (builder.title.isNullOrEmpty()) {
            vTitle.gone()
        } else {
            vTitle.visible()
            vTitle.text = builder.title
        }
        if (builder.subTitle.isNullOrEmpty()) {
            vSubTitle.gone()
        } else {
            vSubTitle.visible()
            vSubTitle.text = builder.subTitle
        }

        // Gravity is applied to both views, including a hidden one.
        vTitle.gravity = builder.titleGravity
        vSubTitle.gravity = builder.titleGravity

        // The body is chosen by priority: contentView, then non-empty content text, then a
        // non-empty item list. For example, setting both content "abc" and items shows only the
        // text. If none is set, v is null.
        val v: View? = if (builder.contentView != null) {
            builder.contentView
        } else if (builder.content?.isNotEmpty() == true) {
            TextView(drawerView.context).apply {
                val padding = ResourceUtil.getDimension(R.dimen.padding_global_horizontal).toInt()
                // Horizontal padding is used on the left, right and bottom, and the smaller dp_5
                // on top.
                setPadding(
                    padding,
                    ResourceUtil.getDimension(R.dimen.dp_5).toInt(),
                    padding,
                    padding
                )
                setTextColor(
                    ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary)
                )
                textSize = 16f
                text = builder.content ?: ""
            }
        } else if (builder.itemInfos?.first?.isNotEmpty() == true) {
            // 列表选项
            RecyclerView(drawerView.context).apply {
                overScrollMode = View.OVER_SCROLL_NEVER
                layoutManager = LinearLayoutManager(context)
                addItemDecoration(
                    HorizontalDividerDecoration.Builder(context)
                        .margin(DensityUtil.dp2px(15f))
                        .size(DensityUtil.dp2px(0.5f))
                        .color(ResourceUtil.getColorFromTheme(context, R.attr.listDividerColor))
                        .build()
                )
                // Single-choice adapter. positionSelected starts at -1, so no row is checked until
                // one is tapped.
                adapter = object : RecyclerArrayAdapter<CharSequence, SimpleViewHolder>() {
                    var positionSelected = -1

                    override fun onCreateViewHolder(
                        parent: ViewGroup,
                        viewType: Int
                    ): SimpleViewHolder {
                        return SimpleViewHolder(
                            ViewUtil.newInstance(parent, R.layout.list_item_drawer_dialog)
                        )
                    }

                    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
                        val vText = holder.itemView.findViewById<TextView>(R.id.text)
                        val vCheck = holder.itemView.findViewById<ImageView>(R.id.check)

                        vText.text = get(position)
                        // Only the tapped row gets the selected state on its check icon.
                        vCheck.isSelected = (position == positionSelected)

                        // The lambda captures the position it was bound with. notifyDataSetChanged
                        // rebinds every row, which clears the check on the previously chosen row.
                        // The callback gets this dialog and the index, and the dialog stays open.
                        holder.itemView.setOnClickListener {
                            positionSelected = position
                            notifyDataSetChanged()
                            // 执行回调，不自动消失
                            builder.itemInfos?.second?.onClick(this@BaseDrawerDialog, position)
                        }
                    }
                }.apply {
                    setData(builder.itemInfos?.first)
                }
            }
        } else {
            null
        }

        // Wrap non-scrolling content so it can scroll
        val finalView: View? = if (v != null && builder.scrollable && v !is ScrollView && v !is NestedScrollView && v !is RecyclerView) {
            NestedScrollView(drawerView.context).apply {
                addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        } else {
            v
        }

        vDivider.visibleOrGone(builder.showDivider)

        val positiveInfo = builder.positiveButtonInfo
        // A button shows only when its label is non-empty. Because the builder setters replace
        // null or empty text with a default string, any button that was set shows, and only unset
        // buttons stay hidden.
        if (positiveInfo?.first.isNullOrEmpty()) {
            vOK.gone()
        } else {
            vOK.visible()
            vOK.text = positiveInfo?.first
            // Only the positive button passes true, which makes autoDismissWhenPositive apply to
            // it.
            setButtonOnClick(vOK, DialogInterface.BUTTON_POSITIVE, positiveInfo?.second, true)
        }

        val neutralInfo = builder.neutralButtonInfo
        if (neutralInfo?.first.isNullOrEmpty()) {
            vNeutral.gone()
        } else {
            vNeutral.visible()
            vNeutral.text = neutralInfo?.first
            setButtonOnClick(vNeutral, DialogInterface.BUTTON_NEUTRAL, neutralInfo?.second, false)
        }

        val negativeInfo = builder.negativeButtonInfo
        if (negativeInfo?.first.isNullOrEmpty()) {
            vCancel.gone()
        } else {
            vCancel.visible()
            vCancel.text = negativeInfo?.first
            setButtonOnClick(vCancel, DialogInterface.BUTTON_NEGATIVE, negativeInfo?.second, false)
        }
        // The whole button row is hidden when none of the three buttons has a label.
        vLayoutBtn.visibleOrGone(positiveInfo?.first?.isNotEmpty() == true || neutralInfo?.first?.isNotEmpty() == true || negativeInfo?.first?.isNotEmpty() == true)

        vCheckBox.text = builder.checkBoxText
        // The listener is attached even when the checkbox ends up hidden.
        vCheckBox.setOnCheckedChangeListener(builder.checkChangeListener)
        vCheckBox.visibleOrGone(builder.checkBoxText?.isNotEmpty() == true)

        // Goes through the override below, which wraps the body in the drawer. When finalView is
        // null, setContentView is not called from init.
        finalView?.apply {
            setContentView(this)
        }

        // Setting the collapsed peek height to the screen height makes the sheet open showing its
        // full content instead of a partial peek.
        behavior.peekHeight = AndroidUtil.getScreenHeight()
        // One flag controls both back-key cancel and outside-touch cancel.
        setCancelable(builder.cancelable)
        setCanceledOnTouchOutside(builder.cancelable)
        setOnDismissListener(builder.dismissListener)
    }

    /**
     * All three overrides go through wrapInDrawer, so the superclass always receives drawerView
     * and never the bare body.
     */
    override fun setContentView(layoutResId: Int) {
        super.setContentView(wrapInDrawer(layoutResId, null, null))
    }

    override fun setContentView(view: View) {
        super.setContentView(wrapInDrawer(0, view, null))
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        super.setContentView(wrapInDrawer(0, view, params))
    }

    /**
     * The resource id is used only when no view is given. Any new body replaces the previous one,
     * and it defaults to MATCH_PARENT width and WRAP_CONTENT height. With id 0 and a null view,
     * the content area is left unchanged. The same drawerView is returned on every call.
     */
    private fun wrapInDrawer(
        layoutResId: Int,
        view: View?,
        params: ViewGroup.LayoutParams?
    ): View {
        val v = if (layoutResId != 0 && view == null) {
            ViewUtil.newInstance(vLayoutContent, layoutResId)
        } else {
            view
        }
        if (v != null) {
            vLayoutContent.removeAllViews()
            vLayoutContent.addView(v, params ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        return drawerView
    }

    private fun setButtonOnClick(btn: View, which: Int, listener: DialogInterface.OnClickListener?, isPositive: Boolean = false) {
        btn.setOnClickListener {
            buttonClickListenerAction(btn, which, listener, isPositive)
        }
    }

    /**
     * The listener always runs before the dismiss decision. The neutral and negative buttons
     * always dismiss. The positive button stays open only when autoDismissWhenPositive is false.
     */
    private fun buttonClickListenerAction(btn: View, which: Int, listener: DialogInterface.OnClickListener?, isPositive: Boolean = false) {
        notifyClickListener(listener, which)
        // 右侧按钮配置不自动消失
        if (isPositive && !builder.autoDismissWhenPositive) {
            return
        }
        dismiss()
    }

    /**
     * Subclasses can override this to change how button clicks are delivered. A listener that is
     * null is skipped.
     */
    protected open fun notifyClickListener(listener: DialogInterface.OnClickListener?, which: Int) {
        listener?.onClick(this, which)
    }

    /**
     * T is the concrete builder type, so each setter returns that subclass type and chained calls
     * keep its extra methods. K is the dialog type that build produces.
     */
    abstract class BaseBuilder<K : BaseDrawerDialog, T : BaseBuilder<K, T>>(
        val context: Context
    ) {
        internal var title: CharSequence? = null
        internal var subTitle: CharSequence? = null
        /**
         * The defaults below apply when a setter is never called: centered title, scrolling
         * enabled, no divider, auto-dismiss on positive, cancelable.
         */
        internal var titleGravity: Int = Gravity.CENTER
        internal var scrollable = true
        internal var content: CharSequence? = null
        internal var contentView: View? = null
        /**
         * Holds the item labels paired with the listener that receives the tapped index.
         */
        internal var itemInfos: Pair<List<CharSequence>, DialogInterface.OnClickListener?>? = null
        internal var showDivider = false

        internal var positiveButtonInfo: Pair<CharSequence, DialogInterface.OnClickListener?>? = null
        internal var neutralButtonInfo: Pair<CharSequence, DialogInterface.OnClickListener?>? = null
        internal var negativeButtonInfo: Pair<CharSequence, DialogInterface.OnClickListener?>? = null

        internal var checkBoxText: CharSequence? = null
        internal var checkChangeListener: CompoundButton.OnCheckedChangeListener? = null

        internal var autoDismissWhenPositive: Boolean = true
        internal var cancelable: Boolean = true
        internal var dismissListener: DialogInterface.OnDismissListener? = null

        @Suppress("UNCHECKED_CAST")
        private fun self(): T = this as T

        fun setTitle(title: CharSequence?): T {
            this.title = title
            return self()
        }

        fun setSubTitle(subTitle: CharSequence?): T {
            this.subTitle = subTitle
            return self()
        }

        fun setTitleGravity(gravity: Int): T {
            this.titleGravity = gravity
            return self()
        }

        fun setScrollable(scrollable: Boolean): T {
            this.scrollable = scrollable
            return self()
        }

        fun setContent(content: CharSequence?): T {
            this.content = content
            return self()
        }

        fun setContentView(contentView: View?): T {
            this.contentView = contentView
            return self()
        }

        /**
         * Passing null items clears any earlier list. The listener is kept only together with a
         * list.
         */
        fun setItems(items: List<CharSequence>?, listener: DialogInterface.OnClickListener?): T {
            if (items != null) {
                this.itemInfos = items to listener
            } else {
                this.itemInfos = null
            }
            return self()
        }

        fun setShowDivider(showDivider: Boolean): T {
            this.showDivider = showDivider
            return self()
        }

        fun setPositiveButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): T {
            // Null or empty text falls back to a default label, so calling this always produces a
            // visible button.
            this.positiveButtonInfo = (if (text.isNullOrEmpty()) ResourceUtil.getString(R.string.common_ok_4) else text) to listener
            return self()
        }

        fun setNeutralButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): T {
            this.neutralButtonInfo = (if (text.isNullOrEmpty()) ResourceUtil.getString(R.string.common_neutral) else text) to listener
            return self()
        }

        fun setNegativeButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): T {
            this.negativeButtonInfo = (if (text.isNullOrEmpty()) ResourceUtil.getString(R.string.mobile_comm_common_cancel) else text) to listener
            return self()
        }

        /**
         * Empty or null text keeps the checkbox hidden. The listener is still stored.
         */
        fun setCheckBox(text: CharSequence?, listener: CompoundButton.OnCheckedChangeListener?): T {
            this.checkBoxText = text
            this.checkChangeListener = listener
            return self()
        }

        fun setAutoDismissWhenPositive(autoDismissWhenPositive: Boolean): T {
            this.autoDismissWhenPositive = autoDismissWhenPositive
            return self()
        }

        fun setCancelable(cancelable: Boolean): T {
            this.cancelable = cancelable
            return self()
        }

        fun setOnDismissListener(listener: DialogInterface.OnDismissListener?): T {
            this.dismissListener = listener
            return self()
        }

        abstract fun build(): K

        /**
         * Inside apply, show() resolves to the dialog's own show because the apply receiver is
         * searched before the builder. The built dialog is then returned.
         */
        fun show(): K = build().apply { show() }
    }
}
