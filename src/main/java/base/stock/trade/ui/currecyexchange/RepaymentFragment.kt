/*
 * Runs the repayment flow for one foreign currency balance. repay runs after trade verification,
 * stores the chosen currency and asks the model for a check, whose answer arrives as a broadcast.
 * Two registered receivers drive the rest. A successful check parses a Repayment and leads to
 * either a repayment method dialog or a conversion preview. A successful done event opens the
 * confirmation page and raises a refresh flag, which the host reads and clears through
 * consumeRefreshState. forexCurrency and repayment are shared between these callbacks, so repay
 * must come before either event.
 */
package base.stock.trade.ui.currecyexchange

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle

import base.stock.app.BaseFragment
import base.stock.consts.Event
import base.stock.data.SegType
import base.stock.tiger.trade.data.ForexCurrency
import base.stock.tiger.trade.data.Repayment
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.GsonHelper
import base.stock.tools.component.IntentUtil
import base.stock.trade.ui.TradeDialogs

import com.google.gson.reflect.TypeToken
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations

import kotlin.LazyThreadSafetyMode

class RepaymentFragment : BaseFragment(), IRepayment {

    companion object {
        fun newFragment(type: SegType): RepaymentFragment {
            val fragment = RepaymentFragment()
            val bundle = Bundle()
            bundle.putString("seg_type", type.name)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val segType by lazy(LazyThreadSafetyMode.NONE) {
        SegType.fromString(arguments?.getString("seg_type"))
    }

    private var forexCurrency: ForexCurrency? = null
    private var refreshForexCurrency = false
    private var repayment: Repayment? = null

    /**
     * The body runs only once verification passes. It clears the previous repayment and refresh
     * flag so stale results are not reused, then sends the check that answers on
     * ASSETS_CASH_REPAYMENT_CHECK.
     */
    override fun repay(data: ForexCurrency) = ITradeNavigations.verifyTrade(activity) {
        this.forexCurrency = data
        this.repayment = null
        this.refreshForexCurrency = false
        ElmeRioModel.cashPaymentOmnibusCheck(data.currency, segType, Event.ASSETS_CASH_REPAYMENT_CHECK)
    }


    /**
     * This is a one-shot read: it returns true once after a completed repayment, then false until
     * the next one.
     */
    override fun consumeRefreshState(): Boolean {
        if (refreshForexCurrency) {
            refreshForexCurrency = false
            return true
        }
        return false
    }

    private fun onRepaymentCheckComplete(intent: Intent) {
        val json = IntentUtil.extractMsg(intent)
        // generic types need a TypeToken to keep their type arguments
        repayment = if (Repayment::class.java.typeParameters.isNotEmpty()) {
            GsonHelper.fromJson<Repayment>(json, object : TypeToken<Repayment>() {}.type)
        } else {
            GsonHelper.fromJson(json, Repayment::class.java)
        }
        // If parsing yields null, repayment stays null and nothing further happens.
        repayment?.let { doRepayment(forexCurrency, it) }
    }

    /**
     * Chooses conversion or the method dialog. For example, with isTradeUp false, omnibus in use,
     * isTBHK true and a non-empty repayMethods list, the method dialog is shown.
     */
    private fun doRepayment(forexCurrency: ForexCurrency?, repayment: Repayment) {
        //统一账户
        if (KernelService.getAndroidService().isTradeUp ||
                !KernelService.getTradeService().isUsingOmnibus ||
                (!KernelService.getTradeService().isTBSG &&
                        !KernelService.getTradeService().isTBNZ &&
                        !KernelService.getTradeService().isTBHK)) {
            // This path is taken when isTradeUp is set, omnibus is not in use, or none of the
            // three account flags hold.
            doRepaymentByConversion(repayment)
            return
        }

        // A null forexCurrency also counts as empty here, so conversion is used.
        if (forexCurrency?.repayMethods.isNullOrEmpty()) {
            doRepaymentByConversion(repayment)
            return
        }

        TradeDialogs.showRepaymentMethodDialog(context, childFragmentManager, repayment, forexCurrency) {
            // From the dialog, the user is sent to exchange the sold currency into the debt
            // currency.
            ITradeNavigations.startCurrencyExchange(context,
                    segType, repayment.soldCurrency, repayment.debtCurrency)
            TrackUtils.onActionClick( "换汇提醒弹窗", "去换汇", null)
        }
    }

    private fun doRepaymentByConversion(repayment: Repayment?) {
        repayment?.let {
            if (!it.hasEnoughPaymentAmount) {
                TradeDialogs.showRepaymentNotEnoughDialog(context, childFragmentManager, segType, repayment)
                // The early return skips the preview when the amount is not enough.
                return
            }
            // The preview is given the done event that the second receiver below listens for.
            TradeDialogs.showRepaymentPreviewDialog(requireActivity(), childFragmentManager, repayment,
                    segType, Event.ASSETS_CASH_REPAYMENT_DONE)
            TrackUtils.onPageView( "换汇金额预览", activity?.let {
                TrackPageUtils.getPagePosition(it)
            })
        }
    }

    private fun onRepaymentDone() {
        // Acts only if a check result was stored, then raises the flag that consumeRefreshState
        // reports.
        repayment?.let {
            ITradeNavigations.startExchangeConfirmPage(context, it.getRepaymentOrderBrief(), segType)
            refreshForexCurrency = true
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.ASSETS_CASH_REPAYMENT_CHECK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Unsuccessful broadcasts are ignored, leaving the stored state unchanged.
                if (IntentUtil.isSuccess(intent)) {
                    onRepaymentCheckComplete(intent)
                }
            }
        })
        registerEvent(Event.ASSETS_CASH_REPAYMENT_DONE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccess(intent)) {
                    onRepaymentDone()
                }
            }
        })
    }

}
