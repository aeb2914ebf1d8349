/*
 * Shows a bottom-anchored dialog with settings, lock, tutorial and cancel entries. Every tap goes
 * through onClick, which hands the tapped view's id to a single listener. The lock entry reads its
 * starting state from QuotePrefs, and on each tap it flips its icon's selected state and its label
 * before reporting. The dialog itself never writes the preference and never dismisses itself; both
 * are left to the listener.
 */
package com.quaroza.option.ui.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.view.ViewUtil

import com.quaroza.quote.QuotePrefs
import com.quaroza.stockdetail.R

class OptionTabMoreItemView(context: Context) : Dialog(context), View.OnClickListener {
    /**
     * This stays null until it is set, so earlier taps only toggle the lock entry's own state.
     */
    private var onMoreItemClickListener: OnMoreItemClickListener? = null
    private val contentView = ViewUtil.newInstance(context,R.layout.layout_option_more_tab_item) as ViewGroup
    private val settingOptionItemView by lazyFind<OptionTabItemView>(R.id.op_tab_setting)
    private val lockOptionItemView by lazyFind<OptionTabItemView>(R.id.op_tab_lock)
    private val tourialOptionItemView by lazyFind<OptionTabItemView>(R.id.op_tab_tourial)
    private val tvCancel by lazyFind<TextView>(R.id.tv_cancel)

    interface OnMoreItemClickListener {
        fun onMoreItemClickListener(id: Int, isSelect: Boolean)
    }

    init {
        setContentView(contentView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        settingOptionItemView.setOnClickListener(this)
        lockOptionItemView.setOnClickListener(this)
        tourialOptionItemView.setOnClickListener(this)
        tvCancel.setOnClickListener(this)
        tvCancel.text = ResourceUtil.getString(R.string.mobile_comm_common_cancel)
        // Back presses and taps outside the dialog dismiss it.
        super.setCancelable(true)
        if (getWindow() != null) {
            getWindow()!!.setWindowAnimations(R.style.bottom_dialog_anim_style)
        }

        var settingDrawable =  ResourceUtil.getDrawableFromTheme(context,
                R.attr.option_chain_more_setting_bottom_icon)
        var settingText = ResourceUtil.getString(R.string.common_settings)
        settingOptionItemView.updateUI(settingDrawable, settingText)
        var lockDrawable = ResourceUtil.getDrawableFromTheme(context,
                R.attr.option_chain_more_lock_bottom_icon)

        val isScrollable = QuotePrefs.isOptionChainScrollable()
        // A selected lock icon means the chain is not scrollable, and the label then offers the
        // opposite action ("unlock").
        var lockText = ResourceUtil.getString(if (!isScrollable) R.string.common_unlock_ else R.string.common_lock )
        lockOptionItemView.updateUI(lockDrawable, lockText)
        lockOptionItemView.ivIcon.isSelected = !isScrollable
        var tourDrawable = ResourceUtil.getDrawableFromTheme(context,
                R.attr.option_chain_more_tour_bottom_icon)
        val tourText = ResourceUtil.getString(R.string.common_tutorials)
        tourialOptionItemView.updateUI(tourDrawable, tourText)
    }

    /**
     * This takes a View visibility constant such as VISIBLE or GONE.
     */
    fun setTourVisible(visible:Int) {
        tourialOptionItemView.visibility = visible
    }

    override fun show() {
        // It fetches the window attributes, pins the window full-width to the bottom edge and
        // reuses the content view's background, all before super.show(). If there is no window,
        // every step is skipped.
        val lp = window?.attributes
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp?.gravity = Gravity.BOTTOM
        window?.setBackgroundDrawable(contentView.background)
        window?.attributes = lp
        super.show()
    }

    fun setOnMoreItemClickListener(onMoreItemClickListener: OnMoreItemClickListener) {
        this.onMoreItemClickListener = onMoreItemClickListener
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Cancel only reports its id to the listener.
            R.id.tv_cancel -> this.onMoreItemClickListener?.onMoreItemClickListener(R.id.tv_cancel, false)
            R.id.op_tab_setting -> this.onMoreItemClickListener?.onMoreItemClickListener(R.id.op_tab_setting, false)
            R.id.op_tab_lock -> {
                // For example, if the chain is scrollable the icon starts unselected and labelled
                // "lock". A tap selects it, relabels it "unlock" and reports isSelect=false,
                // meaning it is no longer scrollable.
                lockOptionItemView.ivIcon.isSelected = !lockOptionItemView.ivIcon.isSelected
                if (lockOptionItemView.ivIcon.isSelected) {
                    lockOptionItemView.setText(R.string.common_unlock_)
                } else {
                    lockOptionItemView.setText(R.string.common_lock)
                }
                this.onMoreItemClickListener?.onMoreItemClickListener(R.id.op_tab_lock,
                        !lockOptionItemView.ivIcon.isSelected())
            }
            R.id.op_tab_tourial -> this.onMoreItemClickListener?.onMoreItemClickListener(R.id.op_tab_tourial, false)
        }
    }
}
