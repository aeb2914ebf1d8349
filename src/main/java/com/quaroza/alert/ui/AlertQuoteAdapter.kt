/*
 * Shows quote alerts grouped by security in a RecyclerView: each row shows the security's name,
 * code and latest price, and a nested adapter lists that security's alerts. The outer adapter
 * holds edit mode and a set of selected symbols, and reports the selected count through
 * OnDataSetChangeListener when selection changes or is reset. Each row holder reads cached quote
 * detail from a model chosen by security type, or asks QuoteModel to load it when none is cached.
 * The nested adapter shows two alerts until the row's arrow is toggled, then up to fifty, and
 * reports its alert count so the holder can show a "check more" link. Taps open alert screens
 * through StockDetailNavigations, and taps on single alerts are blocked in edit mode or when push
 * settings are off.
 */
package com.quaroza.alert.ui

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.data.contract.OptRight
import base.stock.data.contract.SecType
import base.stock.tools.toJson
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.component.NotificationUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import com.quaroza.StockDetailNavigations
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.quote.data.Alert
import com.quaroza.quote.data.AlertQuote
import com.quaroza.quote.model.AlertModel
import com.quaroza.quote.model.OptionModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.model.WIModel
import com.quaroza.stockdetail.R

class AlertQuoteAdapter(val context: AppCompatActivity) : RecyclerView.Adapter<AlertQuoteAdapter.QuoteViewHolder>() {

    /**
     * Backing list for the rows; setData replaces it as a whole.
     */
    private val alertQuotes = ArrayList<AlertQuote>()
    /**
     * Selection is keyed by symbol, not by position, so quotes that share a symbol are selected
     * and counted as one entry.
     */
    private val selectedAlertQuotes = hashSetOf<String>()
    /**
     * Written by updateStatus and setAllSelected and read only within those calls to decide
     * whether every current symbol is added.
     */
    private var isAllSelected = false
    private var inEditorMode = false
    private var onDataChangeListener: OnDataSetChangeListener? = null

    /**
     * Selection survives a data refresh unless clearSelected is true, in which case the listener
     * is told zero before the rows are redrawn.
     */
    fun setData(data: List<AlertQuote>?, clearSelected: Boolean = false) {
        alertQuotes.clear()
        if (null != data) {
            alertQuotes.addAll(data)
        }
        if (clearSelected) {
            selectedAlertQuotes.clear()
            onDataChangeListener?.onChange(0)
        }
        notifyDataSetChanged()
    }

    fun setOnDataSetChangeListener(listener: OnDataSetChangeListener) {
        this.onDataChangeListener = listener
    }

    /**
     * Sets edit mode and select-all in one pass; with selected true and three quotes of distinct
     * symbols, the listener gets onChange(3).
     */
    fun updateStatus(editable: Boolean, selected: Boolean) {
        inEditorMode = editable
        isAllSelected = selected
        selectedAlertQuotes.clear()
        if (isAllSelected) {
            selectedAlertQuotes.addAll(alertQuotes.map { it.symbol })
        }
        onDataChangeListener?.onChange(selectedAlertQuotes.size)
        notifyDataSetChanged()
    }

    /**
     * Entering or leaving edit mode always drops the selection and reports zero; the redraw then
     * shows or hides each row's checkbox and each alert's Space view.
     */
    fun inEditorMode(editable: Boolean) {
        inEditorMode = editable
        isAllSelected = false
        selectedAlertQuotes.clear()
        onDataChangeListener?.onChange(0)
        notifyDataSetChanged()
    }

    /**
     * Same selection rebuild as updateStatus, but edit mode is left as it is.
     */
    fun setAllSelected(selected: Boolean) {
        isAllSelected = selected
        selectedAlertQuotes.clear()
        if (isAllSelected) {
            selectedAlertQuotes.addAll(alertQuotes.map { it.symbol })
        }
        onDataChangeListener?.onChange(selectedAlertQuotes.size)
        notifyDataSetChanged()
    }

    /**
     * Passes the selected symbols to AlertModel with the given event, and does nothing when
     * nothing is selected; the list shown here is not changed by this call.
     */
    fun removeSelectedAlerts(event: Event) {
        if (selectedAlertQuotes.isNotEmpty()) {
            AlertModel.deleteQuoteAlerts(selectedAlertQuotes, event)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuoteViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_alert_quote, parent, false)
        return QuoteViewHolder(view)
    }

    override fun getItemCount() = alertQuotes.size

    override fun onBindViewHolder(holder: QuoteViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the current list.
     */
    fun getItem(position: Int): AlertQuote = alertQuotes[position]

    fun isEmpty(): Boolean = alertQuotes.isEmpty()

    // Strips a known market suffix (e.g. ".HK") from the symbol.
    fun getPureSymbol(symbol: String): String {
        // An empty symbol gives an empty string, and a symbol with none of the listed suffixes
        // comes back unchanged; the suffix match is case-sensitive.
        if (!TextUtils.isEmpty(symbol)) {
            if (symbol.endsWith(".FOREX")
                    || symbol.endsWith(".BOND")
                    || symbol.endsWith(".i")
                    || symbol.endsWith(".UK")
                    || symbol.endsWith(".SI")
                    || symbol.endsWith(".AU")
                    || symbol.endsWith(".HK")
                    || symbol.endsWith(".US")
                    || symbol.endsWith(".DBSCC")
                    || symbol.endsWith(".NZ")) {
                // Cuts at the last dot only, so "0700.HK" gives "0700" and "BRK.B.US" gives
                // "BRK.B".
                return symbol.substring(0, symbol.lastIndexOf("."))
            }
        } else {
            return ""
        }
        return symbol
    }

    /**
     * All three checks must hold: notifications are enabled for the app, and both the general push
     * switch and the stock alert switch are on.
     */
    private fun isAlertPushSettingOK(): Boolean {
        return (NotificationUtil.isNotificationEnabled(context) &&
                KernelPrefs.getPushSettings().isPushSwitchOpen
                && KernelPrefs.getPushSettings().stockAlertSwitch)
    }

    /**
     * The outer adapter passes the number of selected symbols; the nested adapter passes its total
     * alert count, not the number of alerts shown.
     */
    interface OnDataSetChangeListener {

        fun onChange(change: Int)
    }

    inner class QuoteViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        var alertQuote: AlertQuote? = null
        /**
         * When true, the nested list shows up to fifty alerts instead of two and the arrow shows
         * the up icon; bind does not reset it.
         */
        var collapse = false

        private val quoteLayout = itemView.findViewById<LinearLayout>(R.id.alerts_quote_layout)
        private val checkBox = itemView.findViewById<CheckBox>(R.id.alerts_quote_checkbox)
        private val quoteName = itemView.findViewById<TextView>(R.id.alerts_quote_name)
        private val quoteCode = itemView.findViewById<TextView>(R.id.alerts_quote_code)
        private val quoteHourTrade = itemView.findViewById<TextView>(R.id.alerts_quote_hour_trade)
        private val quotePriceInfo = itemView.findViewById<TextView>(R.id.alerts_quote_price_info)
        private val recyclerView = itemView.findViewById<RecyclerView>(R.id.alerts_quote_recycler_view)
        private val checkMore = itemView.findViewById<TextView>(R.id.alert_quote_check_more)
        private val collapseIV = itemView.findViewById<ImageView>(R.id.alert_quote_collapse)

        /**
         * One nested adapter per holder, reused each time the holder is bound to another quote.
         */
        val adapter = AlertQuoteItemAdapter(context)

        var stockMarket: StockMarket? = null

        init {
            quoteLayout.setOnClickListener(this)
            checkMore.setOnClickListener(this)
            collapseIV.setOnClickListener(this)

            // The nested list never scrolls on its own, so vertical scrolling stays with the outer
            // list.
            recyclerView.layoutManager = object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }

            adapter.setOnDataSetChangedListener(object : OnDataSetChangeListener {
                override fun onChange(change: Int) {
                    // The link shows only when the list is expanded and the fifty-row cap hides
                    // alerts: 60 alerts expanded shows 50 rows and the link, while 60 collapsed
                    // hides it.
                    checkMore.visibility = when (collapse && change > 50) {
                        true -> View.VISIBLE
                        false -> View.GONE
                    }
                }
            })
            recyclerView.adapter = adapter
        }

        override fun onClick(v: View?) {
            // Ignores a tap that comes too soon after the last one.
            if (ViewUtil.isFastClick()) {
                return
            }
            when (v?.id) {
                R.id.alert_quote_check_more -> {
                    alertQuote?.let {
                        StockDetailNavigations.startAlerts(context, IBContract(it.symbol, it.name, it.market, it.secType))
                    }
                }
                R.id.alert_quote_collapse -> {
                    // The nested adapter reports its size again on toggle, so the check-more link
                    // is recomputed for the new state.
                    collapse = !collapse
                    adapter.collapse(collapse)
                    toggleArrow()
                }
                else -> {
                    alertQuote?.let {
                        // Option symbols are read as space-separated parts: underlying, expiry,
                        // strike and right; a symbol with fewer than four parts throws here.
                        if (SecType.OPT.value == it.secType) {
                            val infos = it.symbol.split(" ")
                            val symbol = infos[0]
                            val expDate = infos[1]
                            val strikePrice = infos[2]
                            val right = OptRight.get(infos[3])
                            // The region is worked out from the market and the underlying symbol,
                            // and the name is left empty.
                            val contract = IBContract(symbol, "", Region.fromString(it.market, symbol), SecType.get(it.secType), expDate, strikePrice, right)
                            StockDetailNavigations.startAlerts(context, contract)
                        } else {
                            StockDetailNavigations.startAlerts(context, IBContract(it.symbol, it.name, it.market, it.secType))
                        }
                    }
                }
            }
        }

        private fun toggleArrow() {
            // The icon is looked up from a theme attribute, so it follows the current theme.
            collapseIV.setImageResource(ResourceUtil.getDrawableResId(context, if (collapse) R.attr.arrowUpIcon else R.attr.arrowDownIcon))
        }

        /**
         * Picks where cached detail comes from by security type: options from OptionModel,
         * warrants and IOPT from WIModel, anything else from QuoteModel.
         */
        fun bind(quote: AlertQuote?) {
            alertQuote = quote
            quoteName.text = quote?.name
            quoteCode.gone()
            when (alertQuote?.secType) {
                SecType.OPT.toString() -> {
                    stockMarket = OptionModel.getOptionDetail(alertQuote?.key)
                }
                SecType.WAR.toString(), SecType.IOPT.toString() -> {
                    stockMarket = WIModel.getWIDetail(alertQuote?.key)
                }
                else -> {
                    stockMarket = QuoteModel.getStockDetail(quote?.key)
                }
            }
            quoteCode.text = alertQuote?.symbol?.let { getPureSymbol(it) }
            // With cached detail, the detail object becomes the nested adapter's contract;
            // StockDetail rows use the "real" price fields and may show the hour-trading tag.
            stockMarket?.run {
                adapter.contract = this
                if (this is StockDetail) {
                    quotePriceInfo.text = "${realLatestPriceString} $realChangeString $realChangeRatioString"
                    quotePriceInfo.setTextColor(realChangeColor)
                    quoteHourTrade.text = hourTradingTagString
                    quoteHourTrade.visibility = when (isHourTrading) {
                        true -> View.VISIBLE
                        false -> View.GONE
                    }
                } else {
                    quotePriceInfo.text = "$latestPriceString $changeString $changeRatioString"
                    quotePriceInfo.setTextColor(changeColor)
                    quoteHourTrade.text = ""
                    quoteHourTrade.visibility = View.GONE
                }
                quotePriceInfo.visibility = View.VISIBLE
            } ?: run {
                quotePriceInfo.visibility = View.GONE
                quoteHourTrade.text = ""
                quoteHourTrade.visibility = View.GONE
                alertQuote?.let {
                    QuoteModel.loadStockDetailData(IBContract(it.symbol, it.name, it.market, it.secType), Event.STOCK_DETAIL_DATA)
                    adapter.contract = IBContract(it.symbol, it.name, it.market, it.secType)
                }
            }

            // The arrow is shown only with more than two alerts, because up to two are always
            // shown in full; when item is null, neither the nested list nor the arrow is changed.
            alertQuote?.item?.let {
                adapter.setData(it)
                collapseIV.visibility = when (it.size > 2) {
                    true -> View.VISIBLE
                    false -> View.GONE
                }
            }

            toggleArrow()

            // The old listener is cleared first, so setting isChecked on a recycled row does not
            // add or remove a symbol.
            checkBox.setOnCheckedChangeListener(null)
            // Each rebind takes the checked state from membership in selectedAlertQuotes.
            checkBox.isChecked = alertQuote?.symbol?.let { selectedAlertQuotes.contains(it) } ?: false
            checkBox.visibility = when (inEditorMode) {
                true -> View.VISIBLE
                false -> View.GONE
            }
            // Each user toggle updates the symbol set and reports the new count to the outer
            // listener.
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                alertQuote?.run {
                    if (isChecked)
                        selectedAlertQuotes.add(symbol)
                    else
                        selectedAlertQuotes.remove(symbol)
                    onDataChangeListener?.onChange(selectedAlertQuotes.size)
                }
            }
        }

        /**
         * An inner class, so its rows read the outer adapter's edit mode and push-setting check
         * directly.
         */
        inner class AlertQuoteItemAdapter(val context: AppCompatActivity) : RecyclerView.Adapter<AlertQuoteItemAdapter.AlertQuoteItemViewHolder>() {

            private val alerts = ArrayList<Alert>()
            /**
             * Set by the holder's bind; used to build each alert's message and passed to the
             * modify screen.
             */
            var contract: IBContract? = null
            private var collapse = false

            private var listener: OnDataSetChangeListener? = null

            /**
             * Reports the full alert count, not the capped count, so the holder can tell whether
             * rows are hidden.
             */
            fun collapse(collapse: Boolean) {
                this.collapse = collapse
                listener?.onChange(alerts.size)
                notifyDataSetChanged()
            }

            fun setOnDataSetChangedListener(listener: OnDataSetChangeListener?) {
                this.listener = listener
            }

            /**
             * Reports the new count on every call, even when the list is null or empty.
             */
            fun setData(data: List<Alert>?) {
                alerts.clear()
                if (null != data) {
                    alerts.addAll(data)
                }
                listener?.onChange(alerts.size)
                notifyDataSetChanged()
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlertQuoteItemViewHolder {
                val view = LayoutInflater.from(context).inflate(R.layout.list_item_alert_quote_alert, parent, false)
                return AlertQuoteItemViewHolder(view)
            }

            /**
             * With one alert this returns 1; with five it returns 2 collapsed and 5 expanded; with
             * eighty expanded it returns 50.
             */
            override fun getItemCount(): Int {
                if (alerts.size <= 2) {
                    return alerts.size
                }
                return if (collapse) if (alerts.size > 50) 50 else alerts.size else 2
            }

            override fun onBindViewHolder(holder: AlertQuoteItemViewHolder, position: Int) {
                holder.bind(getItem(position))
            }

            fun getItem(position: Int): Alert = alerts[position]

            fun isEmpty(): Boolean = alerts.isEmpty()

            inner class AlertQuoteItemViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

                private val space = view.findViewById<Space>(R.id.alert_item_space)
                private val alertContent = view.findViewById<TextView>(R.id.alert_item_content)
                private val alertEnable = view.findViewById<TextView>(R.id.alert_item_enable)
                private val alertFrequency = view.findViewById<TextView>(R.id.alert_item_frequency)
                var alert: Alert? = null

                init {
                    itemView.setOnClickListener(this)
                }

                // Taps do nothing in edit mode; otherwise a toast is shown if push settings are
                // off, or the modify screen opens with the alert as JSON and 1.
                override fun onClick(v: View?) {
                    if (ViewUtil.isFastClick() || inEditorMode) {
                        return
                    }
                    if (!isAlertPushSettingOK()) {
                        Toasts.show(R.string.common_you_have_turned_off_the)
                        return
                    }
                    if (null != contract && null != alert)
                        StockDetailNavigations.startModifyAlerts(context, contract, alert?.toJson(), 1)
                }

                fun bind(alert: Alert) {
                    this.alert = alert
                    alertContent.text = alert.getAlternativeMessage(contract)
                    alertFrequency.text = alert.alertFrequencyEnum.titleString
                    // The enable label is shown only for alerts that are turned off.
                    alertEnable.visibility = when (alert.enable) {
                        true -> View.GONE
                        false -> View.VISIBLE
                    }
                    space.visibility = if (inEditorMode) View.VISIBLE else View.GONE
                }
            }
        }

    }

}
