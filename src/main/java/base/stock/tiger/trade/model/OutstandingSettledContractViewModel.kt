/*
 * Backs a detail screen for one contra record, shown either as outstanding or as settled depending
 * on status. request fetches the record into contraData, and the title, info rows, chat parameters
 * and sell flag are all derived from contraData.value and status. Quote data arrives by a chain of
 * events: requestQuote stores the symbol and starts a stock-detail load, the first matching detail
 * broadcast stores stockDetail and starts a fundamental load, and the fundamental broadcast posts
 * the detail and its EPS TTM string to quoteData. Receivers must be registered through
 * registerEvent before requestQuote, or its broadcasts are missed.
 */
package base.stock.tiger.trade.model

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan

import androidx.lifecycle.Lifecycle

import base.stock.consts.Event
import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.Contract
import base.stock.tiger.trade.R
import base.stock.tiger.trade.data.contra.ContraOutstandingRecordData
import base.stock.tiger.trade.network.api.TradeOmniApi
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.ViewBroadCastHelper

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockFundamentalData
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.utils.api

class OutstandingSettledContractViewModel : BaseViewModel(), ViewBroadCastHelper.OnRegisterEvent {
    /**
     * Filters both broadcast receivers so that only events for this symbol are handled. It stays
     * empty until requestQuote sets it.
     */
    private var symbol = ""
    /**
     * Every derived property branches on this value, and any value other than STATUS_OUTSTANDING
     * is treated as settled.
     */
    var status: Int = STATUS_OUTSTANDING
    /**
     * Set only once, by the first matching detail broadcast. While it is null, fundamental
     * broadcasts are ignored.
     */
    private var stockDetail: StockDetail? = null
    private var viewBroadCastHelper: ViewBroadCastHelper = ViewBroadCastHelper(this)

    val contraData = createLiveData<ContraOutstandingRecordData>()
    val quoteData = createLiveData<Pair<StockDetail?, String?>>()

    /**
     *  查询待(已)抵消详情
     *  args : contraNo  抵消单号
     *         contraType   抵消类型(CONTRA\CONTRACT)
     *         contraTradeId 成交id
     *         offsetOrderId 抵消持仓相关委托
     * */
    fun request(contraNo: String, contraType: String, contraTradeId: String, offsetOrderId: String?) {
        api {
            // contraTradeId and offsetOrderId are passed through to the API as given, and
            // offsetOrderId may be null.
            request { TradeOmniApi.getOutstandingContraDetail(contraNo, contraType, contraTradeId, offsetOrderId) }
            onSuccess {
                // postValue delivers the value asynchronously, so getters reading contraData.value
                // right after this still see the old data.
                contraData.postValue(it.data as ContraOutstandingRecordData)
            }
        }
    }

    /*
    *  查询行情
    * */
    fun requestQuote(symbol: String, market: String) {
        this.symbol = symbol
        // The load is only started here. Its result comes back as an Event.STOCK_DETAIL_DATA
        // broadcast, which is handled in registerEvent.
        KernelService.getQuoteService().loadStockDetailData(IBContract(symbol, "").also {
            it.region = Region.fromString(market)
        }, Event.STOCK_DETAIL_DATA)
    }

    /**
     *  页面标定标题
     * */
    val title: String
        get() = ResourceUtil.getString(if (status == STATUS_OUTSTANDING) {
            // A null type, which is the case before any data has arrived, falls to the contra
            // title.
            if (contraData.value?.outstandingInfo?.type == "CONTRACT") {
                R.string.mobile_comm_common_outstanding_contract
            } else {
                R.string.mobile_comm_common_outstanding_contra
            }
        } else {
            R.string.mobile_comm_common_settled_position
        })

    val arriveFrom: String
        get() = if (status == STATUS_OUTSTANDING) "outstanding_contra_page" else "settled_contra_page"

    val chatParams: HashMap<String, String>
        get() {
        // These two entries are the same in both modes. The other keys depend on status.
        val params = hashMapOf("acctType" to "Cash_Boost", "bizDataType" to "Contract_ID")
        if (status == STATUS_OUTSTANDING) {
            val outstanding = contraData.value?.outstandingInfo
            params["sourcePage"] = "Outstanding_Detail_Page"
            params["bizDataContent"] = outstanding?.contraNo.orEmpty()
            params["Contra_DateType"] = "Trade_Date"
            // A missing trade date becomes 0L, which formats as the epoch date in New York time.
            params["Contra_DateContent"] = TimeUtil.toDate(outstanding?.tradeDate ?: 0L, "America/New_York")
            params["Contra_AmountType"] = "Outstanding_Amount"
            params["Contra_AmountContent"] = "${NumberUtil.formatPrice(outstanding?.amount ?: Double.NaN, 2, 2)} ${outstanding?.currency}"
            params["Contra_QtyType"] = "Outstanding_Qty"
            // Quantity is truncated to a whole number, so 12.7 becomes "12". A null quantity gives
            // an empty string.
            params["Contra_QtyContent"] = outstanding?.quantity?.toInt()?.toString().orEmpty()
        } else {
            val settled = contraData.value?.settledInfo
            params["sourcePage"] = "Settled_Position_Detail_Page"
            params["bizDataContent"] = settled?.contraNo.orEmpty()
            params["Contra_DateType"] = "Settled_Date"
            params["Contra_DateContent"] = TimeUtil.toDate(settled?.settledDate ?: 0L, "America/New_York")
            // Unknown or null settled types give an empty amount type, while the amount content is
            // still filled in.
            params["Contra_AmountType"] = when (settled?.type) {
                "GAIN" -> "Contra_Gain"
                "LOSS_CASH_OFFSET" -> "Contra_Loss"
                "CASH_OFFSET", "POSITION_OFFSET" -> "Trade_Amount"
                else -> ""
            }
            params["Contra_AmountContent"] = "${NumberUtil.formatPrice(settled?.amount ?: 0.0, 2, 2)} ${settled?.currency}"
        }
        return params
    }

    /**
     * Returns the label resource and the coloured amount text for the settled amount row. It
     * returns null when there is no settledInfo, and in that case infoList leaves the row out.
     */
    private fun getSettledAmount(): Pair<Int, CharSequence>? {
        val settledInfo = contraData.value?.settledInfo ?: return null

        val amountText = NumberUtil.formatPrice(settledInfo.amount ?: 0.0, 2, 2)
        val currency = settledInfo.currency.orEmpty()

        // A typeStringRes of 0 means no type-specific label, so the generic trade-amount label is
        // used.
        val resId = if (settledInfo.typeStringRes != 0) {
            settledInfo.typeStringRes
        } else {
            R.string.mobile_comm_common_trade_amount
        }

        val result = SpannableStringBuilder()
        val foreColorSpan = ForegroundColorSpan(ColorConfigs.getColor(settledInfo.amount ?: 0.0))
        val foreColorStart = result.length
        result.append(amountText)
        // The span covers only the amount digits. With an exclusive end, the currency appended
        // next does not take the colour.
        result.setSpan(foreColorSpan, foreColorStart, result.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        result.append(" $currency")
        // The mutable builder is turned into an immutable spanned copy before it is returned.
        return Pair(resId, SpannedString.valueOf(result))
    }

    /*
    *  获取待抵消合约是否显示买卖档
    * */
    val isAskBidVisible: Boolean
        get() {
            // Tourist mode always hides the ask/bid levels, before any quote data is checked.
            if (AccountKernelModel.getInstance().isTouristMode) return false
            // If no quote has been posted yet, bool is null and the result is false.
            val bool: Boolean? = quoteData.value?.first?.let {
                val hasQuoteRight = when {
                    // The first matching market wins. A quote that matches none of these has no
                    // quote right.
                    it.isUs -> AccountKernelModel.isUsQuoteLv1()
                    it.isUk -> AccountKernelModel.isUkQuoteLv1()
                    // 期货报价权限要根据交易所判断，比如有纽约报价权限但是买A50期货，则无报价权限
                    it.isFuture -> (it as Contract).let { contract ->
                        AccountKernelModel.isFutureQuoteLv1(contract)
                                || AccountKernelModel.isFutureQuoteLv1Plus(contract)
                                || AccountKernelModel.isFutureQuoteLv2(contract)
                    }
                    it.isSi -> AccountKernelModel.isSiQuoteLv1()
                    it.isDigiccy -> AccountKernelModel.getInstance().isDigiccyQuoteLv1
                    else -> false
                }

                // The levels are shown only for non-index, non-OTC symbols whose symbol has not
                // changed and for which the account has the quote right.
                !it.isIndex
                        && hasQuoteRight
                        && it.isIndex.not()
                        && it.isOTC.not()
                        && it.isSymbolChanged.not()
            }
            return bool == true
        }

    /*
    *  持仓详情信息标题
    * */
    val infoListTitle: String
        get() = ResourceUtil.getString(if (status == STATUS_OUTSTANDING) {
            R.string.mobile_comm_common_outstanding_info
        } else {
            R.string.mobile_comm_common_settled_info
        })

    /*
    *  持仓详情信息内容
    * */
    val infoList: List<Pair<Int, CharSequence?>>
        get() {
            // Outstanding rows are order ID, trade date, an optional force-selling date for
            // CONTRACT, an optional interest start date for CONTRA, quantity and amount. Settled
            // rows are order ID, settled date and the amount when present.
            val list = mutableListOf<Pair<Int, CharSequence?>>()
            if (status == STATUS_OUTSTANDING) {
                val outstanding = contraData.value?.outstandingInfo
                outstanding?.let {
                    list.add(R.string.mobile_comm_common_order_id to outstanding.contraNo)
                    list.add(R.string.mobile_comm_common_trade_date to TimeUtil.toDate(outstanding.tradeDate
                            ?: 0L, "America/New_York"))
                    // The force-selling date is shown only for the CONTRACT type, and the interest
                    // start date only for the CONTRA type.
                    if (outstanding.forceSellingDate != null && outstanding.type == "CONTRACT") {
                        list.add(R.string.mobile_comm_common_force_selling_date to TimeUtil.toDate(outstanding.forceSellingDate
                                ?: 0L, "America/New_York"))
                    }
                    if (outstanding.interestDate != null && outstanding.type == "CONTRA") {
                        list.add(R.string.mobile_comm_common_interest_start_date to TimeUtil.toDate(outstanding.interestDate!!, "America/New_York"))
                    }
                    // A null quantity gives a row whose value is null instead of an empty string.
                    list.add(R.string.mobile_comm_common_outstanding_qty to outstanding.quantity?.toInt()?.toString())
                    val amountText = NumberUtil.formatPrice(outstanding.amount ?: 0.0, 2, 2)
                    val result = SpannableStringBuilder()
                    // Unlike the settled amount, this colour is fixed and does not depend on the
                    // amount value.
                    val foreColorSpan = ForegroundColorSpan(ColorConfigs.getColor(false))
                    val foreColorStart = result.length
                    result.append(amountText)
                    result.setSpan(foreColorSpan, foreColorStart, result.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    result.append(" ${outstanding.currency}")
                    list.add(R.string.mobile_comm_common_outstanding_amount to SpannedString.valueOf(result))
                    // The return exits the getter from inside let. When the info is null, control
                    // falls through to the empty list.
                    return list
                }
            } else {
                val settled = contraData.value?.settledInfo
                settled?.let {
                    list.add(R.string.mobile_comm_common_order_id to it.contraNo)
                    list.add(R.string.mobile_comm_common_settled_date to TimeUtil.toDate(settled.settledDate ?: 0L, "America/New_York"))
                    // The amount row is added only when getSettledAmount finds settledInfo.
                    getSettledAmount()?.let { list.add(it) }
                    return list
                }
            }
            // Reached when the info for the current status has not been loaded.
            return emptyList()
        }

    /**
     * Selling is enabled only for an outstanding record whose info reports an open position.
     * Settled records always return false.
     */
    fun setSellEnabled(): Boolean {
        if (status == STATUS_OUTSTANDING) {
            val outstanding = contraData.value?.outstandingInfo
            if (outstanding?.hasPosition() == true) return true
        }
        return false
    }

    /*
    *  埋点page
    * */
    val tackPage: String
        get() = if (status == STATUS_OUTSTANDING) {
            "待抵消详情页"
        } else {
            "已抵消详情页"
        }

    /**
     * Registers two receivers through the helper. The detail receiver feeds the fundamental
     * request, and the fundamental receiver posts quoteData.
     */
    override fun registerEvent() {
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The null check makes only the first successful detail broadcast for this symbol
                // count, so repeat broadcasts do not trigger more fundamental loads.
                if (IntentUtil.isSuccessWithoutError(intent) && stockDetail == null && symbol == IntentUtil.getExtraString(intent)) {
                    stockDetail = KernelService.getQuoteService().getStockDetail(IntentUtil.getExtraString(intent))
                    stockDetail?.let {
                        // The loaded detail is passed to the fundamental load as an IBContract.
                        KernelService.getQuoteService().loadStockFundamentalDetail(it as IBContract)
                    }
                }
            }
        })
        viewBroadCastHelper.registerEvent(Event.STOCK_FUNDAMENTAL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Fundamental broadcasts that arrive before stockDetail is set, or that are for
                // another symbol, are dropped.
                if (IntentUtil.isSuccess(intent) && stockDetail != null && symbol == IntentUtil.getExtraString(intent)) {
                    val json = IntentUtil.extractMsg(intent)
                    // An empty payload, or JSON that fromJson cannot turn into data, leaves
                    // quoteData unchanged.
                    if (!TextUtils.isEmpty(json)) {
                        StockFundamentalData.fromJson(json)?.let { fundamental ->
                            quoteData.postValue(Pair(stockDetail, fundamental.epsTTMString))
                        }
                    }
                }
            }
        })
    }

    /**
     * Hands the lifecycle to the helper that owns the receivers registered in registerEvent.
     */
    override fun registerLifeCycle(lifecycle: Lifecycle) {
        viewBroadCastHelper.registerLifeCycle(lifecycle)
    }

    /**
     * Values for status. The code only ever compares against STATUS_OUTSTANDING.
     */
    companion object {
        const val STATUS_OUTSTANDING = 0
        const val STATUS_SETTLED = 1
    }
}
