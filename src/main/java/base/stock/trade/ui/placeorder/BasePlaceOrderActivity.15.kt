package base.stock.trade.ui.placeorder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.data.SegType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.omnibus.CouponOrderType
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.FontScaleType
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.isSegTypeNullOr
import base.stock.tools.data.FutureUtils
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.orFalse
import base.stock.trade.ui.BaseTradeActivity
import base.stock.trade.ui.R
import base.stock.trade.ui.placeorder.poi.OrderInfoGenerator
import base.stock.trade.ui.widget.PlaceOrderBasicOrderAdditionalOmnibus
import base.stock.trade.utils.TradeUiUtils
import com.quaroza.common.QuoteTime
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.ui.MessageBottomSheet
import com.quaroza.stock.ui.widget.AdjustNumEditText

abstract class BasePlaceOrderActivity : BaseTradeActivity(), View.OnClickListener,
    OrderInfoGenerator {

    /**
     * What message IDs for the delayed coupon refreshes, kept apart so main and additional orders
     * are throttled independently.
     */
    companion object {
        private const val MSG_UPDATE_COUPON_MSG = 4100
        private const val MSG_UPDATE_COUPON_ADDI_MSG = 4101

    }

    protected var contract: IBContract? = null
    private var contractInfo: ContractInfo? = null
    private var isClose = false
    private var modifyOrder: Order? = null
    private var stockMarket: StockMarket? = null
    protected var isAssetsUpdatedAfterAccountSwitched = false

    protected fun isInRefreshingTime(): Boolean {
        // With no contract, or with a futures contract, this never counts as refreshing time,
        // whatever the session.
        if (contract == null || contract!!.isFuture) {
            return false
        }

        val quote = KernelService.getQuoteService()
        val stockDetail = quote.getStockDetail(contract!!.key)


        // CN and US stocks count the extended session (pre- and after-hours). Options and WI count
        // only the regular session. HK stocks follow BaseQuoteTime.duringHkMarket.
        if (contract!!.isHk && BaseQuoteTime.duringHkMarket
                || contract!!.isCn && QuoteTime.isDuringExtendedMarket(Region.CN)
                || contract!!.isUs && QuoteTime.isDuringExtendedMarket(Region.US)
                || contract!!.isUsOption && QuoteTime.isDuringMarket(Region.US)
                || contract!!.isHKOption && QuoteTime.isDuringMarket(Region.HK)
                || contract!!.isWI && QuoteTime.isDuringMarket(Region.HK)) {
            return true
        }

        // Grey market only refreshes while its own trading session is open
        return stockDetail?.isGreyMarket.orFalse() && stockDetail?.greyMarketDetail?.isDuringTradingTime.orFalse()

    }


    /**
     * Moves the latest price by the trail in the order's direction. For a latest price of 100 and
     * a trail value of 5 with sign() of 1, a diff trail gives 105 and a percent trail gives 100 *
     * 1.05 = 105. With sign() of -1, both give 95. Any other trail type returns the latest price
     * unchanged.
     */
    protected fun getTrailTriggerPrice(): Double {
        val lastPriceCurrency = latestPrice
        return if (trailType.isDiff) {
            lastPriceCurrency + orderOrientation.sign() * trailValue
        } else if (trailType.isPercent) {
            lastPriceCurrency * (1 + orderOrientation.sign() * trailValue / 100)
        } else {
            lastPriceCurrency
        }
    }


    protected fun estimateTrailTriggerPrice(): String {
        val triggerPrice = getTrailTriggerPrice()
        // Returns an empty string rather than a price below the editable minimum, so nothing
        // invalid is shown.
        if (contract == null || triggerPrice < editableMinNumber) return ""
        return when {
            contract!!.isInterestFuture -> FutureUtils.formatInterestFuturePrice(triggerPrice, false)
            contract!!.isFuture -> contract!!.formatPrice(triggerPrice)
            else -> {
                // The stop price editor's tag must hold AdjustNumEditorOptions, or this cast
                // throws. The trigger is then rounded to that editor's increase step.
                val config = adjustStopPrice.tag as AdjustNumEditText.AdjustNumEditorOptions
                NumberUtil.formatNumber(triggerPrice, config.step.increaseStep, false)
            }
        }
    }


    /**
     * Collapses bursts of calls into one coupon refresh per order type. A message already queued
     * is not replaced, so its 500 ms delay is not restarted, and calls within that window add
     * nothing. This does nothing while modifying an existing order, and ignores coupon types other
     * than MainOrder and AdditionalOrder.
     */
    fun sendGetMaxDiscountCardMsg(couponOrderType: CouponOrderType) {
        if (modifyOrder != null) return
        when (couponOrderType) {
            CouponOrderType.MainOrder -> if (!mainHandler.hasMessages(MSG_UPDATE_COUPON_MSG)) {
                mainHandler.sendEmptyMessageDelayed(MSG_UPDATE_COUPON_MSG, 500)
            }
            CouponOrderType.AdditionalOrder -> if (!mainHandler.hasMessages(MSG_UPDATE_COUPON_ADDI_MSG)) {
                mainHandler.sendEmptyMessageDelayed(MSG_UPDATE_COUPON_ADDI_MSG, 500)
            }
            else -> {
            }
        }
    }


    protected fun isSupportBasicOrderAddi() = PlaceOrderBasicOrderAdditionalOmnibus.isSupportBasicOrderAddi(
        this.isModify,
        this.contractInfo,
        this.allOrderType,
        this.orderSide,
        this.tradingHour,
        this.holding,
        this.contract)


    /**
     * The hint needs overnight trading to be allowed, the market to be in its overnight session,
     * and the stored flag to equal "1".
     */
    private fun toShowOvernightHint(): Boolean {
        if (!canOvernightTrading || !stockMarket?.isOvernightTrading.orFalse()) {
            return false
        }
        return TradePrefs.getCommon("OverNightPopupTry") == "1"
    }


    protected fun showOvernightHint() {
        if (!toShowOvernightHint()) return

        // The conditions are checked again after the 1200 ms delay because the session or settings
        // may change in between. The preference is set to "0" before showing, so the hint appears
        // at most once until it is set back to "1".
        switchOutsideRth.postDelayed({
            if (!toShowOvernightHint()) return@postDelayed
            val view = switchOutsideRth
            TradePrefs.setCommon("OverNightPopupTry", "0")
            TradeUiUtils.showHint(view, ResourceUtil.getString(R.string.mobile_comm_common_days_overnight_experience), Gravity.RIGHT or Gravity.TOP, DensityUtil.dp2px(this.context, 15f), DensityUtil.dp2px(this.context, 12f))

        }, 1200L)

    }


    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // Full, grey market and unit share detail results all go to the same price handler.
        registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadPriceDataComplete(intent)
            }
        })
        registerEvent(Event.STOCK_GREY_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadPriceDataComplete(intent)
            }
        })
        registerEvent(Event.STOCK_UNIT_SHARE_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadPriceDataComplete(intent)
            }
        })
        registerEvent(Event.STOCK_DETAIL_DATA_CHECK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadStockDetailCheck(intent)
            }
        })
        registerEvent(Event.WI_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadWIDetailComplete(intent)
            }
        })
        registerEvent(Event.WI_DETAIL_DATA_CHECK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadWIDetailCheck(intent)
            }
        })
        registerEvent(Event.OPTION_DETAIL_FUNDAMENTAL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOptionDetailComplete(intent)
            }
        })
        registerEvent(Event.OPTION_DETAIL_CHECK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOptionDetailCheck(intent)
            }
        })
        registerEvent(Event.OPTION_COMPLEX_ASK_BID, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOptionComplexAskBidComplete(intent)
            }
        })
        registerEvent(Event.TRADE_ORDER_PLACE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onPlaceOrderComplete(intent)
            }
        })
        registerEvent(Event.TRADE_ORDER_MODIFY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onModifyOrderComplete(intent)
            }
        })
        registerEvent(Event.TRADE_GET_ORDER_ID, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onGetOrderIdComplete(intent)
            }
        })
        registerEvent(Event.TRADE_ORDER_CHECK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onCheckOrderComplete(intent)
            }
        })
        registerEvent(Event.ORDER_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onOrderUpdate(intent)
            }
        })
        registerEvent(Event.TRADE_TOKEN_VERIFY_FAILED, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onTradeTokenInvalid(intent)
            }
        })
        registerEvent(Event.CONTRACT_INFO, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadContractInfoComplete(intent)
            }
        })
        registerEvent(Event.STOCK_RISK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The risk flag changes only on a result without an error. Failures leave the
                // previous value.
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    setRisk(IntentUtil.getExtraBoolean(intent))
                }
            }
        })

        registerEvent(Event.AUTH_RISK_ALERT_HAS_SHOWN, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    setShownRisk(IntentUtil.getExtraBoolean(intent))
                }
            }
        })
        registerEvent(Event.ACCOUNT_STATUS_CHANGED, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Status broadcasts for the account already shown are ignored. curAccountName is
                // updated before onAccountSwitched runs, so the switch logic sees the new account.
                if (IntentUtil.isSuccess(intent)
                        && !TextUtils.equals(curAccountName, TigerAccountModel.currentStatus.uniqueId)) {
                    curAccountName = TigerAccountModel.currentStatus.uniqueId
                    onAccountSwitched()
                }
            }
        })
        registerEvent(Event.ASSETS_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Only updates with no segment type, or with the contract's segment type, are
                // handled. The first successful one after a switch opens the account switch
                // window. It will not open again until the flag is cleared.
                if (isSegTypeNullOr(intent, SegType.fromContract(contract))) {
                    if (IntentUtil.isSuccess(intent)) {
                        if (!isAssetsUpdatedAfterAccountSwitched) {
                            isAssetsUpdatedAfterAccountSwitched = true
                            updateAccountSwitchWindow()
                        }
                        renderSubTitle()
                    }
                }
            }
        })
        registerEvent(Event.TRADE_ORDER_CANCEL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccess(intent)) {
                    loadActiveOrders()
                } else {
                    // A failed cancel shows its message only when there is one. Active orders are
                    // reloaded only on success.
                    val msg = IntentUtil.extractMsg(intent)
                    if (!TextUtils.isEmpty(msg)) {
                        MessageBottomSheet.showMessage(this@BasePlaceOrderActivity.context, msg)
                    }
                }
            }
        })
        registerEvent(Event.POSITION_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Uses the same segment filter as asset updates, so positions from another segment
                // are not applied.
                if (isSegTypeNullOr(intent, SegType.fromContract(contract))) {
                    onPositionUpdate(intent)
                }
            }
        })

        registerEvent(Event.CLOSE_ORDER_CHECK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onCheckCloseOrderComplete(intent)
            }

        })
        registerEvent(Event.BROKERS_TIPS_CHECK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
               showOrNotBrokersBottomTips()
            }
        })

        registerEvent(Event.ORDER_ESTIMATE_QUANTITY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOmnibusEstimateQuantity(intent)
            }
        })


    }



    override fun getMaxFontScaleType(): FontScaleType {
        return FontScaleType.Larger
    }
}
