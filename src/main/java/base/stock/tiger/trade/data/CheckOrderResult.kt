/*
 * Holds the outcome of an order pre-check as a mutable bean that fromJson fills through GsonHelper
 * and toJson writes back. Callers read errorText, which prefers the error message and falls back
 * to a margin warning. They pick margin figures with getOrderMargin and getMarginAfterOrder
 * according to whether the account is omnibus. The nested preview classes carry order, bond,
 * option-exercise and asset-change details, and orderCurrency and commissionCurrency read through
 * orderPreview, giving null when it is absent.
 */
package base.stock.tiger.trade.data

import android.text.TextUtils
import base.stock.data.Region
import base.stock.tiger.trade.R
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import com.quaroza.kernel.data.trade.Charge
import kotlin.jvm.JvmStatic

class CheckOrderResult {
    var success: Boolean = false

    var networkError: Boolean = false

    var errorMsg: String? = null

    var orderHint: String? = null

    var blockError: Boolean = false

    var prevMargin = 0.0

    var region: Region? = null

    var serverTime: Long = 0

    var maintMargin = 0.0

    var commission = 0.0

    var minCommission = 0.0

    var maxCommission = 0.0

    var initMargin = 0.0

    var equityWithLoan = 0.0

    var initMarginReq = 0.0

    var excessLiquidity = 0.0

    var overnightLiquidation = 0.0

    var availableEE = 0.0

    var assetCurrency: String? = null

    val orderCurrency: String?
        get() = orderPreview?.currency

    val commissionCurrency: String?
        get() = orderPreview?.commissionPreview?.currency

    var orderPreview: OrderPreview? = null

    var bondPreview: BondPreview? = null

    var optionExercisePreview: ExerciseOptionPreview? = null

    var assetPreviewChange: AssetPreview? = null

    /**
     * A commission counts only if it is not the INVALID_COMMISSION sentinel and is strictly
     * positive, so 0.0 and negative values are rejected as well.
     */
    fun validate(commission: Double): Boolean {
        return commission != INVALID_COMMISSION && commission > 0
    }

    // The margin required after the order exceeds the equity with loan
    fun marginError(): Boolean {
        // A zero equityWithLoan is treated as unknown, so no error is reported then; for example
        // initMarginReq 500 against equityWithLoan 400 gives true.
        return initMarginReq > equityWithLoan && equityWithLoan != 0.0
    }

    val errorText: String?
    get() {
        // An error message takes priority over the margin warning, and null means there is nothing
        // to show.
        return when {
            isError -> {
                this.errorMsg
            }
            marginError() -> {
                ResourceUtil.getString(R.string.common_reminder_margin_will_exceed_total)
            }
            else -> {
                null
            }
        }
    }

    val isCommissionValid: Boolean
    get() = validate(this.commission) || validate(this.maxCommission) || validate(this.minCommission)

    val isError: Boolean
    get() = !TextUtils.isEmpty(this.errorMsg)

    val isHint: Boolean
    get() = !TextUtils.isEmpty(this.orderHint)

    data class BondPreview(
            var ytm: Double? = null,
            var ptm: Double? = null
    )

    data class ExerciseOptionPreview(
            val exerciseRequirement: Double? = null,
    )

    class OrderPreview {
        var currency: String? = null

        var commissionPreview: CommissionPreview? = null
    }

    class CommissionPreview {
        var currency: String? = null
        var charges: List<Charge>? = null
    }

    class AssetPreview {
        var currency: String? = null
        var availableEE: Double = Double.NaN
    }

    companion object {
        // Sentinel for a commission value that is not available
        val INVALID_COMMISSION = Double.MAX_VALUE

        @JvmStatic
        fun fromJson(json: String?): CheckOrderResult? {
            return GsonHelper.fromJson(json, CheckOrderResult::class.java)
        }

        @JvmStatic
        fun toJson(checkOrderResult: CheckOrderResult?): String? {
            return GsonHelper.toJson(checkOrderResult)
        }
    }

    // Omnibus accounts report the order margin directly; others use the change against the previous margin
    fun getOrderMargin(isOmnibus: Boolean): Double {
        return if (isOmnibus) initMargin else getGlobalOrderMarginChange()
    }

    /**
     * For example initMargin 1200 and prevMargin 1000 give a change of 200.
     */
    private fun getGlobalOrderMarginChange(): Double {
        return this.initMargin - prevMargin
    }

    fun getMarginAfterOrder(isOmnibus: Boolean): Double {
        return if (isOmnibus) this.initMarginReq else this.initMargin
    }

    fun showErrorMsg(): Boolean {
        // A non-empty errorMsg is shown only when success is false.
        return !success && isError
    }

    fun isFixedCommissionValid(): Boolean {
        return validate(this.commission)
    }
}
