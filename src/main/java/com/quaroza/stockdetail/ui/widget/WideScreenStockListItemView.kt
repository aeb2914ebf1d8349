/*
 * Shows one fixed-height row of a wide-screen stock list, with a region icon, name, code, price
 * and change line filled from the stock LiveData of its item view model. When the row is attached,
 * it observes that stock and a selection LiveData and registers itself as the click listener. An
 * Int arriving through onChanged is handed to the item's bind. bindStockData sizes the text by
 * length and picks a trade-status label; the label replaces the price and hides the change line,
 * and otherwise setRatioText builds the change line. Clicking an unselected row either makes its
 * stock the list's current stock or opens the stock detail screen.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import base.stock.data.config.ColorConfigs
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.stock.ui.viewModel.ViewModelItemForViewDelegate
import com.quaroza.stock.utils.MATCH_PARENT
import com.quaroza.stock.utils.lifeCycleOwner
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.widget.viewModel.WideScreenStockListViewModel
import com.quaroza.stockdetail.ui.widget.viewModel.WideScreenStockListViewModelItem

class WideScreenStockListItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs), Observer<Int>, View.OnClickListener {

    private val region: ImageView
    private val name: TextView
    private val code: TextView
    private val price: TextView
    private val changeRatio: TextView
    private val currency: ImageView
    /**
     * The delegate is keyed on the list view model class, and the lambda creates this row's item
     * by calling createItem on that list view model.
     */
    private val itemViewModel by ViewModelItemForViewDelegate(WideScreenStockListViewModel::class.java) {
        it.createItem()
    }
    private val lifecycleOwner by lifeCycleOwner()

    init {
        gravity = RelativeLayout.CENTER_VERTICAL
        // The row is 65dp tall with 15dp margins on the left and right, and it sets these params
        // on itself.
        val layoutParams = ViewGroup.MarginLayoutParams(MATCH_PARENT, DensityUtil.dp2px(context, 65f))
        layoutParams.leftMargin = DensityUtil.dp2px(context, 15f)
        layoutParams.rightMargin = DensityUtil.dp2px(context, 15f)
        setLayoutParams(layoutParams)

        // inflate adds the layout under this RelativeLayout, so each findViewById below looks only
        // inside the row.
        inflate(context, R.layout.list_item_wide_screen_stock, this)
        region = findViewById(R.id.image_stock_region)
        name = findViewById(R.id.text_stock_name)
        code = findViewById(R.id.text_stock_code)
        price = findViewById(R.id.text_latest_price)
        changeRatio = findViewById(R.id.text_price_change_ratio)
        currency = findViewById(R.id.image_stock_currency)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Observers are added on each attach, with the row's lifecycle owner. A null stock is
        // skipped, so the row keeps showing what it last bound.
        itemViewModel.liveDataStock.observe(lifecycleOwner) {
            it ?: return@observe
            bindStockData(it)
        }
        itemViewModel.liveDataSelected.observe(lifecycleOwner) {
            // isSelected follows the selection LiveData, but onClick reads the LiveData value
            // directly, not this flag.
            isSelected = it
        }
        setOnClickListener(this)
    }

    /**
     * The Int is passed straight to bind, and the row uses it for nothing else.
     */
    override fun onChanged(t: Int) {
        itemViewModel.bind(t)
    }

    private fun bindStockData(item: StockMarket) {
        val firstLineInfo = item.firstLineInfo
        val secondLineInfo = item.secondLineInfo

        name.text = firstLineInfo
        code.text = secondLineInfo
        // Length is counted in UTF-16 units. A 13-unit name gets the small size and a 12-unit name
        // gets the middle size. The code line below uses the same limit, with small and large
        // sizes.
        if (StringUtil.getLengthUtf16(firstLineInfo) > 12) {
            ViewUtil.setTextSize(name, R.dimen.text_list_item_stock_name_small)
        } else {
            ViewUtil.setTextSize(name, R.dimen.text_list_item_stock_name_middle)
        }
        if (StringUtil.getLengthUtf16(secondLineInfo) > 12) {
            ViewUtil.setTextSize(code, R.dimen.text_list_item_stock_code_small)
        } else {
            ViewUtil.setTextSize(code, R.dimen.text_list_item_stock_code_large)
        }

        // The status label is chosen in priority order: suspension, then delisting (funds show a
        // suspended-subscription label instead), then code change, then IPO. An empty string means
        // the price is shown.
        val tradeStatusText = if (item.isSuspension) {
            ResourceUtil.getString(R.string.common_suspension)
        } else if (item.isDelisted) {
            ResourceUtil.getString(if (item.isFund) R.string.common_suspend_subscription else R.string.common_delisting)
        } else if (item.isChangeCode) {
            ResourceUtil.getString(R.string.common_change_4)
        } else if (item.isIPO) {
            ResourceUtil.getString(R.string.common_ipo)
        } else ""

        if (item.isFuture) {
            region.setImageResource(R.drawable.ic_region_future)
        } else {
            UIUtils.setRegionIcon(region, item.region)
            if (item.isFund || item.isBond) {
                val currencyStr = item.currency
                // If currency is null or empty, the icon is taken from fundCurrency instead.
                UIUtils.setCurrencyIcon(currency, if (TextUtils.isEmpty(currencyStr)) item.fundCurrency else currencyStr)
                currency.visible()
            } else currency.gone()
        }

        // A non-empty status replaces the price with default-coloured text and hides the change
        // line. Otherwise the price and change line are both shown.
        if (tradeStatusText.isNotEmpty()) {
            price.text = tradeStatusText
            price.setTextColor(ColorConfigs.getDefaultColor())
            changeRatio.gone()
        } else {
            price.text = item.portfolioPriceText
            price.setTextColor(ResourceUtil.getColorFromTheme(context, R.attr.colorB1))
            changeRatio.visible()
            setRatioText(item)
        }
    }

    override fun onClick(v: View?) {
        // A click does nothing when the row is already selected or has no stock yet.
        if (itemViewModel.liveDataSelected.value != true) {
            val stock = itemViewModel.liveDataStock.value ?: return
            // Stocks, bonds, bond yields, futures and forex switch the list's current stock in
            // place. Any other kind opens the stock detail screen instead.
            if (stock.isStock || stock.isBond || stock.isBondYield || stock.isFuture || stock.isForex) {
                itemViewModel.getStockListViewModel().updateCurrentStock(stock)
            } else Navigations.startStockDetail(context, stock)
        }
    }

    private fun setRatioText(stockMarket: StockMarket) {
        val text: String
        val change: String
        // During hour trading, the change line is the pre- or post-market label joined to the
        // hour-trading ratio with no space between them, and it uses the hour-trading colour.
        if (stockMarket.isHourTrading) {
            text = getPrePostText(stockMarket)
            change = stockMarket.hourTradingChangeRatioString
            changeRatio.setTextColor(stockMarket.hourTradingChangeColor)
            changeRatio.text = text + change
        } else {
            val changeStr: String
            // This local changeRatio shadows the TextView field, which is why the field is reached
            // below through this.changeRatio.
            val changeRatio: String
            // Grey-market figures are used in place of the normal ones when present. The text is
            // the change, a space, then the ratio, for example "+1.20 +0.85%".
            if (stockMarket.greyMarket != null) {
                changeStr = stockMarket.greyMarket.changeString
                changeRatio = stockMarket.greyMarket.changeRatioString
            } else {
                changeStr = stockMarket.changeString
                changeRatio = stockMarket.changeRatioString
            }
            this.changeRatio.text = "$changeStr $changeRatio"
            this.changeRatio.setTextColor(stockMarket.changeColor)
        }
    }

    /**
     * The label is empty when the stock is neither pre-market nor post-market, so only the ratio
     * is shown.
     */
    private fun getPrePostText(item: StockMarket) = when {
        item.isPreMarket -> ResourceUtil.getString(R.string.common_pre)
        item.isPostMarket -> ResourceUtil.getString(R.string.common_post_1)
        else -> ""
    }
}
