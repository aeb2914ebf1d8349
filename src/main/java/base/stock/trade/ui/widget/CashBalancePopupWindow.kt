/*
 * Shows a dropdown that lists the securities-segment cash balance for each currency, with a flag
 * icon and a floored amount for every nonzero balance. The companion's generateList builds the
 * rows once, in init, and passes them to the base popup through setData. newAdapter wraps whatever
 * list it is given in CashBalanceAdapter. When the popup is shown, showAsDropDown picks the side
 * of the anchor with more screen room, and opening upward also caps the list height to the room
 * above the anchor.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.ResourceUtil
import base.stock.tools.formatFloor
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R

import com.quaroza.kernel.KernelService
import com.quaroza.stock.ui.widget.BaseDropdownAdapter
import com.quaroza.stock.ui.widget.BaseDropdownPopupWindow
import com.quaroza.stock.utils.UIUtils

import kotlin.math.min

class CashBalancePopupWindow(context: Context) : BaseDropdownPopupWindow<Any>(context) {

    init {
        // The list is computed only here at construction, so the rows reflect the balances as they
        // were when the popup was created.
        setData(generateList())
    }

    /**
     * One row holds a flag drawable, a display name and a balance that is already formatted as
     * text, so the adapter does no formatting of its own.
     */
    data class DataItem(
        @DrawableRes
        val iconResId: Int,
        val currencyName: String,
        val cashBalance: String
    )

    private class CashBalanceAdapter(list: MutableList<DataItem>) :
        BaseDropdownAdapter<DataItem, CashBalanceAdapter.ViewHolder>(list) {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_cash_balance_pop_window_item, parent, false)
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // A single-row list is both first and last, so that row gets both spacers and no
            // divider.
            holder.bind(list[position], position == 0, position == itemCount - 1)
        }

        private class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val icon = itemView.findViewById<ImageView>(R.id.icon)
            private val currency = itemView.findViewById<AppCompatTextView>(R.id.currency)
            private val cashBalance = itemView.findViewById<AppCompatTextView>(R.id.cash_balance)
            private val dividerLine = itemView.findViewById<View>(R.id.divider_line)
            private val topSpace = itemView.findViewById<View>(R.id.top_space)
            private val bottomSpace = itemView.findViewById<View>(R.id.bottom_space)

            fun bind(dataItem: DataItem, first: Boolean, last: Boolean) {
                icon.setImageResource(dataItem.iconResId)
                currency.text = dataItem.currencyName
                cashBalance.text = dataItem.cashBalance
                // The divider only separates rows, so the last row has none, and the top and
                // bottom spacers pad just the two ends of the list.
                dividerLine.visibleOrGone(!last)
                topSpace.visibleOrGone(first)
                bottomSpace.visibleOrGone(last)
            }
        }

    }

    override fun showAsDropDown(anchor: View) {
        val rootView = anchor.rootView
        val rootViewBounds = Rect()
        val anchorBounds = Rect()
        rootView.getGlobalVisibleRect(rootViewBounds)
        anchor.getGlobalVisibleRect(anchorBounds)
        val distanceToTop = anchorBounds.top - rootViewBounds.top
        val distanceToBottom = rootViewBounds.bottom - anchorBounds.bottom
        // Ties go to the downward branch. For example, with the root spanning 0–1200 and the
        // anchor at 900–1000, there are 900 pixels above against 200 below, so the popup opens
        // upward.
        if (distanceToTop > distanceToBottom) {
            //显示在View上方
            listContainer.background =
                ResourceUtil.getDrawableFromAttr(anchor, com.quaroza.common.ui.R.attr.DropDownMenuBkgLeftUp)
            animationStyle = com.quaroza.common.ui.R.style.dropdown_menu_left_up_anim_style
            this.rootView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // A spec of 0 is MeasureSpec.UNSPECIFIED in both axes, so measuredHeight is the full
            // content height of the popup's own root (not the anchor's root held in the local
            // rootView), after it has been forced to wrap-content.
            this.rootView.measure(0, 0)
            val rootMeasuredHeight = this.rootView.measuredHeight
            // Caps the list so it cannot reach past the visible top of the root view. Continuing
            // the example, a 600-pixel list fits in the 900 pixels of room and keeps its 600.
            val targetHeight = min(distanceToTop, rootMeasuredHeight)
            listContainer.layoutParams.height = targetHeight
            // The y offset counts from the anchor's bottom, so shifting up by the list height plus
            // the anchor height puts the list's bottom edge at the anchor's top. In the example,
            // -600 - 100 = -700 places the list at 300–900.
            super.showAsDropDown(anchor, xOffset, -targetHeight - anchor.height)
        } else {
            //显示在View下方
            listContainer.background =
                ResourceUtil.getDrawableFromAttr(anchor, com.quaroza.common.ui.R.attr.DropDownMenuBkgLeftDown)
            animationStyle = com.quaroza.common.ui.R.style.dropdown_menu_left_anim_style
            // Below the anchor no height cap is applied, and the popup keeps the base class's
            // xOffset with no vertical shift.
            super.showAsDropDown(anchor, xOffset, 0)
        }
    }

    override fun newAdapter(
        list: List<Any>,
        listener: Function2<Any, Int, Unit>?,
        indexSelected: Int
    ): BaseDropdownAdapter<Any, *> {
        // The listener and selected index are ignored, so rows get no click or selection callback
        // from here. The cast requires every element to be a DataItem, which is what generateList
        // supplies.
        return CashBalanceAdapter((list as MutableList<DataItem>)) as BaseDropdownAdapter<Any, *>
    }

    companion object {

        /**
         * Balances come from the omnibus asset of the securities segment, looked up with the asset
         * currency stored in TradePrefs.
         */
        fun generateList(): MutableList<DataItem> {
            val budget =
                ElmeRioDataModel.getOmnibusAsset(SegType.SEC, TradePrefs.getAssetCurrency())
            val showedCurrencies = mutableListOf<Currency>().apply {
                add(Currency.USD)
                add(Currency.HKD)
                // USD and HKD are always candidates. The other seven currencies are added for
                // omnibus accounts, or for virtual accounts when isTradeUp is false.
                if (ElmeRioModel.isUsingOmnibus() || (ElmeRioModel.isUsingVirtual() &&
                            !KernelService.getAndroidService().isTradeUp)
                ) {
                    add(Currency.CNH)
                    add(Currency.SGD)
                    add(Currency.AUD)
                    add(Currency.EUR)
                    add(Currency.JPY)
                    add(Currency.GBP)
                    add(Currency.NZD)
                }
            }

            val result = mutableListOf<DataItem>()
            for (currency in showedCurrencies) {
                // Only an exact 0.0 is skipped, so any other value, negative ones included, gets a
                // row. If every balance is zero, the returned list is empty.
                if (budget.getCashBalanceByCurrency(currency) == 0.0)
                    continue
                result += DataItem(
                    iconResId = UIUtils.getNationalFlag(currency.region),
                    currencyName = currency.getDetailName(),
                    cashBalance = formatFloor(budget.getCashBalanceByCurrency(currency))
                )
            }
            return result
        }

    }

}
