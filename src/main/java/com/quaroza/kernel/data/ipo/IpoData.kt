/*
 * Generic response envelope for IPO calls that carries a payload along with a success flag,
 * status, message and timestamp. On update it passes its timestamp to BaseQuoteTime. The companion
 * converts margin rates to leverage and scales interest rates by IPO account type. It also toasts
 * the best available error message for a failed call.
 */
package com.quaroza.kernel.data.ipo

import android.text.TextUtils
import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.view.Toasts
import com.google.gson.annotations.SerializedName
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.data.quote.ServerTimeUpdatable
import retrofit2.HttpException
import java.io.IOException

open class IpoData<T> : ServerTimeUpdatable {

    var data: T? = null
    @SerializedName("is_succ")
    var isSuccess = false
    var timestamp: Long = 0
    var status = ""
    var msg = ""

    override var serverTime: Long = 0

    override fun onUpdate() {
        BaseQuoteTime.update(timestamp)
    }

    fun hasMessage() = TextUtils.isEmpty(msg).not()

    companion object {

        // Placeholder time used for dates that are still to be confirmed
        const val TO_BE_CONFIRM_TIME = 4102416000000L

        // Leverage is the floor of 100 divided by the margin rate, so 30 gives floor(3.33) = 3. A
        // zero rate is mapped explicitly to positive infinity.
        @JvmStatic fun marginRateToLeverate(marginRate: Double) = if (marginRate == 0.0)
            Double.POSITIVE_INFINITY else Math.floor(100 / marginRate)
        // Omnibus IPO accounts divide the rate by 100, and others keep it unchanged.
        @JvmStatic fun interestRateCompat(rate: Double) = rate.run {
            if(KernelService.getTradeService().currentIpoAccountType().isOmnibus) this / 100 else this
        }

        @JvmStatic fun interestRateCompatString(rate: Double) =
                NumberUtil.formatNumber(interestRateCompat(rate) * 100, 3) + "%"

        @JvmStatic
        @Throws(IOException::class)
        fun showResponseError(t: IpoData<*>?, u: Throwable?) {
            var message: String? = null
            (t as? IpoDataCompat<*>)?.let {
                message = it.errorBean?.errorMessage
            }
            // The HTTP error body is read only when the compat error bean gave no message, and a
            // null message counts as empty.
            if (message?.isEmpty() != false) {
                if (u is HttpException) {
                    val errorBody = u.response()?.errorBody()?.string()
                    // Only bodies shaped like a JSON object are parsed, as a plain IpoData, to
                    // reuse its msg field.
                    if ((errorBody?.isNotEmpty() == true) && errorBody.startsWith("{") && errorBody.endsWith("}")) {
                        val data = GsonHelper.fromJson(errorBody, IpoData::class.java)
                        if (data?.hasMessage() == true) {
                            message = data.msg
                        }
                    }
                }
            }
            if (message?.isNotEmpty() == true) {
                Toasts.show(message!!)
            }
        }

    }
}
