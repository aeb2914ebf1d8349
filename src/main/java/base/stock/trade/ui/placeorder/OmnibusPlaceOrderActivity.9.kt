package base.stock.trade.ui.placeorder

import android.view.MotionEvent
import android.view.View
import android.widget.RadioGroup
import androidx.core.view.GravityCompat
import base.stock.consts.AppBehaviorCons
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.vm.CouponViewModel
import base.stock.tools.gone
import base.stock.tools.orFalse
import base.stock.tools.visible
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.widget.PlaceOrderBasicOrderAdditionalOmnibus
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MlegMarket
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.ui.commonBottomSheet
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.keyboard.FutureKeyboard
import com.quaroza.stock.ui.keyboard.StockKeyboard
import com.quaroza.stock.ui.widget.AdjustNumEditText

open class OmnibusPlaceOrderActivity : BaseOmnibusPlaceOrderActivity() {

    // Opens the option combo analysis dialog for a multi-leg contract
    private fun initViewLambda24(activity: OmnibusPlaceOrderActivity, view: View) {
        if (ViewUtil.isFastClick(false)) {
            return
        }
        val priceCompat = activity.getPriceCompat()
        val totalQuantityCompat = activity.getTotalQuantityCompat()
        val totalValue = activity.getTotalValue()
        val isMleg = activity.getContract()?.isMLEG().orFalse()
        // Kotlin parses this as (!isMleg && price == 0) || quantity == 0, so a zero quantity
        // always blocks, while a zero price blocks only single-leg contracts.
        if (!isMleg && priceCompat == 0.0 || totalQuantityCompat == 0.0) {
            Toasts.show(R.string.mobile_comm_common_limit_price_quantity_required)
            return
        }
        // Single-leg contracts stop here once the checks pass; only multi-leg contracts open the
        // analysis dialog.
        if (!activity.getContract()?.isMLEG().orFalse()) {
            return
        }
        // The underlying comes from the first leg; with no legs or no cached stock detail, the
        // click does nothing.
        val stockSymbol = activity.getContract()?.mlegLegs?.firstOrNull()?.stockSymbol ?: return
        val stockDetail = KernelService.getQuoteService().getStockDetail(stockSymbol) ?: return
        var latestPrice = stockDetail.latestPrice
        val optionDetail = activity.getContract()?.mlegLegs?.firstOrNull()?.key?.let {
            KernelService.getQuoteService().getOptionDetail(it)
        }
        // For index options and old options, the first stock quote on the option detail supplies
        // the underlying price instead of the stock detail's price.
        if (optionDetail != null && (optionDetail.isIndexOption() || optionDetail.getIsOld())) {
            if (optionDetail.stockQuotes.isNotEmpty()) {
                latestPrice = optionDetail.stockQuotes[0].latestPrice
            }
        }
        if (!activity.getContract()?.mlegLegs.isNullOrEmpty()) {
            val market = activity.getStockMarket() as? MlegMarket
            // Passes the price relative to the combo mid price (0 when the market isn't an
            // MlegMarket). For example, a price of 1.50 with a mid of 1.20 gives 0.30. The
            // quantity is truncated to Int and the total value is negated.
            IQuoteNavigations.showOptionComboAnalysisDialog(
                activity.supportFragmentManager,
                activity.getContract()!!.mlegLegs,
                latestPrice,
                true,
                true,
                priceCompat - (market?.midPrice ?: 0.0),
                totalQuantityCompat.toInt(),
                -totalValue
            )
        }
    }

    private fun initViewLambda25(activity: OmnibusPlaceOrderActivity, group: RadioGroup, i: Int) {
        // Any trend change hides all three keyboards before tracking the choice.
        activity.getStockKeyboard().hideKeyboardWithAnimation()
        activity.getFutureKeyboard().hideKeyboardWithAnimation()
        activity.getOddLotKeyboard().hideKeyboardWithAnimation()
        if (i == R.id.condition_order_price_rise_up_to) {
            PlaceOrderProHelper.onActionClick(activity.getContract(), "条件订单-趋势“涨至”")
        } else if (i == R.id.condition_order_price_fall_down_to) {
            PlaceOrderProHelper.onActionClick(activity.getContract(), "条件订单-趋势“跌至”")
        }
    }

    private fun initViewLambda27(activity: OmnibusPlaceOrderActivity, contract: IBContract) {
        if (!activity.contractMatch(contract)) {
            // Holdings and orders stop following the contract's region before the new contract is
            // checked.
            activity.setShouldHoldingsAndOrdersFollowContractRegion(false)
            activity.startCheckContract(contract)
        }
        activity.getSearchDrawerView().hideKeyboard()
        // Posting with zero delay closes the drawer after this callback returns instead of inline
        // with the keyboard hide.
        activity.getSearchDrawerView().postDelayed({
            activity.getDrawerLayout().closeDrawer(GravityCompat.END)
        }, 0)
    }

    private fun initViewLambda28(market: IBContract): Boolean {
        // Contracts offered in the search drawer exclude WI chains, BK and index contracts.
        return !market.isWIChain() && !market.isBK() && !market.isIndex()
    }

    private fun initViewLambda29(activity: OmnibusPlaceOrderActivity, view: View) {
        activity.getMasterDialogOrderType().show()
        TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("订单筛选"), false)
    }

    private fun initViewLambda30(activity: OmnibusPlaceOrderActivity, view: View) {
        activity.getCommissionDialogOrderType().show()
        TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("订单筛选"), false)
    }

    private fun initViewLambda31(activity: OmnibusPlaceOrderActivity, view: View) {
        activity.getAdditionalDialogOrderType().show()
        TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("订单筛选"), false)
    }

    private fun initViewLambda34(activity: OmnibusPlaceOrderActivity, view: View) {
        if (activity.isAmountOrderSupported()) {
            activity.toggleQuantityAmount(!activity.isAmountSelected(), true)
        }
    }

    private fun initViewLambda35(activity: OmnibusPlaceOrderActivity, view: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            activity.showKeyboardForAdjustAmount()
        }
        // Returning false leaves the touch unconsumed, so the view still handles its normal touch
        // behaviour.
        return false
    }

    private fun initViewLambda36(activity: OmnibusPlaceOrderActivity): Double {
        return activity.getLatestPrice()
    }

    private fun initViewLambda38(activity: OmnibusPlaceOrderActivity, view: View) {
        commonBottomSheet(initView39Sheet()).show(activity.getContext())
    }

    override fun updateViewsByType() {
        super.updateViewsByType()
        updateOrderTypeDesc()
        updateInputQuantityVisibility()
        setWapOrderType()
    }

    override fun isWapLimit(): Boolean {
        val orderType = getAllOrderType()
        // A TWAP or VWAP order counts as limit only when the first WAP tab is selected.
        return (orderType.isTWAP || orderType.isVWAP) && getWapTabLayout().selectedPos == 0
    }

    private fun initBasicOrderAddi() {
        getBasicOrderAddi().init(false, object: PlaceOrderBasicOrderAdditionalOmnibus.IDataFetcher {
            override fun getMasterOrderOrientation(): OrderOrientation {
                return getOrderOrientation()
            }

            override fun getMasterOrderQty(): Double {
                return getTotalQuantityCompat()
            }

            override fun getMasterOrderQtyScale(): Int {
                return getQuantityScale()
            }

            override fun getMasterPrice(): Double {
                return getPriceCompat()
            }

            override fun isMasterPriceInputEmpty(): Boolean {
                // Only limit-style orders (including WAP limit) and STP orders check an input;
                // every other type never reports an empty price.
                return if (getOrderType().hasLimit() || isWapLimit()) {
                    getAdjustLimitPrice().editText.text.toString().trim().isEmpty()
                } else if (getOrderType() == OrderType.STP) {
                    getAdjustStopPrice().editText.text.toString().trim().isEmpty()
                } else {
                    false
                }
            }

            override fun getAllOrderType(): OrderType {
                return this@OmnibusPlaceOrderActivity.getAllOrderType()
            }

            override fun getCurrency(): String {
                return this@OmnibusPlaceOrderActivity.getCurrency()
            }

            override fun isMonetaryOrder(): Boolean {
                return this@OmnibusPlaceOrderActivity.isMonetaryOrder()
            }

            override fun showKeyboard(price: Double, ane: AdjustNumEditText, onHideListener: () -> Unit) {
                // All keyboards are hidden first so only the one chosen below is shown.
                hideAllKeyboards()
                // 正股和期权复用的是标准键盘，期货是期货键盘
                if (getContract()?.isFuture() == true) {
                    getFutureKeyboard().updatePriceShortcut(getLatestPrice(), ane)
                    getFutureKeyboard().setAttachText(
                        ane.editText,
                        if (getContract()!!.isInterestFuture()) FutureKeyboard.Type.INTEREST_PRICE else FutureKeyboard.Type.PRICE,
                        !OrderType.isOmnibusSupportMkt(getContract()!!, getContractInfo()),
                        onHideListener = onHideListener
                    )
                    getFutureKeyboard().showPriceType(false)
                } else {
                    getStockKeyboard().type = StockKeyboard.Type.PRICE
                    getStockKeyboard().updatePrices(price, ane, false, false, null, onHideListener)
                }
            }

            override fun getContract(): IBContract? {
                return this@OmnibusPlaceOrderActivity.getContract()
            }

            override fun getContractInfo(): ContractInfo {
                return this@OmnibusPlaceOrderActivity.getContractInfo()
            }

            override fun getStockMarket(): StockMarket {
                return this@OmnibusPlaceOrderActivity.getStockMarket()
            }

            override fun couponViewModel(): CouponViewModel {
                return this@OmnibusPlaceOrderActivity.getCouponViewModel()
            }

        })

        getBasicOrderAddi().setOnBeginExpand {
            getAdjustLimitPrice().editText.clearFocus()
            getTmpViewForBasicOrderAddiScroll().visible()
            // Posting defers reading y until the temporary spacer has been laid out. The scroll
            // stops 50dp above the divider block, e.g. y 800 + divider 40 - 50dp.
            getTmpViewForBasicOrderAddiScroll().post {
                val y = getBasicOrderAddi().y.toInt() + getBasicOrderAddi().getDividerBlockHeight() - DensityUtil.dp2px(this, 50f)
                getScrollView().smoothScrollTo(0, y, 1000)
            }
            // Quantity visibility is refreshed at both expand start and end, because the spacer
            // changes the layout.
            updateInputQuantityVisibility()
        }

        getBasicOrderAddi().setOnEndExpand {
            getTmpViewForBasicOrderAddiScroll().gone()
            updateInputQuantityVisibility()
        }

        getBasicOrderAddi().setOnExpandListener { _, _ ->
            updateBasicOrderAddiMasterOrderView()
        }

        getBasicOrderAddi().setOnOrderTypeSelectedListener { _, _ ->
            updateOrderCouponTypes()
        }

        // The first update keeps whatever selection the widget already has.
        updateBasicOrderAddi(false)
    }

    override fun updateBasicOrderAddi(resetToNone: Boolean) {
        if (resetToNone) {
            // The selection is cleared before visibility is decided, so a hidden widget keeps no
            // chosen type.
            getBasicOrderAddi().selectNone()
        }

        if (isSupportBasicOrderAddi()) {
            getBasicOrderAddi().visible()
            getBasicOrderAddi().update()
        } else {
            getBasicOrderAddi().gone()
        }
        // The master order view is refreshed whether the widget is shown or hidden.
        updateBasicOrderAddiMasterOrderView()
    }

    override fun isChoosedBasicOrderAddi(): Boolean {
        // A choice exists only while the widget holds a non-null order type.
        return getBasicOrderAddi().getOrderType() != null
    }

    /**
     * Super runs first, then the widget recomputes against the new master quantity.
     */
    override fun notifyBasicOrderAddiMasterOrderQtyChanged() {
        super.notifyBasicOrderAddiMasterOrderQtyChanged()
        getBasicOrderAddi().notifyMasterOrderQtyChanged()
    }
}
