/*
 * Loads a paged, filterable and sortable ranking of bonds and a list of banner materials, and
 * publishes the results through live data. It also passes orientation-switch requests to the UI
 * through shared flows. Callers set the filter and sort fields first, then call loadBondRank: a
 * refresh restarts at page 0, and any other call appends the next page to the items already held.
 * The page counter is shared between calls. Each call moves it forward before its request and
 * moves it back on failure only if no later call has changed it since.
 */
package com.quaroza.quote.ui.viewmodel

import androidx.annotation.StringRes
import base.stock.tools.isNull
import com.quaroza.kernel.data.StreamPopupMaterial
import com.quaroza.kernel.data.quote.BondRankData
import com.quaroza.kernel.data.quote.BondRankItem
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.retrofit.ITigerResponse
import com.quaroza.kernel.retrofit.ViewModelWriteableLiveData
import com.quaroza.kernel.retrofit.await
import com.quaroza.kernel.utils.api
import com.quaroza.kernel.utils.launch
import com.quaroza.material.data.StreamPopupGroup
import com.quaroza.material.model.StreamPopupMaterialModel
import com.quaroza.quote.R
import com.quaroza.quote.model.UniversalQuoteModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class BondRankListViewModel : BaseViewModel() {

    companion object {
        const val PAGE_SIZE = 20
    }

    /**
     * -1 means nothing has loaded yet, so the first non-refresh call moves it forward to page 0.
     */
    private var page: Int = -1

    val bondRankData: ViewModelWriteableLiveData<BondRankData> = createLiveData()
    val bondRankFailData: ViewModelWriteableLiveData<Unit> = createLiveData()

    val bannerData: ViewModelWriteableLiveData<List<StreamPopupMaterial>> = createLiveData()

    private val _switchLandscapeFlow: MutableSharedFlow<Unit> = MutableSharedFlow()
    val switchLandscapeFlow: Flow<Unit> = _switchLandscapeFlow
    private val _switchPortraitFlow: MutableSharedFlow<Unit> = MutableSharedFlow()
    val switchPortraitFlow: Flow<Unit> = _switchPortraitFlow

    /**
     * Pages are zero-based. With totalPage 3, page 1 gives 1 < 2, which is true, and page 2 gives
     * false. With no data yet it answers true, so the first load is allowed.
     */
    fun hasMore() = bondRankData.value?.let { it.page < it.totalPage - 1 } ?: true

    /**
     * The emit runs in a coroutine. The flow has no replay, so a switch emitted while nothing is
     * collecting is lost.
     */
    fun switchLandscape() {
        launch {
            _switchLandscapeFlow.emit(Unit)
        }
    }

    fun switchPortrait() {
        launch {
            _switchPortraitFlow.emit(Unit)
        }
    }

    /**
     * stringRes is the label the UI shows, and desc is the value sent as the subType filter.
     * values() gives the options in a fixed order.
     */
    sealed class BondSubType(@StringRes val stringRes: Int, val desc: String) {
        object ALL : BondSubType(R.string.mobile_comm_common_all, "ALL")
        object BILL : BondSubType(R.string.mobile_comm_common_tbill, "BILL")
        object NOTE : BondSubType(R.string.mobile_comm_common_tnote, "NOTE")
        object BOND : BondSubType(R.string.mobile_comm_common_tbond, "BOND")
        companion object {
            fun values() = listOf(ALL, BILL, NOTE, BOND)
        }
    }

    /**
     * The YTM and coupon-rate ranges use the same label resources and differ only in the desc they
     * send.
     */
    sealed class BondYTMRange(@StringRes val stringRes: Int, val desc: String) {
        object ALL : BondYTMRange(R.string.mobile_comm_common_all, "ALL")
        object YTM_0_3 : BondYTMRange(R.string.mobile_comm_common_3percent, "YTM_0_3")
        object YTM_3_6 : BondYTMRange(R.string.mobile_comm_common_6percent, "YTM_3_6")
        object YTM_6 : BondYTMRange(R.string.mobile_comm_common_6percentover, "YTM_6")
        companion object {
            fun values() = listOf(ALL, YTM_0_3, YTM_3_6, YTM_6)
        }
    }

    sealed class BondCouponRateRange(@StringRes val stringRes: Int, val desc: String) {
        object ALL : BondCouponRateRange(R.string.mobile_comm_common_all, "ALL")
        object COUPON_RATE_0_3 : BondCouponRateRange(R.string.mobile_comm_common_3percent, "COUPON_RATE_0_3")
        object COUPON_RATE_3_6 : BondCouponRateRange(R.string.mobile_comm_common_6percent, "COUPON_RATE_3_6")
        object COUPON_RATE_6 : BondCouponRateRange(R.string.mobile_comm_common_6percentover, "COUPON_RATE_6")
        companion object {
            fun values() = listOf(ALL, COUPON_RATE_0_3, COUPON_RATE_3_6, COUPON_RATE_6)
        }
    }

    /**
     * The request sends desc, not the object name, so TENOR_3M_INTERVAL goes out as "TENOR_1_3".
     */
    sealed class BondTenorRange(@StringRes val stringRes: Int, val desc: String) {
        object ALL : BondTenorRange(R.string.mobile_comm_common_all, "ALL")
        object TENOR_1M_LESS : BondTenorRange(R.string.mobile_comm_common_1m_less, "TENOR_0_1")
        object TENOR_3M_INTERVAL : BondTenorRange(R.string.mobile_comm_common_3m_interval, "TENOR_1_3")
        object TENOR_6M_INTERVAL : BondTenorRange(R.string.mobile_comm_common_6m_interval, "TENOR_3_6")
        object TENOR_9M_INTERVAL : BondTenorRange(R.string.mobile_comm_common_9m_interval, "TENOR_6_9")
        object TENOR_12M_INTERVAL : BondTenorRange(R.string.mobile_comm_common_12m_interval, "TENOR_9_12")
        object TENOR_36M_INTERVAL : BondTenorRange(R.string.mobile_comm_common_36m_interval, "TENOR_12_36")
        object TENOR_36M_INTERVAL_OVER : BondTenorRange(R.string.mobile_comm_common_36m_interval_over, "TENOR_36")
        companion object {
            fun values() = listOf(ALL, TENOR_1M_LESS, TENOR_3M_INTERVAL, TENOR_6M_INTERVAL, TENOR_9M_INTERVAL, TENOR_12M_INTERVAL, TENOR_36M_INTERVAL, TENOR_36M_INTERVAL_OVER)
        }
    }

    /**
     * desc is sent as the rankId sort key. Unlike the filters, this type has no values() list.
     */
    sealed class RankId(val desc: String) {
        object RANK_YTM : RankId("ytm")
        object RANK_MID : RankId("mid")
        object RANK_COUPON_RATE : RankId("couponRate")
        object RANK_MATURITY_DATE : RankId("maturityDate")
        object RANK_REGION_RISK : RankId("regionRisk")
        object RANK_CURRENCY : RankId("currency")
        object RANK_MIN_PURCHASE_AMOUNT : RankId("minPurchaseAmount")
    }

    sealed class RankOrder(val desc: String) {
        object DESC : RankOrder("desc")
        object ASC : RankOrder("asc")
    }

    /**
     * The request reads these fields when it is built, so any change must come before loadBondRank
     * to take effect.
     */
    var subType: BondSubType = BondSubType.ALL
    var ytmRange: BondYTMRange = BondYTMRange.ALL
    var couponRateRange: BondCouponRateRange = BondCouponRateRange.ALL
    var tenorRange: BondTenorRange = BondTenorRange.ALL

    /**
     * By default the list is sorted by ytm in descending order.
     */
    var rankId: RankId = RankId.RANK_YTM
    var rankOrder: RankOrder = RankOrder.DESC

    fun loadBondRank(refresh: Boolean = false) {
        // prevPage is kept so a failed request can give its page number back.
        val prevPage = page
        page = if (refresh) 0 else ++page
        // requestPage records the page this call asked for, so the failure handlers can tell
        // whether a later call has moved the counter since.
        val requestPage = page
        val list = ArrayList<BondRankItem>()
        // Held items are copied only when appending. A refresh starts from an empty list, so the
        // old rows are dropped when the new page arrives.
        if (!refresh && !bondRankData.value.isNull()) {
            list.addAll(bondRankData.value!!.items ?: emptyList())
        }
        api {
            request {
                // The first parameter of getBondsRankData keeps its default value
                UniversalQuoteModel.getBondsRankData(
                    subType = subType.desc,
                    ytmRange = ytmRange.desc,
                    couponRateRange = couponRateRange.desc,
                    tenorRange = tenorRange.desc,
                    rankId = rankId.desc,
                    rankOrder = rankOrder.desc,
                    page = page,
                    pageSize = PAGE_SIZE
                )
            }
            onSuccess {
                // Each new page goes after the held items. For example, 20 held rows plus a page
                // of 20 are posted as 40 rows, carrying the server's page and totalPage. If data
                // is null, nothing is posted.
                list.addAll(it.data?.items ?: emptyList())
                it.data?.copy(items = list)?.let { data ->
                    bondRankData.postValue(data)
                }
            }
            onFail {
                // A page-1 request that fails with no other call in between sets page back to 0,
                // so the next append asks for page 1 again.
                if (page == requestPage) page = prevPage
                bondRankFailData.postValue(Unit)
            }
            onError {
                // A request cancelled by a newer one leaves the page to that one.
                if (it !is CancellationException && page == requestPage) page = prevPage
                bondRankFailData.postValue(Unit)
            }
        }.single("/api/bond/rank")
    }

    /**
     * Posts the banner materials for the bond list. This call sets no failure handler.
     */
    fun loadBannerData() {
        api {
            request {
                getBondsListAds()
            }
            onSuccess {
                bannerData.postValue(it.items)
            }
        }
    }

    /**
     * The material list is wrapped in a response whose success flag is always true, so api's
     * success path runs even when the list is empty.
     */
    private suspend fun getBondsListAds(): BondsListAdsData {
        val list = StreamPopupMaterialModel.loadMaterialsByGroup(StreamPopupGroup.BondsListAds).await()
        return if (list.isEmpty()) BondsListAdsData(true, emptyList())
        else BondsListAdsData(true, list)
    }

    data class BondsListAdsData(
        val success: Boolean,
        val items: List<StreamPopupMaterial>
    ) : ITigerResponse {
        /**
         * The api helper reads this to decide between the success and failure paths.
         */
        override fun isApiSuccess(): Boolean = success
    }
}
