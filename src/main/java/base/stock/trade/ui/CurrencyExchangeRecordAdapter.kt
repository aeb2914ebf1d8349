/*
 * Shows a list of currency exchange orders, one row per order, with rows recycled through a
 * ViewHolder that fills in the date, the source and target amounts, a status colour and optional
 * tags. Sorting orders rows by last-modified time and flips direction on each call, updating the
 * sort label's icon to match. Filtering by exchange status always starts from a snapshot of the
 * full list kept in the inherited mOriginalValues and swaps the visible list in mObjects. isEmpty
 * looks at that snapshot too, so a filter that matches nothing does not make the adapter look
 * empty.
 */
package base.stock.trade.ui

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable

import java.util.Collections
import java.util.Comparator

class CurrencyExchangeRecordAdapter(context: Context, resource: Int): MyArrayAdapter<Order>(context, resource) {

    /**
     * Created on the first getFilter call, then the same instance is returned every time after.
     */
    private var filter: CurrencyOrderFilter? = null
    /**
     * Holds the sort direction between sort calls, so each call reverses the previous order.
     */
    private val currencyComparator: CurrencyComparator = CurrencyComparator()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return getContentView(getItem(position), convertView, parent)
    }

    /**
     * With 5 orders in the snapshot and a status filter that matches none, count is 0 but this
     * still returns false.
     */
    override fun isEmpty(): Boolean {
        if (count > 0) {
            return false
        }
        if (mOriginalValues != null && mOriginalValues.size > 0) {
            return false
        }
        return super.isEmpty()
    }

    private fun getContentView(item: Order, convertView: View?, parent: ViewGroup?): View {
        //初始化
        //重用复用
        var convertView: View? = convertView
        // A view with no ViewHolder tag is not reused. attachToRoot is false so the list itself
        // attaches the new row.
        convertView = if (convertView?.tag == null) {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_currency_history, parent, false)
            view.apply {
                tag = ViewHolder(this)
            }
        } else {
            convertView
        }
        //处理数据
        val holder = convertView!!.tag as ViewHolder
        // bind sets every text, colour and visibility on each call, so a recycled row keeps
        // nothing from the order it showed before.
        holder.bind(item)

        return convertView
    }

    /**
     * The direction is flipped before sorting. Because the comparator starts as DESC, the first
     * call sorts oldest first and the second sorts newest first.
     */
    fun sort(sortLabel: TextView) {
        currencyComparator.turnStrategy(sortLabel)
        Collections.sort(list, currencyComparator)
        notifyDataSetChanged()
    }

    override fun getFilter(): Filter {
        if (filter == null) {
            filter = CurrencyOrderFilter()
        }
        return filter!!
    }

    inner class CurrencyComparator : Comparator<Order> {

        private val DESC = -1
        private val ASC = 1
        /**
         * Starts as DESC, so the first turnStrategy call switches to ASC.
         */
        private var strategy: Int = DESC

        /**
         * Equal times compare as 0. With DESC (-1) and lhs time 200, rhs 100, the
         * result is -1, so newer orders come first. ASC puts older orders first.
         */
        override fun compare(lhs: Order, rhs: Order): Int {
            return strategy * lhs.lastModifiedTime.compareTo(rhs.lastModifiedTime)
        }

        /**
         * Only toggles between the two known values, then sets the matching up or down icon on the
         * given label.
         */
        fun turnStrategy(textView: TextView) {
            if (strategy == ASC) {
                strategy = DESC
            } else if (strategy == DESC) {
                strategy = ASC
            }

            if (strategy == DESC) {
                ViewUtil.setTextViewDrawable(textView, ResourceUtil.getDrawableResId(context, R.attr.sortDownIcon), 2)
            } else if (strategy == ASC) {
                ViewUtil.setTextViewDrawable(textView, ResourceUtil.getDrawableResId(context, R.attr.sortUpIcon), 2)
            }
        }
    }

    private inner class CurrencyOrderFilter : Filter() {

        /**
         * The constraint is a status text compared with each order's exchangeStatus.
         */
        override fun performFiltering(status: CharSequence): FilterResults {
            val results = Filter.FilterResults()
            var values: MutableList<Order>? = null

            // The first filter run snapshots the full list. Every later run filters from that
            // snapshot rather than the already narrowed list, so switching status filters never
            // loses orders.
            // performFiltering runs off the UI thread, so the snapshot is copied under the lock
            // and the loop works on a private copy.
            synchronized(mLock) {
                if (mOriginalValues == null) {
                    mOriginalValues = ArrayList(mObjects)
                }
                values = ArrayList(mOriginalValues)
            }

            val valueText = status
            var newValues: MutableList<Order> = ArrayList()

            // An empty constraint or the localized "all" string returns the whole snapshot.
            // Matching is exact text equality, so exchangeStatus must hold the same localized
            // string as the filter.
            if (!TextUtils.isEmpty(valueText)
                    && !TextUtils.equals(valueText, ResourceUtil.getString(R.string.mobile_comm_common_all))) {
                for (order in values!!) {
                    if (TextUtils.equals(order.exchangeStatus, valueText)) {
                        newValues.add(order)
                    }
                }
            } else {
                newValues = values!!
            }
            results.values = newValues
            results.count = newValues.size
            return results
        }

        /**
         * A result with no rows calls notifyDataSetInvalidated instead of notifyDataSetChanged.
         */
        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            if (results.values is List<*>) {
                mObjects = results.values as List<Order>
                if (results.count > 0) {
                    notifyDataSetChanged()
                } else {
                    notifyDataSetInvalidated()
                }
            }
        }
    }

    /**
     * Finds every row view once when the holder is built, so bind does no lookups.
     */
    inner class ViewHolder(convertView: View) {

        private var date: AppCompatTextView = convertView.findViewById<View>(R.id.date) as AppCompatTextView
        private var time: AppCompatTextView = convertView.findViewById<View>(R.id.time) as AppCompatTextView
        private var fromAmount: AppCompatTextView = convertView.findViewById<View>(R.id.from_amount) as AppCompatTextView
        private var fromCurrency: AppCompatTextView = convertView.findViewById<View>(R.id.from_currency) as AppCompatTextView
        private var toAmount: AppCompatTextView = convertView.findViewById<View>(R.id.result) as AppCompatTextView
        private var toCurrency: AppCompatTextView = convertView.findViewById<View>(R.id.to_currency) as AppCompatTextView
        private var bottomMessage: AppCompatTextView = convertView.findViewById<View>(R.id.bottom_message) as AppCompatTextView
        private var settlePeriodTag: AppCompatTextView = convertView.findViewById<View>(R.id.settle_period_tag) as AppCompatTextView
        private var autoTag: AppCompatTextView = convertView.findViewById<View>(R.id.auto_tag) as AppCompatTextView

        /**
         * Both tags get the same outlined, rounded background, with its colour taken from the
         * settlePeriodTag context's theme.
         */
        init {
            settlePeriodTag.background = RoundedRectColorDrawable(0, DensityUtil.dp2px(3f),
                    ResourceUtil.getColorFromTheme(settlePeriodTag.context, android.R.attr.textColorTertiary),
                    DensityUtil.dp2px(.5f), null)
            autoTag.background = RoundedRectColorDrawable(0, DensityUtil.dp2px(3f),
                    ResourceUtil.getColorFromTheme(settlePeriodTag.context, android.R.attr.textColorTertiary),
                    DensityUtil.dp2px(.5f), null)
        }

        /**
         * The item is force-unwrapped, so a null order throws here.
         */
        fun bind(item: Order?) {
            date.text = TimeUtil.toString(item!!.lastModifiedTime, "yyyy/MM/dd")
            time.text = TimeUtil.toString(item.lastModifiedTime, "HH:mm:ss")
            val isSuccess: Boolean
            val cashAmount = item.getFilledCashAmountString()
            val qty = NumberUtil.formatNumber(item.getScaledFilledQuantity(), true)
            // In omnibus mode the amounts depend on orientation. A BUY shows the filled cash as
            // the source and the filled quantity as the target, and any other orientation shows
            // the reverse. Otherwise the order's own exchange source and destination strings are
            // used.
            if (KernelService.getTradeService().isUsingOmnibus) {
                fromAmount.text = if (item.orientation == OrderOrientation.BUY) cashAmount else qty
            } else {
                fromAmount.text = item.getExchangeSrcString()
            }
            fromCurrency.text = item.getExchangeSrcCurrencyString()
            // Success is detected by comparing against the localized success string. Any other
            // status shows the status text itself in the target amount, and the target currency is
            // made INVISIBLE so the row keeps its layout.
            when (item.exchangeStatus) {
                ResourceUtil.getString(R.string.common_success) -> {
                    isSuccess = true
                    if (KernelService.getTradeService().isUsingOmnibus) {
                        toAmount.text = if (item.orientation == OrderOrientation.BUY) qty else cashAmount
                    } else {
                        toAmount.text = item.getExchangeDstString()
                    }
                    toCurrency.text = item.getExchangeDstCurrencyString()
                    toCurrency.visibility = View.VISIBLE
                }
                else -> {
                    isSuccess = false
                    toAmount.text = item.exchangeStatus
                    toCurrency.visibility = View.INVISIBLE
                }
            }

            // Failure is tertiary, pending is link coloured, and everything else, success
            // included, uses the primary text colour.
            when (item.exchangeStatus) {
                ResourceUtil.getString(R.string.common_failure_1) -> {
                    toAmount.setTextColor(ResourceUtil.getColorFromTheme(toAmount.context, android.R.attr.textColorTertiary))
                }
                ResourceUtil.getString(R.string.common_pending_2) -> toAmount.setTextColor(ResourceUtil.getColorFromTheme(toAmount.context, android.R.attr.textColorLink))
                else -> toAmount.setTextColor(ResourceUtil.getColorFromTheme(toAmount.context, android.R.attr.textColorPrimary))
            }

            // The bottom message appears only when the exchange did not succeed and the order
            // carries a non-empty message.
            if (!isSuccess && !TextUtils.isEmpty(item.message)) {
                visible(bottomMessage)
                bottomMessage.text = item.message
            } else {
                gone(bottomMessage)
            }

            // This check uses TigerAccountModel, while the amount logic above asks KernelService's
            // trade service. A settlementPeriod of 1 shows "T+1", and null falls back to "T+2".
            if (TigerAccountModel.isUsingOmnibus()) {
                visible(settlePeriodTag)
                if (item.settlementPeriod != null) {
                    settlePeriodTag.text = "T+" + item.settlementPeriod
                } else {
                    settlePeriodTag.text = "T+2"
                }
            } else {
                gone(settlePeriodTag)
            }
            ViewUtil.setVisibleOrGone(autoTag, item.isAuto)
        }
    }
}
