/*
 * Shows the header of the contract chosen for an order: a name, a symbol-and-region line, and a
 * unit-share marker. A reminder replaces them when no contract is set. setIBContract stores the
 * contract and sets which of the reminder and close button are visible, then updateStockDetail
 * fills the texts for the contract type. Tapping close clears the texts and, only while
 * interaction is enabled, forwards the tap to closeClickListener.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.view.ViewUtil
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.QuoteMarket
import com.quaroza.stock.utils.UIUtils

class POStockDetailView @JvmOverloads constructor(context: Context,
                                                  attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    var closeClickListener: View.OnClickListener? = null

    private val stockQuoteNameTV: AppCompatTextView by lazyFind(R.id.place_order_stock_name)
    private val stockQuoteRegionTV: AppCompatTextView by lazyFind(R.id.place_order_stock_region)
    private val stockQuoteReminderTV: TextView by lazyFind(R.id.place_order_stock_reminder)
    private val stockQuoteMarketUnitShareIV: View by lazyFind(R.id.tag_unit_share_market)

    private val stockQuoteCloseIV: ImageView by lazyFind(R.id.place_order_close)

    init {
        inflate(context, R.layout.widget_po_stock_detail_view, this)
        stockQuoteCloseIV.setOnClickListener(this)
    }

    private var contract: IBContract? = null

    /**
     * The stored contract and the unit-share marker are left unchanged here.
     */
    fun clear() {
        stockQuoteNameTV.text = null
        stockQuoteRegionTV.text = null
        ViewUtil.setVisibleOrGone(stockQuoteCloseIV, false)
        ViewUtil.setVisibleOrGone(stockQuoteReminderTV, true)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.place_order_close -> {
                // The texts are cleared even when interaction is disabled; only the listener call
                // depends on enableInteract.
                clear()
                if (enableInteract) closeClickListener?.onClick(stockQuoteCloseIV)
            }
        }
    }

    var enableInteract: Boolean = true

    /**
     * The close button appears only while interaction is enabled and a contract is present.
     */
    fun setIBContract(contract: IBContract?, quoteMarket: QuoteMarket = QuoteMarket.NORMAL) {
        this.contract = contract
        ViewUtil.setVisibleOrGone(stockQuoteReminderTV, contract == null)
        if (enableInteract) {
            ViewUtil.setVisibleOrGone(stockQuoteCloseIV, contract != null)
        } else {
            ViewUtil.setVisibleOrGone(stockQuoteCloseIV, false)
        }
        updateStockDetail(contract, quoteMarket)
    }

    /**
     * Enabling again does not bring the close button back; the next setIBContract call does.
     */
    fun enableInteract(enable: Boolean) {
        enableInteract = enable
        if (!enableInteract) {
            ViewUtil.setVisibleOrGone(stockQuoteCloseIV, false)
        }
    }

    fun updateStockDetail(contract: IBContract?, quoteMarket: QuoteMarket = QuoteMarket.NORMAL) {
        contract ?: run {
            clear()
            return
        }
        // Options and contract types that match no branch leave name empty, so the shrink step
        // below receives "". An unmatched type also keeps the previous texts.
        var name = ""
        when {
            contract.isOption -> {
                stockQuoteNameTV.text = contract.getFullName()
                stockQuoteRegionTV.text = ".${contract.region.name}"
            }
            contract.isFuture -> {
                name = ResourceUtil.cutForShort(contract.nameCN, R.integer.wi_detail_title_max_length)
                var region = contract.getSymbol()
                contract.futureContract?.let {
                    region = "${it.getSymbol()}  .${it.exchangeCode}"
                    name = it.getName()
                }
                // When both future contracts are present, the referred one is applied last and
                // wins.
                contract.referFutureContract?.let {
                    region = "${it.getSymbol()}  .${it.exchangeCode}"
                    name = it.getName()
                }
                stockQuoteNameTV.text = name
                stockQuoteRegionTV.text = region
            }
            contract.isWI || contract.isStock -> {
                name = ResourceUtil.cutForShort(contract.nameCN, R.integer.wi_detail_title_max_length)
                stockQuoteNameTV.text = name
                val tag = ".${contract.region.name}"
                // The region tag is added only when the symbol doesn't already end with it.
                // Example: "ABC" with region US becomes "ABC  .US", while "ABC.US" stays as it is.
                stockQuoteRegionTV.text = if (contract.pureSymbol.endsWith(tag)) "${contract.pureSymbol}"
                else "${contract.pureSymbol}  $tag"
            }
            contract.isDigiccy -> {
                name = contract.nameCN
                stockQuoteNameTV.text = name
                stockQuoteRegionTV.text = contract.pureSymbol
            }
        }
        // The same integer resource sets both the cut length above and the shrink threshold.
        val maxLength = ResourceUtil.getInteger(R.integer.wi_detail_title_max_length)
        UIUtils.shrinkTextSizeIfTooLong(stockQuoteNameTV, name, maxLength,
                R.dimen.text_size_title_dual_line, R.dimen.text_size_title_min)
        stockQuoteMarketUnitShareIV.visibleOrGone(quoteMarket.isUnitShare())
    }
}
