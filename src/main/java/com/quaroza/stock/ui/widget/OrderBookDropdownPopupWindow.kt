/*
 * Shows a dropdown list of ItemData rows, marks one row as selected, and opens above or below an
 * anchor view depending on which side has more screen space. newAdapter builds the private Adapter
 * and gives it the window's buttonListener. The Adapter creates a ViewHolder for each row, binds
 * it, and marks the row at indexSelected. A row whose tag is StockOrderBookPermissionData may show
 * an underlined upgrade button, and a click on it passes the tag's url to buttonListener. A click
 * on the row itself goes to the list listener with the row and its position.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import com.quaroza.common.ui.R
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.account.AccountPermission
import com.quaroza.kernel.data.quote.StockOrderBookPermissionData
import com.quaroza.kernel.oauth.AccountKernelModel

class OrderBookDropdownPopupWindow<T>(context: Context, val buttonListener: OnClickButtonListener? = null) :
    BaseDropdownPopupWindow<OrderBookDropdownPopupWindow.ItemData>(context) {

    /**
     * Receives the url from a row's upgrade button; a null url arrives as an empty string.
     */
    interface OnClickButtonListener {
        fun onClick(url: String)
    }

    /**
     * One dropdown row: text is shown as-is, url is optional, and only a
     * StockOrderBookPermissionData tag lets the row show an upgrade button.
     */
    data class ItemData @JvmOverloads constructor(
        val url: String?,
        val text: String = "",
        val tag: Any? = null
    ) {
        var red = false

        /**
         * Builds a row with a null url, for callers that only have text and a tag.
         */
        constructor(text: String, tag: Any) : this(null, text, tag)
    }

    private class ViewHolder(
        view: View,
        val listener: ((ItemData, Int) -> Unit)?,
        val buttonListener: OnClickButtonListener?
    ) :
        RecyclerView.ViewHolder(view) {
        private val textView: TextView = itemView.findViewById(R.id.item_text)
        /**
         * Saved from the inflated layout so setSelect can switch back after the medium font was
         * applied.
         */
        private val defaultTypeface = textView.typeface
        private val buttonView: TextView = itemView.findViewById(R.id.item_button)

        init {
            buttonView.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        }

        fun onBind(data: ItemData, position: Int) {
            if (!TextUtils.isEmpty(data.text)) {
                textView.text = data.text
            } else {
                textView.text = ""
            }
            // Every branch that does not show the button hides it, because holders are recycled
            // and would otherwise keep a button from an earlier row.
            if (data.tag is StockOrderBookPermissionData) {
                if (!KernelService.getAndroidService().isTradeUp) { //交易线用户不显示权限按钮
                    // && binds tighter than ||, so the button shows in two cases: a US_STOCK_QUOTE
                    // tag that is not permissionLimited for a user who is not US Lv1-plus, or any
                    // AU_STOCK_QUOTE_LV0 tag without those other checks.
                    if (!AccountKernelModel.isUsQuoteLv1Plus() && //只有非Lv1用户才会有权限按钮显示
                        !data.tag.permissionLimited &&
                        data.tag.permissionLevel == AccountPermission.US_STOCK_QUOTE
                        || data.tag.permissionLevel == AccountPermission.AU_STOCK_QUOTE_LV0
                    ) {
                        // US_STOCK_QUOTE rows get the NBBO upgrade text; the AU level-zero case
                        // gets the other string.
                        buttonView.text = ResourceUtil.getString(
                            if (data.tag.permissionLevel == AccountPermission.US_STOCK_QUOTE)
                                R.string.common_upgrade_to_nbbo
                            else
                                R.string.common_upgrade_to_level_
                        )
                        buttonView.visible()
                        buttonView.setOnClickListener {
                            buttonListener?.onClick(data.tag.url ?: "")
                        }
                    } else {
                        buttonView.gone()
                    }
                } else {
                    buttonView.gone()
                }
            } else {
                buttonView.gone()
            }
            // position is captured at bind time, so the listener gets the index the row had when
            // it was last bound.
            itemView.setOnClickListener {
                listener?.invoke(data, position)
            }
        }

        /**
         * Called after onBind on every bind, so a recycled holder also drops a stale selected
         * state and font.
         */
        fun setSelect(isSelect: Boolean) {
            itemView.isSelected = isSelect
            if (isSelect) {
                textView.typeface = ResourceUtil.getMediumFont(textView.context)
            } else {
                textView.typeface = defaultTypeface
            }
        }
    }

    private class Adapter(
        list: List<ItemData>,
        listener: ((ItemData, Int) -> Unit)?,
        indexSelected: Int
    ) : BaseDropdownAdapter<ItemData, ViewHolder>(list, listener, indexSelected) {

        /**
         * Read in onCreateViewHolder, so it has to be set before the first holder is created;
         * newAdapter sets it right after construction.
         */
        var buttonListener: OnClickButtonListener? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = ViewUtil.newInstance(parent, R.layout.layout_stock_order_book_pop_window_item)
            return ViewHolder(view, listener, buttonListener)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            viewHolder.onBind(list[position], position)
            viewHolder.setSelect(position == indexSelected)
        }
    }

    override fun newAdapter(
        list: List<ItemData>,
        listener: ((ItemData, Int) -> Unit)?,
        indexSelected: Int
    ): BaseDropdownAdapter<ItemData, *> {
        return Adapter(list, listener, indexSelected).apply {
            buttonListener = this@OrderBookDropdownPopupWindow.buttonListener
        }
    }

    /**
     * Example: a root spanning 0..2000 and an anchor at 1200..1300 give spaceUp 1200 and
     * spaceBottom 700, so the list opens upward. On a tie it opens downward.
     */
    override fun showAsDropDown(anchor: View) {
        //根据anchor距离 顶部或底部高度 选择弹窗位置，并调整最大高度适配
        val anchorRootView = anchor.rootView
        val rootRect = Rect()
        val anchorRect = Rect()
        anchorRootView.getGlobalVisibleRect(rootRect)
        anchor.getGlobalVisibleRect(anchorRect)
        val spaceUp = anchorRect.top - rootRect.top
        val spaceBottom = rootRect.bottom - anchorRect.bottom
        if (spaceUp > spaceBottom) {
            //displayUp
            listContainer.background = ResourceUtil.getDrawableFromAttr(
                anchor,
                R.attr.DropDownMenuBkgLeftUp
            )
            animationStyle =
                R.style.dropdown_menu_left_up_anim_style
            rootView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Unspecified measure specs give the full unclipped height, for example 1500, which is
            // then capped at spaceUp 1200 so the list fits above the anchor.
            rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val maxContainerHeight = Math.min(spaceUp, rootView.measuredHeight)
            listContainer.layoutParams.height = maxContainerHeight
            // showAsDropDown places the popup under the anchor, so shifting it up by the container
            // height plus the anchor height (-1300 in the example) aims its bottom at the anchor's
            // top.
            super.showAsDropDown(anchor, xOffset, -maxContainerHeight - anchor.height)
        } else {
            //displayDown
            listContainer.background = ResourceUtil.getDrawableFromAttr(
                anchor,
                R.attr.DropDownMenuBkgLeftDown
            )
            animationStyle =
                R.style.dropdown_menu_left_anim_style
            // On this path the list height is not recalculated, and the popup opens directly under
            // the anchor.
            super.showAsDropDown(anchor, xOffset, 0)
        }
    }
}
