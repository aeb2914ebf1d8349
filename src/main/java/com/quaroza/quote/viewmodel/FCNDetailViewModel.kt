/*
 * Loads one structured note by symbol and exposes three LiveData streams for its detail screen.
 * request starts two independent async calls: the detail result is posted raw to fcnDetailLiveData
 * and then passed to update, which builds display rows into fcnTermsLiveData. The quotation time
 * window comes separately from the FCN notes config into timeLiveData, so the two results can
 * arrive in either order.
 */
package com.quaroza.quote.viewmodel

import android.text.TextUtils
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.structurednotes.FCNDetail
import com.quaroza.kernel.data.trade.AvailableQuotationTime
import com.quaroza.kernel.data.trade.StrucNotesConfig
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.utils.api
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.service.quote.R

class FCNDetailViewModel : BaseViewModel() {

    val fcnDetailLiveData = createLiveData<FCNDetail?>()

    val timeLiveData = createLiveData<AvailableQuotationTime?>()

    val fcnTermsLiveData = createLiveData<List<FCNProductMainTermItem?>>()

    fun request(symbol: String?){
        // A null or empty symbol returns before either call starts, so nothing is posted; this
        // check is also what makes the !! below hold.
        if (TextUtils.isEmpty(symbol)) {
            return
        }
        api {
            request {
                UniversalQuoteModel.getFCNDetail(symbol!!)
            }
            onSuccess {
                fcnDetailLiveData.postValue(it.data)
                update(it.data)
            }
        }
        // Runs alongside the api block, not after it; when u is non-null the call failed and
        // timeLiveData is left unchanged.
        KernelService.getTradeService().requestStructuredNotesConfig("FCN").whenComplete { t, u ->
            if (u == null) {
                // A null data object or a missing FCN section posts null rather than skipping the
                // update.
                val fcn = (t?.data as StrucNotesConfig?)?.FCN
                timeLiveData.postValue(fcn?.available_quotation_time)
            }
        }
    }

    /**
     * Builds four sections in a fixed order: basic terms, underlying asset, knock-out and coupon.
     * A null item posts nothing, so the terms list keeps its previous value. Rows of type 0 carry
     * only a heading string, type 1 a title and value, type 2 also an explanatory string, and type
     * 4 no text and is placed between sections.
     */
    fun update(item:FCNDetail?){
        if (item == null){
            return
        }
        val list = mutableListOf<FCNProductMainTermItem>()
        list.add(FCNProductMainTermItem(R.string.mobile_comm_common_basic_terms, type = 0))
        list.add(FCNProductMainTermItem(R.string.mobile_comm_common_currency,item.currency, type = 1))
        list.add(FCNProductMainTermItem(R.string.mobile_comm_common_tenor_order,item.getTenorMonth(),R.string.mobile_comm_common_the_longest_period_of_holding_product,2))

        list.add(FCNProductMainTermItem(type = 4))
        list.add(FCNProductMainTermItem(R.string.mobile_comm_common_underlying_asset_terms, type = 0))
        list.add(FCNProductMainTermItem(R.string.mobile_comm_common_underlying_symbols,item.name, type = 1))
        list.add(FCNProductMainTermItem(R.string.mobile_comm_common_strike_price,item.getStrikePriceString(),R.string.mobile_comm_common_estimated_strike_price,2))

        list.add(FCNProductMainTermItem(type = 4))
        list.add(FCNProductMainTermItem(R.string.mobile_comm_common_ko_price, type = 0))
        // Prefers the readable description and falls back to the raw knockOutType when that
        // description is null or empty.
        val koValue = if(TextUtils.isEmpty(item.knockOutTypeDesc))item.knockOutType else item.knockOutTypeDesc
        list.add(FCNProductMainTermItem(R.string.mobile_comm_common_ko_type,koValue,R.string.mobile_comm_common_observation_frequency_of_underlying_price,2))
        list.add(FCNProductMainTermItem(R.string.mobile_comm_common_observation_frequency,item.getObservationFrequencyString(),R.string.mobile_comm_common_the_shortest_period_of_gaining_coupon,2))
        // The same ko_price string serves as the section heading above and as this row's title.
        list.add(FCNProductMainTermItem(R.string.mobile_comm_common_ko_price,item.getKnockOutPercentageString(),R.string.mobile_comm_common_product_willbe_called_back,2))

        list.add(FCNProductMainTermItem(type = 4))
        list.add(FCNProductMainTermItem(R.string.mobile_comm_common_coupon_return, type = 0))
        list.add(FCNProductMainTermItem(R.string.mobile_comm_common_coupon_payment_freq,item.getPaymentFrequencyString(),R.string.mobile_comm_common_coupon_will_be_received_without_ko_condition,2))
        list.add(FCNProductMainTermItem(R.string.mobile_comm_common_coupon_rate_pa,item.getCouponPercentageString(),R.string.mobile_comm_common_received_coupon_calculation,2))
        // postValue is used, so update is not tied to the main thread.
        fcnTermsLiveData.postValue(list)
    }
}
