/*
 * Loads the FCN lifecycle detail for one contract and shapes it for a paged table: a fixed column
 * of eight row labels, plus one column of eight values per underlying. The label column is posted
 * once at construction. The detail object and the value columns are posted together when a request
 * succeeds, so row order in both builders must match. A 404 failure shows a toast and raises
 * finishPageAction so the screen can close.
 */
package base.stock.trade.ui.fcn.viewmodel

import android.content.Context
import android.text.TextUtils
import base.stock.tiger.trade.data.FCNLifeCycleDetail
import base.stock.tiger.trade.data.UnderlyingInfo
import base.stock.tiger.trade.network.api.TradeOmniApi
import base.stock.tools.ResourceUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.fcn.adapter.FCNExplanationListItem
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.retrofit.ViewModelWriteableLiveData
import com.quaroza.kernel.utils.api
import com.quaroza.stock.navigation.IOrderNavigations
import java.util.Objects

class FCNLifeCycleDetailViewModel : BaseViewModel() {

    /**
     * Each entry pairs a server key with display text read from resources when the enum is first
     * used. requireNonNull throws if a lookup yields null. NA and MIX show the same text.
     */
    enum class SettlementType(val key: String, val text: String) {
        CASH("CASH", Objects.requireNonNull(ResourceUtil.getString(R.string.mobile_comm_common_cash_balance))),
        ENTITY("ENTITY", Objects.requireNonNull(ResourceUtil.getString(R.string.mobile_comm_common_updating))),
        NA("NA", Objects.requireNonNull(ResourceUtil.getString(R.string.common_22))),
        MIX("MIX", Objects.requireNonNull(ResourceUtil.getString(R.string.common_22)));

        companion object {
            /**
             * Scans the entries for an exact, case-sensitive key match. A null, empty or unknown
             * key gives null, so callers must handle a missing type.
             */
            fun getValue(key: String?): SettlementType? {
                if (TextUtils.isEmpty(key)) return null
                for (type in SettlementType.values()) {
                    if (type.key == key) return type
                }
                return null
            }
        }
    }

    enum class OrderType(val key: String, val text: String) {
        MOC("MOC", Objects.requireNonNull(ResourceUtil.getString(R.string.mobile_comm_common_market_close))),
        NA("NA", Objects.requireNonNull(ResourceUtil.getString(R.string.common_22)));

        companion object {
            /**
             * Same lookup as SettlementType.getValue: a null, empty or unmatched key returns null.
             */
            fun getValue(key: String?): OrderType? {
                if (TextUtils.isEmpty(key)) return null
                for (type in OrderType.values()) {
                    if (type.key == key) return type
                }
                return null
            }
        }
    }

    val fcnLifeCycleDetailData = createLiveData<FCNLifeCycleDetail>()
    val fcnExplanationLeftData = createLiveData<List<FCNExplanationListItem>>()
    val fcnExplanationPagerData = createLiveData<List<List<FCNExplanationListItem>>>()

    /**
     * Starts false and is set true only in the 404 branch below.
     */
    val finishPageAction = createLiveData(false)

    fun getFCNLifeCycleTotalAsset(contractId: Long) {
        api {
            request { TradeOmniApi.getFCNLifeCycleDetailData(contractId) }
            // Only responses that carry data count as success, so a later it.data is expected to
            // be present.
            isSuccess { it -> it.data != null}
            onSuccess {
                postValue(fcnLifeCycleDetailData, it.data)
                // Built from the same response as the detail. A null underlying list yields no
                // pager columns.
                postValue(fcnExplanationPagerData, explanationPagerData(it.data?.underlyingInfos))
            }
            onFail {
                // no lifecycle data for this contract: notify and close the page
                if(it.code == 404) {
                    Toasts.show(R.string.mobile_comm_common_fcn_lifecycle_no_data)
                    postValue(finishPageAction, true)
                }
            }
        }
    }

    fun startOrderDetailActivity(context: Context, orderId: Long?) {
        // The fast-click check runs first, then the null check, so a repeated tap or a missing id
        // does nothing.
        if(!ViewUtil.isFastClick() && null != orderId) {
            IOrderNavigations.startOrderDetail(context, orderId)
        }
    }

    // item type 0 shows a single text, type 1 also carries a secondary text
    private fun explanationLeftData(): List<FCNExplanationListItem>{
        // Row i here labels row i of every column from explanationPagerData. Adding, removing or
        // reordering a row must be done in both places.
        val data = arrayListOf<FCNExplanationListItem>()
        data.add(FCNExplanationListItem.fromResource(0, R.string.mobile_comm_common_symbol))
        data.add(FCNExplanationListItem.fromResource(0, R.string.mobile_comm_common_lastest_market_close_price))
        data.add(FCNExplanationListItem.fromResource(0, R.string.mobile_comm_common_relative_price))

        data.add(FCNExplanationListItem.fromResource(1, R.string.mobile_comm_common_knockout_price, R.string.mobile_comm_common_absolute_value))
        data.add(FCNExplanationListItem.fromResource(0, R.string.mobile_comm_common_knockout_event_result))
        data.add(FCNExplanationListItem.fromResource(0, R.string.mobile_comm_common_knockin_event_result))

        data.add(FCNExplanationListItem.fromResource(1, R.string.mobile_comm_common_initial_price, R.string.mobile_comm_common_absolute_value))
        data.add(FCNExplanationListItem.fromResource(1, R.string.mobile_comm_common_strike_price, R.string.mobile_comm_common_absolute_value))
        return data
    }

    /**
     * For example, two underlyings give two lists of eight items, one list per pager page.
     */
    private fun explanationPagerData(underlyingInfos:List<UnderlyingInfo>?): List<List<FCNExplanationListItem>> {
        if(null == underlyingInfos) return emptyList()

        val data = arrayListOf<List<FCNExplanationListItem>>()
        for (item in underlyingInfos) {
            val list = ArrayList<FCNExplanationListItem>()
            list.add(FCNExplanationListItem(0, item.symbol))
            list.add(FCNExplanationListItem(0, item.latestPriceString))
            list.add(FCNExplanationListItem(0, item.relativePriceString))

            list.add(FCNExplanationListItem(1, item.knockOutPercentageString, item.knockOutPriceAbsoluteValue))
            list.add(FCNExplanationListItem(0, item.koEventResultString, topColor = item.koEventResultColor))
            // The knock-in result row always shows a fixed placeholder instead of a value from the
            // underlying.
            list.add(FCNExplanationListItem(0, "--"))

            list.add(FCNExplanationListItem(1, item.initialPercentageString, item.initialPriceAbsoluteValue))
            list.add(FCNExplanationListItem(1, item.strikePercentageString, item.strikePriceAbsoluteValue))
            data.add(list)
        }
        return data
    }

    init {
        // Runs at construction, so the label column is available before any lifecycle request
        // completes.
        postValue(fcnExplanationLeftData, explanationLeftData())
    }
}
