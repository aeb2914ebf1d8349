/*
 * Loads FCN data for a stock detail screen through the api request helper and publishes the
 * results as LiveData. getStockDetailFCNData posts the filtered product list and, when the TBSG
 * check is false, a formatted effective date paired with coupon text. getFCNBannerData posts
 * banner state independently, so the two calls can run in any order.
 */
package com.quaroza.stockdetail.ui.viewmodel

import android.content.Context
import base.stock.tools.TimeUtil
import base.stock.tools.Volatiles
import com.quaroza.kernel.data.quote.FCNItem
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.retrofit.ViewModelWriteableLiveData
import com.quaroza.kernel.utils.api
import com.quaroza.material.viewmodel.MaterialRepo
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.stock.navigation.IMarketUiNavigations

class StockDetailFCNViewModel : BaseViewModel() {

    val stockDetailFCNLiveData = createLiveData<List<FCNItem>>()

    val bannerData = createLiveData<MaterialRepo.FCNBannerDataState>()

    val fcnCouponPercentageData = createLiveData<Pair<String, String>>()

    fun getStockDetailFCNData(symbol: String) {
        api {
            request {
                UniversalQuoteModel.getStockDetailFCNData(symbol)
            }
            onSuccess {
                val stockDetailFCNData = it.data
                // keep at most five FCN products
                val resList = stockDetailFCNData?.structuredProducts?.filter { item ->
                    item.isFCN()
                }?.take(5)
                // resList is null when the response data or its product list is null, so observers
                // must accept a null list.
                stockDetailFCNLiveData.postValue(resList)

                if (!Volatiles.isTBSG()) {
                    // A missing effectiveTime falls back to 0L, which is still formatted as a date
                    // rather than skipped.
                    fcnCouponPercentageData.postValue(
                        TimeUtil.toString(
                            it.data?.effectiveTime ?: 0L,
                            "yyyy/MM/dd"
                        ) to it.data?.couponPercentageText.orEmpty()
                    )
                }
            }
        }
    }

    fun getFCNBannerData() {
        api {
            request {
                MaterialRepo().getFCNBannerData()
            }
            // The banner response's own success flag decides whether it reaches onSuccess.
            isSuccess {
                it.success
            }
            onSuccess {
                bannerData.postValue(it)
            }
        }
    }

    fun startFCNFragment(context: Context) {
        IMarketUiNavigations.startFCNTabOrActivity(context)
    }

}
