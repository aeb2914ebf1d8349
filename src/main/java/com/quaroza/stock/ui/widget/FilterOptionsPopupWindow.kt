/*
 * A full-screen popup that lists string options in a rounded panel that slides down just below an
 * anchor view, marking the entry at selIdx with a tick and a bold font. Tapping outside the panel
 * closes it. Tapping a different row updates selIdx, redraws the list and closes the popup 250 ms
 * later. selIdx and the dismissing flag are shared by the row click handler and the dismiss
 * listener, which passes the final selIdx to chooseListener on every dismiss, including when
 * nothing changed.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.PopupWindow

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.ResourceUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.quickLazy
import base.stock.tools.visibleOrGone

import com.quaroza.common.ui.R
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.utils.UIUtils

class FilterOptionsPopupWindow(
    private val context: Context,
    private val list: List<String>,
    private var selIdx: Int,
    private val textFormat: ((String) -> String)? = null,
    private val chooseListener: ((Int) -> Unit)? = null,
) : PopupWindow(
    LayoutInflater.from(context)
        .inflate(R.layout.view_filter_options_popup_window, null),
    -1,
    -1) {

    /**
     * These lazy lookups search contentView, which the PopupWindow constructor already holds from
     * the layout inflated in the superclass arguments.
     */
    private val recyclerView by quickLazy {
        contentView.findViewById<RecyclerView>(R.id.status_list)
    }
    private var adapter: ListAdapter = ListAdapter()
    private val container by quickLazy { contentView.findViewById<View>(R.id.container) }
    private val mainContainer by quickLazy { contentView.findViewById<View>(R.id.main_container) }

    init {
        isFocusable = true
        isTouchable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        mainContainer.background = RoundedRectColorDrawable(
            ResourceUtil.getColorFromTheme(mainContainer.context, R.attr.colorA1),
            DensityUtil.dp2px(8f))
        // The panel consumes every touch, so taps on it that miss a row never reach the
        // contentView click listener that would close the popup.
        mainContainer.setOnTouchListener { _, _ -> true }
        contentView.setOnClickListener {
            dismiss()
        }
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        // Reset dismissing here so the popup accepts row taps again if it is shown a second time.
        setOnDismissListener {
            chooseListener?.invoke(selIdx)
            dismissing = false
        }
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        // The panel slides from one full panel height above its final position down to that
        // position; animationStyle 0 turns off the window's own transition so only this animation
        // runs.
        val translate = TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0f)
        translate.duration = 200
        mainContainer.animation = translate
        animationStyle = 0
        val loc = IntArray(2)
        anchor.getLocationOnScreen(loc)
        // The top padding puts the panel at the anchor's bottom edge. For example, an anchor at
        // screen y 300, 100 high, with top 40, and a 60 px status bar gives 300 + 100 - 40 - 60 =
        // 300 px.
        container.setPadding(0, loc[1] + anchor.height - anchor.top - AndroidUtil.getStatusBarHeight(), 0, 0)
        // Rebinding refreshes the tick and font from the current selIdx before the popup becomes
        // visible.
        adapter.notifyDataSetChanged()
        super.showAsDropDown(anchor, xoff, yoff, gravity)
    }

    inner class ListAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater
                .from(parent.context)
                .inflate(R.layout.list_item_filter_options_popup, parent, false))
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The last row is flagged so that its divider is hidden.
            holder.bind(list[position], position, position == itemCount - 1)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val container by quickLazy { itemView.findViewById<View>(R.id.container) }
        private val option by quickLazy { itemView.findViewById<AppCompatTextView>(R.id.option) }
        private val dividerLine by quickLazy { itemView.findViewById<View>(R.id.divider_line) }
        private val icTick by quickLazy { itemView.findViewById<View>(R.id.ic_tick) }

        init {
            // Only the pressed state gets a color, so the row has no background when it is not
            // pressed.
            val stateDrawable = StateListDrawable()
            stateDrawable.addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(ResourceUtil.getColorFromTheme(context, R.attr.colorA2)))
            container.background = stateDrawable
        }

        fun bind(data: String, position: Int, isLast: Boolean) {
            val text = textFormat?.invoke(data) ?: data
            option.text = text
            val isCurr = position == selIdx
            option.typeface = if (isCurr) ResourceUtil.getMediumFont(context) else ResourceUtil.getDefaultFont(context)
            UIUtils.setFakeBoldText(option, isCurr)

            dividerLine.visibleOrGone(!isLast)
            icTick.visibleOrGone(isCurr)
            container.setOnClickListener {
                // Tapping the row that is already selected does nothing. dismissing also ignores
                // further taps during the 250 ms before the delayed dismiss, so a quick second tap
                // cannot change selIdx again.
                if (!dismissing && selIdx != position) {
                    selIdx = position
                    adapter.notifyDataSetChanged()
                    dismissing = true  // 防抖
                    it.postDelayed({dismiss()}, 250)
                }
            }
        }

    }

    /**
     * This flag is set by the row click handler and cleared by the dismiss listener.
     */
    private var dismissing = false

}
