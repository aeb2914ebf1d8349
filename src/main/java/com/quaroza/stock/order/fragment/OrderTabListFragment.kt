/*
 * Base for order-tab list screens that share the activity's order list view models, choosing the
 * fund model for FundOrderListFragment and otherwise the omnibus or virtual model from the trade
 * service flag. Progress changes are not drawn here: they go out as a broadcast tagged with this
 * tab's position for the host to show. A refresh-order-list event makes the tab call the
 * subclass's reLoadData, but only while it is active. Views found in onViewCreated (header label,
 * shimmer) stay null until then.
 */
package com.quaroza.stock.order.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import base.stock.consts.Event
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.invisible
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import com.facebook.shimmer.ShimmerFrameLayout
import com.quaroza.kernel.KernelService
import com.quaroza.stock.order.R
import com.quaroza.stock.order.utils.OrderUtils
import com.quaroza.stock.order.viewmodel.BaseOrderListViewModel
import com.quaroza.stock.order.viewmodel.FundOrderListViewModel
import com.quaroza.stock.order.viewmodel.OmniOrderListViewModel
import com.quaroza.stock.order.viewmodel.VirtualIBOrderListViewModel
import com.quaroza.stock.ui.BaseUltraPtrListFragment
import com.quaroza.stock.ui.widget.EWBDisclosureWidget

abstract class OrderTabListFragment: BaseUltraPtrListFragment<Any>() {

    private val omniViewModel: OmniOrderListViewModel by activityViewModels()

    private val virtualIBViewModel: VirtualIBOrderListViewModel by activityViewModels()

    private val fundViewModel: FundOrderListViewModel by activityViewModels()


    private var headerNameSymbolTv: TextView? = null
    private var shimmerFrameLayout: ShimmerFrameLayout? = null

    /**
     * Given list layout params so it can be attached as a ListView footer by
     * addDisclosureIfNeeded.
     */
    val ewbDisclosureWidget: EWBDisclosureWidget = EWBDisclosureWidget(context, null).apply {
        layoutParams = AbsListView.LayoutParams(
            AbsListView.LayoutParams.MATCH_PARENT,
            AbsListView.LayoutParams.WRAP_CONTENT
        )
    }

    open fun reLoadData() {}
    open fun showNameSymbolHeader(): Boolean {return true}

    override fun showProgressBar() {
        updateProgressBar(position, true)
    }

    override fun hideProgressBar() {
        updateProgressBar(position, false)
    }

    /**
     * The position is sent as a string alongside the show flag so the receiver can tell which tab
     * started or finished loading.
     */
    private fun updateProgressBar(position: Int, isShow: Boolean) {
        BroadcastUtil.sendBroadcast(
            IntentUtil.makeIntent(
                Event.TAB_ORDERS_REFRESH,
                isShow,
                position.toString()
            )
        )
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (showNameSymbolHeader()) {
            headerNameSymbolTv = view.findViewById(R.id.text_order_list_header_column1)
            headerNameSymbolTv?.setText(OrderUtils.nameSymbolStringRes)
        }

        shimmerFrameLayout = view.findViewById(R.id.shimmer_container)
    }

    protected fun isOrderPageEnabled(): Boolean =  TigerAccountModel.isUsingOmnibus()

    protected fun getPortfolioId(): Long? {
        // getLongExtra yields 0 when the extra is absent, so hasExtra is checked first to return
        // null instead.
        if(activity?.intent?.hasExtra("portfolio_id") == true) {
            return requireActivity().intent.getLongExtra("portfolio_id", 0L)
        }
        return null
    }

    protected fun isIndependent():Boolean{
        // True when there is no portfolio id or it is 0; an id of 42 gives false.
        return !(getPortfolioId() != null && getPortfolioId() != 0L)
    }

    fun addDisclosureIfNeeded() {
        // The parent check keeps the footer from being added twice, and an empty list gets no
        // footer.
        if (!isContentEmpty() && ewbDisclosureWidget.parent == null) {
            listView.addFooterView(ewbDisclosureWidget)
        }
    }

    /**
     * Evaluated on every access, so the omnibus flag is re-read each time.
     */
    val viewModel: BaseOrderListViewModel get() {
        return if (this is FundOrderListFragment) {
            fundViewModel
        }  else {
             if (KernelService.tradeService.isUsingOmnibus) {
                omniViewModel
            } else {
                virtualIBViewModel
            }
        }
    }

    /**
     * Safe calls make this a no-op if the view was never created.
     */
    protected fun stopShimmer(){
        shimmerFrameLayout?.stopShimmer()
        shimmerFrameLayout?.invisible()
    }

    companion object {
        const val PAGE_LIMIT = 20
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.REFRESH_ORDER_LIST, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Inactive tabs ignore the event rather than reloading in the background.
                if (isActive()) reLoadData()
            }
        })
    }

}
