/*
 * Holds the coupon state for an order screen, keyed by coupon order type: the best discount card
 * from the server, the card the user has chosen, a scratch copy, and paged card lists for each
 * category. `setCouponOrderTypes` and `onOrderTypeChanged` decide which order types are active.
 * Dropping a type resets its cards, and every `can*BeUsed` check rejects a type that is not
 * active. `getMaxDiscountCard` fetches the best card and merges it into the user's choice, sharing
 * free cards and stock vouchers across the active types. `checkLifeTimeFreeCommission` should
 * finish first, because its flag strips free cards from later results.
 */
package base.stock.tiger.trade.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import base.stock.tiger.trade.data.omnibus.CouponCardListParam
import base.stock.tiger.trade.data.omnibus.CouponCardListResponse
import base.stock.tiger.trade.data.omnibus.CouponOrderType
import base.stock.tiger.trade.data.omnibus.CouponTypeCategory
import base.stock.tiger.trade.data.omnibus.MaxDiscountCardResponse
import base.stock.tiger.trade.data.omnibus.OrderCoupon
import base.stock.tiger.trade.data.omnibus.OrderCouponCardParams
import base.stock.tiger.trade.data.omnibus.OrderCouponCardResponse
import base.stock.tiger.trade.network.TradeNetworkState
import base.stock.tiger.trade.network.api.TradeOmniApi
import base.stock.tiger.trade.service.CouponService
import base.stock.tools.L
import base.stock.tools.format
import com.quaroza.kernel.data.trade.OrderType

import kotlinx.coroutines.launch

class CouponViewModel: ViewModel() {

    // 优惠券适用订单类型，默认为 [CouponOrderType.MainOrder]
    private var _couponOrderTypes = listOf(CouponOrderType.MainOrder)

    // 最优优惠券，一个状态
    private val _maxDiscountCards = hashMapOf<CouponOrderType, MutableLiveData<TradeNetworkState<MaxDiscountCardResponse>>>()

    // 优惠券临时暂存
    private val _tempMaxDiscountCards = hashMapOf<CouponOrderType, MutableLiveData<MaxDiscountCardResponse?>>()

    //用户选择的优惠券
    private val _userChooseMaxDiscountCards =
        hashMapOf<CouponOrderType, MutableLiveData<MaxDiscountCardResponse?>>()

    //优惠券列表，4个状态

    //获取全部优惠券列表，用于UI中全部优惠券标签
    private val _cardListAlls =
        hashMapOf<CouponOrderType, MutableLiveData<TradeNetworkState<CouponCardListResponse>>>()
    private val _cardListFreeCards =
        hashMapOf<CouponOrderType, MutableLiveData<TradeNetworkState<CouponCardListResponse>>>()
    private val _cardListVouchers =
        hashMapOf<CouponOrderType, MutableLiveData<TradeNetworkState<CouponCardListResponse>>>()
    private val _cardListNone =
        hashMapOf<CouponOrderType, MutableLiveData<TradeNetworkState<CouponCardListResponse>>>()

    /**
     * Query parameters for each order type. They are read by `getCouponCardList` and must be set
     * before it is called.
     */
    private val couponCardListParams =
        hashMapOf<CouponOrderType, MutableLiveData<CouponCardListParam>>()

    private val _orderCouponCard =
        MutableLiveData<TradeNetworkState<OrderCouponCardResponse>>()
    /**
     * Holds Loading, then Success (only with non-null data) or Error, as written by
     * `getOrderCouponCardInfo`.
     */
    fun getOrderCouponCard(): LiveData<TradeNetworkState<OrderCouponCardResponse>> = _orderCouponCard

    //是否终身免佣金
    private val _isLifeTimeFree = MutableLiveData<Boolean>(false)
    fun isLifeTimeFree(): LiveData<Boolean> = _isLifeTimeFree

    /**
     * Replaces the active types only when the list differs by list equality, so a reordering alone
     * also counts as a change.
     */
    fun setCouponOrderTypes(types: List<CouponOrderType>) {
        // An empty list becomes `[MainOrder]`, which keeps the active list non-empty.
        val newValue = types.ifEmpty { listOf(CouponOrderType.MainOrder) }
        if (_couponOrderTypes != newValue) {
            _couponOrderTypes = newValue

            //不再适用的订单类型，清除其最优优惠券和用户选择的优惠券
            CouponOrderType.values().forEach { otype ->
                if (newValue.contains(otype)) {
                    // Types still active keep their best and chosen cards untouched.
                    return@forEach
                }

                // `reset()` acts in place on the held objects; no new LiveData value is set, so
                // observers are not notified by this step.
                getMaxDiscountCardValue(otype)?.reset()
                getUserChooseMaxDiscountCard(otype).value?.reset()
            }
        }
    }

    /**
     * Renames the JVM getter so it does not clash with the `getCouponOrderTypes()` method of the
     * same signature.
     */
    @get:JvmName("couponOrderTypesList")
    val couponOrderTypes: List<CouponOrderType>
        get() = getCouponOrderTypes()

    fun getCouponOrderTypes(): List<CouponOrderType> {
        return _couponOrderTypes
    }

    /**
     * The attached order's type changed: the take-profit and stop-loss coupon types follow it as
     * the attached panel reports them (LMT takes profit, STP stops loss, BRACKET both, others
     * neither); the other types stay.
     */
    fun onOrderTypeChanged(orderType: OrderType?) {
        // For example, active `[MainOrder, BasicProfit]` with STP gives `[MainOrder, BasicLoss]`,
        // so BasicProfit's cards are reset. With null, only the non-basic types remain.
        val basic = when (orderType) {
            OrderType.LMT -> listOf(CouponOrderType.BasicProfit)
            OrderType.STP -> listOf(CouponOrderType.BasicLoss)
            OrderType.BRACKET -> listOf(CouponOrderType.BasicProfit, CouponOrderType.BasicLoss)
            else -> emptyList()
        }
        // If only basic types were active and the order type is null, the filtered list is empty
        // and `setCouponOrderTypes` turns it into `[MainOrder]`.
        setCouponOrderTypes(_couponOrderTypes.filter { it != CouponOrderType.BasicProfit && it != CouponOrderType.BasicLoss } + basic)
    }

    /**
     * Creates the LiveData lazily on first access. After that, the same instance is always
     * returned for the type, so observers and writers share it.
     */
    fun getMaxDiscountCard(orderType: CouponOrderType): MutableLiveData<TradeNetworkState<MaxDiscountCardResponse>> {
        var livedata = _maxDiscountCards[orderType]
        if (livedata == null) {
            livedata = MutableLiveData<TradeNetworkState<MaxDiscountCardResponse>>()
            _maxDiscountCards[orderType] = livedata
        }
        return livedata
    }

    fun getMaxDiscountCardValue(orderType: CouponOrderType): MaxDiscountCardResponse? {
        val state = getMaxDiscountCard(orderType).value
        // Returns null for no value, Loading, Error, or a Success that carries null data.
        return (state as? TradeNetworkState.Success<MaxDiscountCardResponse?>)?.data
    }

    /**
     * Scratch slot for each type, created lazily like the others; nothing in this class writes to
     * it.
     */
    fun getTempMaxDiscountCard(orderType: CouponOrderType): MutableLiveData<MaxDiscountCardResponse?> {
        var livedata = _tempMaxDiscountCards[orderType]
        if (livedata == null) {
            livedata = MutableLiveData()
            _tempMaxDiscountCards[orderType] = livedata
        }
        return livedata
    }

    fun getUserChooseMaxDiscountCard(orderType: CouponOrderType): MutableLiveData<MaxDiscountCardResponse?> {
        var livedata = _userChooseMaxDiscountCards[orderType]
        if (livedata == null) {
            livedata = MutableLiveData()
            _userChooseMaxDiscountCards[orderType] = livedata
        }
        return livedata
    }

    /**
     * True when the chosen card does not equal the best card's data, including when exactly one of
     * them is null.
     */
    fun isUseUserChooseCard(orderType: CouponOrderType): Boolean {
        return getUserChooseMaxDiscountCard(orderType).value != getMaxDiscountCardValue(orderType)
    }

    fun getSelectedDiscountCard(couponOrderType: CouponOrderType): MaxDiscountCardResponse? {
        return getUserChooseMaxDiscountCard(couponOrderType).value
    }

    fun getCardList(
        orderType: CouponOrderType,
        listType: CouponTypeCategory
    ): MutableLiveData<TradeNetworkState<CouponCardListResponse>> {
        // Each category and order type pair has its own LiveData. Any category other than ALL,
        // FREE_CARD and VOUCHER shares the `_cardListNone` map.
        return when (listType) {
            CouponTypeCategory.ALL -> getCardList(orderType, _cardListAlls)
            CouponTypeCategory.FREE_CARD -> getCardList(orderType, _cardListFreeCards)
            CouponTypeCategory.VOUCHER -> getCardList(orderType, _cardListVouchers)
            else -> getCardList(orderType, _cardListNone)
        }
    }

    private fun getCardList(
        orderType: CouponOrderType,
        maps: HashMap<CouponOrderType, MutableLiveData<TradeNetworkState<CouponCardListResponse>>>
    ): MutableLiveData<TradeNetworkState<CouponCardListResponse>> {
        var livedata = maps[orderType]
        if (livedata == null) {
            livedata = MutableLiveData<TradeNetworkState<CouponCardListResponse>>()
            maps[orderType] = livedata
        }
        return livedata
    }

    fun getCouponListParam(orderType: CouponOrderType): MutableLiveData<CouponCardListParam> {
        var livedata = couponCardListParams[orderType]
        if (livedata == null) {
            livedata = MutableLiveData()
            this.couponCardListParams[orderType] = livedata
        }
        return livedata
    }

    @get:JvmName("orderCouponCardValueOrNull")
    val orderCouponCardValue: List<OrderCoupon>?
        get() = getOrderCouponCardValue()

    /**
     * Yields the coupon list only from a Success state; otherwise it returns null.
     */
    fun getOrderCouponCardValue(): List<OrderCoupon>? {
        return (_orderCouponCard.value as? TradeNetworkState.Success<OrderCouponCardResponse>)?.data?.coupons
    }

    /**
     * Overload that launches the fetch, as opposed to the accessor that returns the LiveData for a
     * type.
     */
    fun getMaxDiscountCard(params: CouponCardListParam, couponOrderType: CouponOrderType) {
        val maxDiscountCard = this.getMaxDiscountCard(couponOrderType)
        viewModelScope.launch {
            try {
                //正在加载中
                maxDiscountCard.value = TradeNetworkState.Loading
                val api = CouponService.getMaxDiscountCard(params)

                val response = api.await()
                if (response.isSuccess()) {
                    val discountCard = response.data
                    // Read when the response arrives, so a pending `checkLifeTimeFreeCommission`
                    // that has not finished yet counts as false.
                    val isLifeTimeFree = _isLifeTimeFree.value == true
                    if (isLifeTimeFree) {
                        // Mutates the response itself, so the Success published below also lacks
                        // the free card.
                        discountCard?.free_card = null
                    }
                    val userChooseCard = getUserChooseMaxDiscountCard(couponOrderType).value
                    // An existing choice is mutated in place rather than copied, so every holder
                    // of that object sees the new cards.
                    val finalChooseCard = userChooseCard ?: MaxDiscountCardResponse(null, null, null)

                    //只保留当前订单类型仍可使用的免费卡和股票券
                    finalChooseCard.free_card =
                        if (canFreeCardBeUsed(couponOrderType, discountCard))
                            // The check counts only other types' selections, so this type's own
                            // previous choice does not block it.
                            discountCard?.free_card
                        else
                            null

                    finalChooseCard.stock_voucher =
                        if (canStockVoucherBeUsed(couponOrderType, discountCard))
                            discountCard?.stock_voucher
                        else
                            null
                    finalChooseCard.order_coupon_combination_desc = discountCard?.order_coupon_combination_desc
                    // The choice is written before the best card is published, so observers of the
                    // best card already find the merged choice.
                    getUserChooseMaxDiscountCard(couponOrderType).value = finalChooseCard
                    //发布最优优惠券结果
                    maxDiscountCard.value = TradeNetworkState.Success(discountCard)
                } else {
                    // Non-success responses become an Error carrying the server message; the
                    // user's choice is left as it was.
                    maxDiscountCard.postValue(TradeNetworkState.Error(Exception(response.message)))
                }
            } catch (ex: Exception) {
                L.i("CouponViewModel", "catch: ${ex.stackTrace.format()}")
                maxDiscountCard.postValue(TradeNetworkState.Error(ex))
            }
        }
    }

    /**
     * 判断免费卡是否可用于该订单类型
     * 其他订单类型已选用同一张免费卡的次数须小于免费卡剩余次数
     */
    fun canFreeCardBeUsed(orderType: CouponOrderType, discountCard: MaxDiscountCardResponse?): Boolean {
        // Inactive types can never take a free card. A missing free card counts as usable, since
        // there is nothing to share.
        if (!_couponOrderTypes.contains(orderType)) {
            return false
        } else if (discountCard?.free_card == null) {
            return true
        } else {
            val freeCard = discountCard?.free_card
            val dupes = _couponOrderTypes.count {
                it != orderType && getSelectedDiscountCard(it)?.free_card == freeCard
            }
            // Example: with `remainTimes` 2, two other active types already holding the same card
            // give 2 < 2, which is false. One other type gives 1 < 2, which is true.
            return dupes < freeCard!!.remainTimes
        }
    }

    /**
     * 判断股票券是否可用于该订单类型
     * 同一张股票券不能被其他订单类型同时选用
     */
    fun canStockVoucherBeUsed(orderType: CouponOrderType, discountCard: MaxDiscountCardResponse?): Boolean {
        // Same active and null rules as for free cards, but a voucher is exclusive: one other
        // active type holding it is enough to reject.
        if (!_couponOrderTypes.contains(orderType)) {
            return false
        } else if (discountCard?.stock_voucher == null) {
            return true
        } else {
            val stockVoucher = discountCard?.stock_voucher
            return !_couponOrderTypes.any {
                it != orderType && getSelectedDiscountCard(it)?.stock_voucher == stockVoucher
            }
        }
    }

    /**
     * `requestId` is copied onto the response so observers can tell which request a posted page
     * belongs to.
     */
    fun getCouponCardList(
        couponOrderType: CouponOrderType,
        couponType: CouponTypeCategory,
        pageSize: Int,
        pageNum: Int,
        requestId: Long,
        isLifeTimeFree:Boolean = false
    ) {
        // Resolved before launching, so the result lands in the LiveData of the requested category
        // even when the fetched category differs.
        val cardList = getCardList(couponOrderType, couponType)
        val couponListParam = getCouponListParam(couponOrderType)
        viewModelScope.launch {
            try {
                //正在加载中
                cardList.postValue(TradeNetworkState.Loading)
                //终身免佣时，全部优惠券列表改为获取满减券列表
                val card = if (!isLifeTimeFree || couponType != CouponTypeCategory.ALL) couponType else CouponTypeCategory.VOUCHER
                // The non-null assertion throws when no parameter was set, and the catch below
                // turns that into an Error state.
                val response = CouponService.getDiscountCardList(
                    card.tag,
                    pageSize,
                    pageNum,
                    couponListParam.value!!
                )
                //请求结果
                val apiCall = response.await()
                if (apiCall.isSuccess()) {
                    // Stamped only when data is present; a null data Success is posted as is.
                    apiCall.data?.requestId = requestId
                    cardList.postValue(TradeNetworkState.Success(apiCall.data))
                } else {
                    cardList.postValue(TradeNetworkState.Error(Exception(apiCall.message)))
                }
            } catch (ex: java.lang.Exception) {
                L.i("CouponViewModel", "catch: ${ex.stackTrace.format()}")
                cardList.postValue(TradeNetworkState.Error(ex))
            }
        }
    }


    /**
     * Fetches the coupons applied to an existing order and publishes them through
     * `getOrderCouponCard()`.
     */
    fun getOrderCouponCardInfo(orderId: String, accountType: String = "OMNIBUS") {
        val cardData = _orderCouponCard
        viewModelScope.launch {
            try {
                //正在加载中
                cardData.postValue(TradeNetworkState.Loading)
                val response = CouponService.getOrderCouponCard(
                    OrderCouponCardParams(accountType, orderId)
                )
                //请求结果
                val apiCall = response.await()
                // A success with null data is treated as an error, so observers only see Success
                // with data.
                if(apiCall.isSuccess() && apiCall.data != null){
                    cardData.postValue(TradeNetworkState.Success(apiCall.data!!))
                }else{
                    cardData.postValue(TradeNetworkState.Error(Exception(apiCall.message)))
                }
            } catch (ex: Exception) {
                L.i("CouponViewModel", "catch: ${ex.stackTrace.format()}")
                cardData.postValue(TradeNetworkState.Error(ex))
            }
        }
    }

    /**
     * Any failure, including an exception, leaves the flag false. Free cards are then kept by
     * `getMaxDiscountCard`.
     */
    fun checkLifeTimeFreeCommission(market: String, secType: String, currency: String) {

        viewModelScope.launch {
            try {
                //查询是否终身免佣
                val response =
                    TradeOmniApi.getCommissionRules(market, secType, currency)
                val apiCall = response.await()
                if(apiCall.isSuccess()){
                    val commissionList = apiCall.data
                    // A null data payload also counts as not lifetime free.
                    _isLifeTimeFree.postValue(commissionList?.isLifeTimeFree()?:false)
                }else{
                    _isLifeTimeFree.postValue(false)
                }

            } catch (ex: Exception) {
                _isLifeTimeFree.postValue(false)
            }
        }
    }

}
