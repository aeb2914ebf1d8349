package base.stock.trade.ui.placeorder.ordertype

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.SegType
import base.stock.tiger.trade.TradeCons
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.DigiccyProductInfoAdapter
import base.stock.trade.ui.R
import com.google.android.material.bottomsheet.BaseBottomDialog
import com.quaroza.kernel.data.trade.OrderValidTime
import com.quaroza.kernel.ui.commonBottomSheet
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.dialogs.DeferredDrawerDialog
import com.quaroza.stock.ui.dialogs.DrawerDialog

class BasicOrderTypeLiteFragment : BaseOrderTypeLiteFragment() {

    private val digiccyProductInfoAdapter = DigiccyProductInfoAdapter()

    private fun showBuyingPowerNotice(view: View) {
        val context = view.context
        DrawerDialog.Builder(context)
                .setContent(ResourceUtil.getString(R.string.mobile_comm_common_buying_power_notice))
                .setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_ok), null)
                .show()
    }

    private fun updateEstimateQuantity() {
        vEstimateQuantity.setData(contract, contractInfo, orderSide, tradeQuantityData)
    }

    private fun showAvailableCashDialog(view: View) {
        // Ignores rapid repeat taps so the bottom sheet is not stacked several times.
        if (ViewUtil.isFastClick()) return
        // Cash accounts list availableEE from the omnibus SEC asset and drop blank currencies.
        // Other accounts list availableCash from tradeQuantityData.
        val currencyList = if (ElmeRioDataModel.getAssets(contract).isCashAccount) {
            ElmeRioDataModel.getOmnibusAsset(SegType.SEC, null).assetsByCurrency.filter { !it.currency.isNullOrBlank() }.map {
                it.currency!! to it.availableEE
            }
        } else {
            tradeQuantityData?.assetsByCurrency?.map {
                it.currency!! to it.availableCash
            }
        }?.toMutableList()
        // A null list (no quantity data on a margin account) or an empty list opens no dialog.
        currencyList?.let { ccyList ->
            if (ccyList.isEmpty()) return
            // 当前币种排在首位
            val cnyCurrency = ArrayList<Pair<String, Double?>>()
            // Keeps the original order but moves the entry for the current currency to the front.
            // If several entries match, the last one ends up first.
            ccyList.forEach { pair ->
                if (pair.first == currency) {
                    cnyCurrency.add(0, pair)
                } else {
                    cnyCurrency.add(pair)
                }
            }
            val inflate = LayoutInflater.from(context).inflate(R.layout.layout_place_order_available_cash_dialog, null)
            val rvList: RecyclerView = inflate.findViewById(R.id.available_cash_list)
            rvList.layoutManager = LinearLayoutManager(context)
            val adapter = AvailableCashAdapter(cnyCurrency)
            rvList.adapter = adapter

            BaseBottomDialog.newInstance {
                customView = inflate
            }.show(childFragmentManager, "")
            TrackUtils.onActionClick("lite版下单页", "可用现金", mapOf("symbol_type" to contract?.secTypeString, "account_type" to TrackUtils.getCurrentAccountStatsName()))
        }
    }

    private fun updateCryptoProductInfo() {
        if (contract?.isDigiccy() == true) {
            recyclerCryptoProductInfo.adapter = digiccyProductInfoAdapter
            // Nested scrolling is off so the enclosing scroll container does the scrolling for
            // this list.
            recyclerCryptoProductInfo.isNestedScrollingEnabled = false
            recyclerCryptoProductInfo.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // Zero animation durations make product info rows redraw at once when data changes.
            recyclerCryptoProductInfo.itemAnimator?.addDuration = 0
            recyclerCryptoProductInfo.itemAnimator?.removeDuration = 0
            recyclerCryptoProductInfo.itemAnimator?.changeDuration = 0
            recyclerCryptoProductInfo.itemAnimator?.moveDuration = 0
            layoutCryptoProductInfo.visible()
            layoutCryptoRiskDisclosure.visible()
            loadProfile()
        } else {
            layoutCryptoProductInfo.gone()
            checkCryptoETFRiskTips()
        }

        // Each toggle receives the current visibility and flips it. The arrow points up while the
        // section is expanded.
        prefCryptoProductInfo.setOnClickListener { toggleCryptoProductInfo(recyclerCryptoProductInfo.isVisible()) }
        prefCryptoRiskDisclosure.setOnClickListener { toggleCryptoRiskDisclosure(textCryptoRiskDisclosure.isVisible()) }
    }

    private fun checkCryptoETFRiskTips() {
        // The disclosure shows for crypto contracts and for contracts flagged with derivative
        // tips. Its text is replaced with the ETF notice only in the tips case.
        layoutCryptoRiskDisclosure.visibleOrGone(contract?.isDigiccy() == true || contractInfo?.showCryptoDerivativeTips() == true)
        if (contractInfo?.showCryptoDerivativeTips() == true) {
            textCryptoRiskDisclosure.text = getString(R.string.mobile_comm_common_etf_notice)
        }
    }

    private fun toggleCryptoProductInfo(isVisible: Boolean) {
        recyclerCryptoProductInfo.visibleOrGone(!isVisible)
        prefCryptoProductInfo.setImageRight(ResourceUtil.getDrawableFromTheme(context,
                if (isVisible) R.attr.arrowDownIcon else R.attr.arrowUpIcon))
    }

    private fun toggleCryptoRiskDisclosure(isVisible: Boolean) {
        textCryptoRiskDisclosure.visibleOrGone(!isVisible)
        prefCryptoRiskDisclosure.setImageRight(ResourceUtil.getDrawableFromTheme(context,
                if (isVisible) R.attr.arrowDownIcon else R.attr.arrowUpIcon))
    }

    /**
     * Only amount orders below the minimum raise the dialog. The positive button sets the amount
     * field to the minimum, and the dialog's positive result becomes the return value.
     */
    private suspend fun checkAmount(): Boolean {
        if (isAmountOrder() && amountFromEdit < TradeCons.getMonetaryOrderInitAmount()) {
            return DeferredDrawerDialog.Builder(context)
                    .setTitle(ResourceUtil.getString(R.string.mobile_comm_common_atleast_oneusd))
                    .setContent(ResourceUtil.getString(R.string.mobile_comm_common_min_usd_adjust))
                    .setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_update_to_oneusd)) { _, _ ->
                        vOrderAmount.setNum(TradeCons.getMonetaryOrderInitAmount())
                    }
                    .setNegativeButton(ResourceUtil.getString(R.string.common_cancel), null)
                    .show()
                    .isPositive()
        }
        return true
    }

    private suspend fun checkOvernightTIF(): Boolean {
        // 夜盘时段下的 GTC 单需用户确认
        val isOvernight = tradingHour.tradingSessionType == "OVERNIGHT"
        if (isOvernight && validTime == OrderValidTime.GTC) {
            val result = commonBottomSheet {
                content = ResourceUtil.getString(R.string.mobile_comm_common_days_overnight_day)
                setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_days_switch_day)) {
                    switchValidTimeToDay()
                }
                setNegativeButton(ResourceUtil.getString(R.string.mobile_comm_common_cancel)) { }
            }.show(activity).await()
            // Comparing with true treats a dismissed sheet, a null result, the same as cancel: the
            // order does not proceed.
            return result == true
        }
        return true
    }

    private suspend fun checkFracShareOutsideRTH(): Boolean {
        // 修改单不做 outsideRth 校验。
        if (isModify() || !isOutsideRth() || !isTradingFracShare() || isAmountOrder()
                || NumberUtil.isInteger(quantityCompat)) {
            return true
        }
        val result = commonBottomSheet {
            // Overnight sessions get their own fractional-share message; other extended sessions
            // get the regular-hours one.
            content = ResourceUtil.getString(if (tradingHour.tradingSessionType == "OVERNIGHT") {
                R.string.mobile_comm_common_days_overnight_fractional
            } else {
                R.string.mobile_comm_common_fractional_supported_regular_trading
            })
            setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_switch_rth_only)) {
                switchToRthOnly()
            }
            // Choosing to edit the amount focuses the field but still returns false, so submission
            // stops.
            setNegativeButton(ResourceUtil.getString(R.string.mobile_comm_common_edit_order_amount)) {
                vOrderAmount.requestFocus()
            }
        }.show(activity).await()
        return result == true
    }
}
