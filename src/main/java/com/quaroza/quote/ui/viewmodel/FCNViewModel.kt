/*
 * Loads FCN product data and banner material, then publishes the results through the LiveData
 * fields declared below. Each call goes through the api builder: request supplies the repository
 * call, and onSuccess posts the response values with postValue.
 */
package com.quaroza.quote.ui.viewmodel

import base.stock.tools.TimeUtil
import base.stock.tools.Volatiles
import com.quaroza.kernel.data.community.OptionCollegeResponse
import com.quaroza.kernel.data.quote.FCNDataResponse
import com.quaroza.kernel.data.quote.FCNItem
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.utils.api
import com.quaroza.material.viewmodel.MaterialRepo
import com.quaroza.quote.model.UniversalQuoteModel

class FCNViewModel : BaseViewModel() {
    val fcnLiveData = createLiveData<List<FCNItem>>()
    val fcnCouponPercentageData = createLiveData<Pair<String, String>>()
    val bannerData = this.createLiveData<MaterialRepo.FCNBannerDataState>()
    val investData = this.createLiveData<OptionCollegeResponse>()
    val marketQuoteData = this.createLiveData<Map<String, StockMarket>>()

    fun getFCNData() {
        api<FCNDataResponse> {
            request {
                UniversalQuoteModel.getFCNData()
            }

            onSuccess {
                // Keeps only items whose isFCN() is true, then the first 5 in response order. If
                // the data or product list is missing, this posts null rather than an empty list.
                fcnLiveData.postValue(it.data?.structuredProducts?.filter { item -> item.isFCN() }?.take(5))

                // The coupon date and text are posted only when isTBSG() is false; otherwise
                // fcnCouponPercentageData keeps its earlier value.
                if (!Volatiles.isTBSG()) {
                    // A missing effectiveTime falls back to 0L before it is formatted.
                    val couponPercentageDate = TimeUtil.toString(it.data?.effectiveTime ?: 0L, "yyyy/MM/dd")
                    val couponPercentage = it.data?.couponPercentageText ?: ""
                    fcnCouponPercentageData.postValue(Pair(couponPercentageDate, couponPercentage))
                }
            }

        }
    }

    fun getFCNBannerData() {
        api<MaterialRepo.FCNBannerDataState> {
            request {
                MaterialRepo().getFCNBannerData()
            }
            // The response's own success flag decides whether it counts as success for onSuccess.
            isSuccess { it.success }
            onSuccess {
                bannerData.postValue(it)
            }
        }
    }

    fun requestFCNInvestGuide() {
    }

    fun requestFCNMarketInsight() {
    }
}
