/*
 * Shows a multi-leg option order as a collapsible card: a picture chosen by the number of legs,
 * plus one list row per leg with side, size, contract and price change. setUpdate stores the
 * OptionDetail and fills the adapter with its leg quotes. pushUpdate then writes fresh prices from
 * OptionModel into those same quote objects and rebinds the list. Tapping a row builds a US option
 * contract and opens its detail page, while the flip text only forwards to the registered
 * OnFlipListener.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.OptRight
import base.stock.data.contract.SecType
import base.stock.tools.FontScaleType
import base.stock.tools.FontScaleUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.OptionChainOriginalAskBid
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.quote.model.OptionModel
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stockdetail.R

/**
 * The view inflates its layout with a context built by FontScaleUtil.createContextWithMaxScale at
 * FontScaleType.Larger rather than the caller's context.
 */
class ComplexOptionDetailView(context: Context, attrs: AttributeSet?) : FrameLayout(FontScaleUtil.createContextWithMaxScale(context, FontScaleType.Larger), attrs) {

    private val view: ImageView by lazyFind(R.id.view_complex_option_legs)
    private val flip: TextView by lazyFind(R.id.tv_complex_option_detail_flip)
    private val recyclerView: RecyclerView by lazyFind(R.id.rv_complex_option)
    private val adapter = Adapter()

    /**
     * This holds the same list reference as optionDetail.originalQuotes, so pushUpdate's writes
     * also change the stored detail's legs.
     */
    private var originalQuotes: List<OptionChainOriginalAskBid>? = null

    private var optionDetail : OptionDetail? = null

    init {
        addView(ViewUtil.newInstance(this, R.layout.view_complex_option_detail))
        // The card stays hidden until setUpdate receives a non-null detail.
        gone()
        flip.setOnClickListener {
            // Taps do nothing until setOnFlipListener has been called.
            listener?.flip()
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    /**
     * A null detail clears the stored state but leaves the current visibility and rows on screen,
     * so later pushUpdate calls do nothing.
     */
    fun setUpdate(optionDetail: OptionDetail?) {
        this.optionDetail = optionDetail
        if (optionDetail != null) {
            visibleOrGone(true)
            adapter.setData(optionDetail.originalQuotes)
            this.originalQuotes = optionDetail.originalQuotes
            // Only 2, 3 or 4 legs change the picture; any other count keeps whatever drawable was
            // set before.
            when (optionDetail.originalQuotes.size) {
                2 -> {
                    view.setImageDrawable(ResourceUtil.getDrawableFromTheme(context, R.attr.icComplexOption))
                }
                3 -> {
                    view.setImageDrawable(ResourceUtil.getDrawableFromTheme(context, R.attr.icComplexOption3Legs))
                }
                4 -> {
                    view.setImageDrawable(ResourceUtil.getDrawableFromTheme(context, R.attr.icComplexOption4Legs))
                }
            }
        }
    }

    private var listener: OnFlipListener? = null
    fun setOnFlipListener(listener: OnFlipListener) {
        this.listener = listener
    }

    /**
     * Legs are matched by position: the index-th entry of optionList updates the index-th original
     * quote.
     */
    fun pushUpdate() {
        // Refresh each leg's quote from the latest single-option data
        optionDetail?.optionList?.forEachIndexed { index, s ->
            val option = OptionModel.getOptionDetail(s)
            // The size guard skips entries beyond the quote list, and a missing OptionModel detail
            // leaves that leg's old prices in place.
            if (option != null && (originalQuotes?.size ?: 0) > index) {
                originalQuotes?.get(index)?.latestPrice = option.latestPrice
                originalQuotes?.get(index)?.preClose = option.preClose
            }
        }
        originalQuotes?.let {
            adapter.setData(it)
        }
    }


    /**
     * Only US options are built; symbol fills both localSymbol and symbol, and expiry is formatted
     * as yyyyMMdd in New York time.
     */
    private fun onLegClick(originalQuote: OptionChainOriginalAskBid?) {
        originalQuote?.let {
            val ibContract = IBContract().apply {
                localSymbol = it.symbol
                symbol = it.symbol
                secType = SecType.OPT
                strike = it.strike
                expiry = TimeUtil.toString(it.expiry, "yyyyMMdd", "America/New_York")
                region = Region.US
                // Any right other than "PUT", in any case, is treated as a call.
                right = if (it.right.uppercase() == "PUT") OptRight.PUT else OptRight.CALL
                latestPrice = it.latestPrice
            }
            IQuoteNavigations.startOptionDetail(context, ibContract, false)
            ContractTrackUtils.onActionClick("组合期权详情页", "组合详情跳到单腿", optionDetail)
        }
    }

    inner class Adapter : RecyclerArrayAdapter<OptionChainOriginalAskBid, ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_complex_option))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(get(position))
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val side = itemView.findViewById<TextView>(R.id.tv_complex_option_detail_side)
        private val contract = itemView.findViewById<TextView>(R.id.tv_complex_option_detail_contract)
        private val price = itemView.findViewById<TextView>(R.id.tv_complex_option_detail_price)

        fun bind(data: OptionChainOriginalAskBid) {
            // Any direction other than "buy", in any case, is shown as a sell.
            val buyInfo: CharSequence = when (data.direction.lowercase()) {
                "buy" -> {
                    // The colour follows the user's setting: with red meaning down, buy is green
                    // and sell is red, and otherwise the colours swap.
                    if (KernelPrefs.isRedDown()) {
                        side.setTextColor(ResourceUtil.getColorFromTheme(context, R.attr.riseDownGreen))
                    } else {
                        side.setTextColor(ResourceUtil.getColorFromTheme(context, R.attr.riseDownRed))
                    }
                    "${ResourceUtil.getString(R.string.common_buy_1)} ${data.size}"
                }
                else -> {
                    if (KernelPrefs.isRedDown()) {
                        side.setTextColor(ResourceUtil.getColorFromTheme(context, R.attr.riseDownRed))
                    } else {
                        side.setTextColor(ResourceUtil.getColorFromTheme(context, R.attr.riseDownGreen))
                    }
                    "${ResourceUtil.getString(R.string.common_sell_2)} ${data.size}"
                }
            }
            side.text = buyInfo
            // For example, strike 150.0 and right "call" give a label ending "150.0 CALL".
            val contractName = "${TimeUtil.toString(data.expiry, "yyyyMMdd", "America/New_York")} ${data.strike} ${data.right.uppercase()}"
            contract.text = contractName
            price.text = "${getLatestPrice(data.latestPrice)} ${getChange(data.latestPrice, data.preClose)} ${getRatio(data.latestPrice, data.preClose)}"
            // The text colour comes from the sign of latestPrice minus preClose.
            price.setTextColor(ColorConfigs.getColor(data.latestPrice - data.preClose))
            itemView.setOnClickListener {
                onLegClick(data)
            }
        }

    }

    private fun getLatestPrice(latestPrice: Double): String {
        return NumberUtil.formatPrice(latestPrice, 2, 2)
    }

    private fun getChange(latestPrice: Double, preClose: Double): String {
        val change = latestPrice - preClose
        // The sign comes from NumberUtil.getSign with a 0.005 threshold, and the magnitude is
        // shown to two places, e.g. 1.25 against 1.00 gives a change of 0.25.
        return "${NumberUtil.getSign(change, 0.005)}${NumberUtil.formatNumber(Math.abs(change), 2)}"
    }


    private fun getRatio(latestPrice: Double, preClose: Double): String {
        var ration = 0.0
        // If either price is zero the ratio stays 0, which avoids dividing by zero and ignores
        // legs with no price yet; for 1.25 against 1.00 it is 0.25.
        if (latestPrice != 0.0 && preClose != 0.0) {
            ration = (latestPrice - preClose) / Math.abs(preClose)
        }
        return NumberUtil.doubleToSignedPercentageString(ration)
    }


    interface OnFlipListener {
        fun flip()
    }
}
