/*
 * Lists the coupons of one category for one order type as a tab in the coupon chooser, loading
 * them from CouponViewModel in pages of 20. Each refresh stamps a new requestId, and only Success
 * responses that carry that id are added, so replies to older requests are dropped. On the first
 * page the view model's recommended cards are moved to the top. Cards that other order types have
 * already claimed are hidden. Tapping a row toggles it in the shared temporary card LiveData,
 * which redraws every row and updates the dialog.
 */
package base.stock.trade.ui.couponlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import base.stock.tiger.trade.data.omnibus.CouponOrderType
import base.stock.tiger.trade.data.omnibus.CouponType
import base.stock.tiger.trade.data.omnibus.CouponTypeCategory
import base.stock.tiger.trade.data.omnibus.MaxDiscountCardResponse
import base.stock.tiger.trade.data.omnibus.OrderCoupon
import base.stock.tiger.trade.network.TradeNetworkState
import base.stock.tiger.trade.vm.CouponViewModel
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.observe
import base.stock.tools.visible
import base.stock.tools.hardware.DensityUtil
import base.stock.trade.ui.R

import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.ptr.PtrRecyclerListView

private const val ARG_COUPON_TYPE = "coupon_type"


/**
 * The view model and order type are plain fields set by the pager adapter, so they must be set
 * before onViewCreated registers the observers. Only the category is kept in the arguments.
 */
class ChooseCouponFragment : BaseLoaderFragment() {

    private var viewModel: CouponViewModel? = null

    private val couponListView by lazyFind<PtrRecyclerListView>(R.id.coupon_listview)
    private val couponListEmpty by lazyFind<View>(R.id.layout_empty)
    private val couponAdapter: CouponListAdapter = CouponListAdapter()
    private val couponListEmptyTv by lazyFind<TextView>(R.id.list_data_no_text)
    /**
     * The category stays ALL when the fragment has no arguments.
     */
    private var couponType: CouponTypeCategory = CouponTypeCategory.ALL
    private var orderType: CouponOrderType = CouponOrderType.MainOrder
    private val couponList = ArrayList<OrderCoupon>()
    /**
     * This is a placeholder until observeCardSelectedChanged replaces it with the view model's
     * shared temporary card. After that, every tab edits the same LiveData.
     */
    private var selectedCard = MutableLiveData<MaxDiscountCardResponse?>()
    /**
     * This is the next page to request. It resets to 1 on refresh and goes up by one after each
     * page that is added.
     */
    private var pageNumber: Int = 1
    private var shouldRefreshOnResume = true
    /**
     * This is replaced with the current time on every refresh. Success responses whose requestId
     * differs are ignored.
     */
    private var requestId: Long = System.currentTimeMillis()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            couponType = getSerializable(COUPON_TYPE) as CouponTypeCategory
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_choose_coupon, container, false)
    }

    fun setViewModel(viewModel:CouponViewModel?){
        this.viewModel = viewModel
    }

    fun setOrderType(orderType: CouponOrderType) {
        this.orderType = orderType
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        couponListView.setAdapter(couponAdapter)

        // Pull-to-refresh is disabled, and the load-more indicator is a blank View. Scrolling to
        // the end requests the page in pageNumber.
        couponListView.setRefreshEnabled(false)
        couponListView.loadMoreContainer.setLoadMoreView(View(context))
        couponListView.setLoadMoreHandler { loadData() }

        // With a null view model, none of these observers is registered.
        observeCouponList()
        observeCardSelectedChanged()
        observeMaxDiscountCard()
        observeLifeTimeFree()
        // All observers use the view lifecycle owner, so they end with this fragment's view.
        addFooterTipsView()
    }

    /**
     * true forces a refresh even while the page is hidden. false postpones the refresh to the next
     * onResume.
     */
    fun setRefreshStatus(refreshNow:Boolean) {
        shouldRefreshOnResume = !refreshNow
        if(refreshNow) {
            refresh(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared first, so one pending refresh runs only once.
        if (shouldRefreshOnResume) {
            shouldRefreshOnResume = false
            refresh()
        }
    }

    private fun observeCouponList() {

        // Each known category reads its own list LiveData. For any other category, no list
        // observer is added.
        val liveData = when (couponType) {
            CouponTypeCategory.ALL -> viewModel?.getCardList(orderType, CouponTypeCategory.ALL)
            CouponTypeCategory.FREE_CARD -> viewModel?.getCardList(orderType,CouponTypeCategory.FREE_CARD)
            CouponTypeCategory.VOUCHER -> {
                viewModel?.getCardList(orderType,CouponTypeCategory.VOUCHER)
            }
            else -> null
        }

        liveData?.observe(viewLifecycleOwner, Observer {
            when (it) {
                is TradeNetworkState.Loading -> {
                }
                is TradeNetworkState.Success -> {
                    // Responses for an earlier refresh are ignored, which keeps late replies from
                    // mixing with the current list.
                    if (it.data?.requestId == requestId) {
                        val valueCheck =
                            (it.data?.coupon_list != null && it.data?.coupon_list?.isNotEmpty() == true)
                        if (valueCheck) {
                            visible(couponListView)
                            gone(couponListEmpty)
                            // Page 1 replaces what is there, and an empty list always restarts
                            // paging at 1.
                            if (pageNumber == 1) {
                                couponList.clear()
                            }
                            if(couponList.isEmpty()) {
                                pageNumber = 1
                            }
                            // The recommended cards are taken from the view model's max discount
                            // card for this order type. A tab moves to the top only the card of
                            // its own category, while the ALL tab moves both.
                            val freeCard = viewModel?.getMaxDiscountCardValue(orderType)?.free_card
                            val stockVoucher = viewModel?.getMaxDiscountCardValue(orderType)?.stock_voucher
                            when (couponType) {
                                CouponTypeCategory.ALL -> {
                                    filterRecommendCard(it.data?.coupon_list, freeCard)
                                    filterRecommendCard(it.data?.coupon_list, stockVoucher)
                                }
                                CouponTypeCategory.FREE_CARD -> {
                                    filterRecommendCard(it.data?.coupon_list, freeCard)
                                }
                                CouponTypeCategory.VOUCHER -> {
                                    filterRecommendCard(it.data?.coupon_list, stockVoucher)
                                }
                                else -> {
                                }
                            }
                            couponList.addAll(it.data?.coupon_list ?: arrayListOf())
                            refreshCouponListView()
                            // More pages remain while total_page, or 0 when it is missing, exceeds
                            // the page just loaded. For example, total_page 3 gives true after
                            // pages 1 and 2 and false after page 3.
                            couponListView.onLoadMoreFinish(
                                false,
                                it.data?.total_page ?: 0 > pageNumber
                            )
                            pageNumber++
                        } else {
                            // An empty reply hides the whole list, even when earlier pages were
                            // loaded.
                            showEmptyView()
                        }
                    }
                }
                else -> {
                    // Any state other than Loading or Success ends the load-more with true for its
                    // second argument, so loading can be tried again.
                    couponListView.onLoadMoreFinish(false, true)
                }
            }
        })
    }

    /**
     * The hidden cards are removed from a copy, so couponList keeps them and they come back if
     * another order type releases them.
     */
    fun refreshCouponListView() {
        view?:return
        val visibleCoupons = ArrayList(couponList)
        visibleCoupons.removeAll {
            shouldFilterCard(it)
        }
        couponAdapter.setData(visibleCoupons)
    }

    private fun showEmptyView() {
        couponListView.onLoadMoreFinish(true, false)
        gone(couponListView)
        visible(couponListEmpty)
        // On the free-card tab with lifetime free commissions, the lifetime message and drawable
        // replace the plain no-coupons text.
        if (couponType == CouponTypeCategory.FREE_CARD && viewModel?.isLifeTimeFree()?.value == true) {
            couponListEmptyTv.text = getString(R.string.common_lifetime_commissions)
            couponListEmptyTv.setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtil.getDrawableFromTheme(context,
                R.attr.lifeTime0Tips), null, null)
        } else {
            couponListEmptyTv.text = getString(R.string.common_no_coupons_available)
            couponListEmptyTv.setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtil.getDrawableFromTheme(context,
                R.attr.stockPoolEmpty), null, null)
        }
    }

    /**
     * Removes the first entry equal to the recommended card from the response, so addAll does not
     * list it twice. On page 1 the card is also put into couponList ahead of the response. For
     * example, on the ALL tab with free card F and voucher V, page 1 becomes F, V, then the rest.
     * This happens even when the response does not contain the card.
     */
    private fun filterRecommendCard(list: List<OrderCoupon>?, card: OrderCoupon?) {
        list?:return
        card?:return
        for (item in list) {
            if (item == card) {
                (list as MutableList<OrderCoupon>).remove(item)
                break
            }
        }
        if (pageNumber == 1) {
            couponList.add(card)
        }
    }

    /**
     * A null card is always hidden, and no order types means nothing is hidden. A voucher is
     * hidden once any other order type has it selected. A free card is hidden when the number of
     * other order types using it reaches remainTimes. For example, with remainTimes 1 and one
     * other order using it, the count is 1, which is at least 1, so it is hidden. A null
     * remainTimes never hides it.
     */
    private fun shouldFilterCard(card: OrderCoupon?): Boolean {
        card?:return true
        var sum = 0
        val couponOrderTypes = viewModel?.couponOrderTypes?:return false
        if(card.category == CouponType.VOUCHER.tag) {
            for(type in couponOrderTypes) {
                if(type != orderType) {
                    if(viewModel?.getSelectedDiscountCard(type)?.stock_voucher == card) {
                        return true
                    }
                }
            }
        } else if(card.category == CouponType.FREE_CARD.tag){
            for(type in couponOrderTypes) {
                sum += if(type != orderType) {
                    if (viewModel?.getSelectedDiscountCard(type)?.free_card == card) 1 else 0
                } else 0
            }
            card.remainTimes?.apply {
                if(sum >= this) {
                    return true
                }
            }
        }
        return false
    }

    private fun addFooterTipsView() {
        val v = LinearLayout(context)
        val tipView = TextView(context)
        tipView.text = requireContext().getString(R.string.common_after_the_order_is_filled)
        v.addView(tipView)
        tipView.textSize = 10f
        tipView.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary))
        // The cast works only after addView, because the LinearLayout has then given the TextView
        // margin-capable layout params.
        tipView.layoutParams = (tipView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = DensityUtil.dp2px(10f)
            bottomMargin = DensityUtil.dp2px(20f)
        }
        couponListView.addFooterView(v)
    }

    /**
     * The placeholder LiveData is swapped for the view model's temporary card. Any change to it,
     * from this tab, another tab or the dialog, redraws all rows, because the highlight depends on
     * it.
     */
    private fun observeCardSelectedChanged() {
        viewModel?.getTempMaxDiscountCard(orderType)?.let {
            selectedCard = it
            viewLifecycleOwner.observe(selectedCard) {
                couponAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun observeMaxDiscountCard() {
        viewModel?.getMaxDiscountCard(orderType)?.observe(viewLifecycleOwner, Observer {
            when (it) {
                is TradeNetworkState.Loading -> {
                }
                is TradeNetworkState.Success -> {
                    // The recommended cards come from the max discount card, so a new value
                    // reloads the list from page 1.
                    refresh()
                }
                else -> {}
            }
        })
    }

    private fun observeLifeTimeFree() {
        viewModel?.isLifeTimeFree()?.observe(viewLifecycleOwner, Observer {
            if (it) {
                // Turning lifetime free on changes what loadData requests, so the list is
                // reloaded.
                refresh()
            }
        })
    }

    /**
     * A hidden page that is not forced only marks itself for onResume. Otherwise load-more is
     * ended, the list and adapter are emptied, paging restarts at 1 and a new requestId makes
     * older replies void before the first page is requested.
     */
    private fun refresh(forceRefresh:Boolean = false) {
        if(!isVisible && !forceRefresh) {
            shouldRefreshOnResume = true
            return
        }
        couponListView.onLoadMoreFinish(true)
        couponList.clear()
        couponAdapter.setData(couponList)
        pageNumber = 1
        requestId = System.currentTimeMillis()
        loadData()
    }

    private fun loadData() {
        // With lifetime free on, the free-card tab makes no request and shows the lifetime empty
        // view. ALL and VOUCHER request with an extra true argument.
        val isLifeTimeFree = viewModel?.isLifeTimeFree()?.value == true
        if (isLifeTimeFree) {
            when (couponType) {
                CouponTypeCategory.ALL, CouponTypeCategory.VOUCHER -> {
                    viewModel?.getCouponCardList(
                        orderType,
                        couponType,
                        20,
                        pageNumber,
                        requestId,
                        true
                    )
                }
                CouponTypeCategory.FREE_CARD -> {
                    showEmptyView()
                }
                else -> {
                }
            }
        } else {
            viewModel?.getCouponCardList(orderType, couponType, 20, pageNumber, requestId)
        }
    }

    private inner class CouponViewHolder(itemView: View) : BaseCouponViewHolder(itemView) {

        /**
         * A row is highlighted when its card equals the slot of its own category in the temporary
         * card. Rows of any other category are never highlighted.
         */
        override fun isSelected(): Boolean {
            val data = this.data ?: return false
            return when (data.category) {
                CouponType.VOUCHER.tag -> {
                    data == selectedCard.value?.stock_voucher
                }
                CouponType.FREE_CARD.tag -> {
                    data == selectedCard.value?.free_card
                }
                else -> {
                    false
                }
            }
        }

        /**
         * Tapping the card already in its slot clears that slot, and tapping another card replaces
         * it, so each slot holds at most one card. Nothing changes while the temporary card is
         * null, because apply is skipped.
         */
        override fun onContentViewClick(v: View) {
            var data: OrderCoupon? = this.data ?: return
            when (data?.category) {
                CouponType.VOUCHER.tag -> {
                    selectedCard.value?.apply {
                        if (this.stock_voucher == data) {
                            data = null
                        }
                        else {
                            TrackUtils.onAppBehavior("优惠券明细页", "优惠券卡片_点击选中", mapOf("card_infos" to data?.name))
                        }
                        this.stock_voucher = data
                    }
                }
                CouponType.FREE_CARD.tag -> {
                    selectedCard.value?.apply {
                        if (this.free_card == data) {
                            data = null
                        }
                        else {
                            TrackUtils.onAppBehavior("优惠券明细页", "优惠券卡片_点击选中", mapOf("card_infos" to data?.name))
                        }
                        this.free_card = data
                    }
                }
            }
            // The fields were changed in place, which does not notify observers. Setting the value
            // to itself makes the LiveData emit, so the rows and the dialog's tips and label
            // update.
            selectedCard.value = selectedCard.value
        }
    }

    private inner class CouponListAdapter : RecyclerArrayAdapter<OrderCoupon, CouponViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponViewHolder {
            val view = LayoutInflater.from(context).inflate(
                R.layout.list_item_choose_coupon,
                parent,
                false
            )
            return CouponViewHolder(view)
        }

        override fun onBindViewHolder(holder: CouponViewHolder, position: Int) {
            holder.bindData(this[position])
        }
    }

    companion object {

        private const val COUPON_TYPE = "coupon_type"

        /**
         * The category goes into the argument Bundle, which is restored when the fragment is
         * recreated. onCreate reads it back under the same key.
         */
        @JvmStatic
        fun newInstance(couponType: CouponTypeCategory) =
            ChooseCouponFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(COUPON_TYPE, couponType)
                }
            }
    }
}
