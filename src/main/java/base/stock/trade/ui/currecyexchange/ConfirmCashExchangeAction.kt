/*
 * Confirm handler for the exchange preview dialog: it dismisses the dialog, builds a TradeInfo
 * from the segment, the pair and both amounts, and asks VerifyTradeCompat to verify the trade
 * password. The exchange request is sent only from the verification callback, and only after any
 * app-specific account checks pass.
 */
package base.stock.trade.ui.currecyexchange

import base.stock.data.ExchangeType
import base.stock.tiger.trade.model.ExchangeModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.trade.ui.TradePermissionDialogs

import com.google.android.material.bottomsheet.BaseBottomDialog
import com.quaroza.kernel.data.SDKFeatureConfig
import com.quaroza.kernel.data.trade.TradeInfo
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.utils.VerifyTradeCompat

import kotlin.jvm.internal.Ref

class ConfirmCashExchangeAction(
    private val dialogRef: Ref.ObjectRef<BaseBottomDialog>,
    private val exchangeActivity: CurrencyExchangeActivity,
    private val exchangeType: ExchangeType,
    private val fromAmount: Double,
    private val toAmount: Double
) : () -> Unit {
    override fun invoke() {
        dialogRef.element?.dismissAllowingStateLoss()
        val activity = exchangeActivity.activity
        val tradeInfo = TradeInfo.createTradeInfo(exchangeActivity.segType, exchangeType, fromAmount, toAmount)
        VerifyTradeCompat.verifyTradePwd(activity, tradeInfo) {

            // In the TU app, only omnibus or virtual accounts may go on, and only when the
            // verification-info check is not limited; any other account returns without
            // submitting.
            if (SDKFeatureConfig.config.isTUApp) {
                val omnibus = ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual()

                if (omnibus) {
                    if (TradePermissionDialogs.isVerificationInfoLimited(exchangeActivity.context, null)) {
                        return@verifyTradePwd
                    }
                } else {
                    return@verifyTradePwd
                }
            }

            ExchangeModel.cashExchangeOmnibus(
                exchangeActivity.segType,
                exchangeType,
                fromAmount,
                toAmount,
                exchangeActivity.convertForOption,
                !exchangeActivity.amountInputFocusOnConvertTo
            )
        }
        // This call sits outside the callback, so the click is tracked whether or not verification
        // succeeds.
        TrackUtils.onActionClick("换汇预览弹窗","提交换汇")
    }
}
