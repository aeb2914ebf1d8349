package base.stock.trade.ui.portfoliosection.lite

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import base.stock.data.SegType
import base.stock.data.contract.SecType
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.orFalse
import base.stock.tools.setImageAttr
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.AndroidUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.portfoliosection.lite.data.HoldingSection

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.IFundNavigations
import com.quaroza.stock.navigation.IOrderNavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.order.viewmodel.BaseOrderListViewModel
import com.quaroza.stock.ui.recyclerview.section.BaseSectionAdapter
import com.quaroza.stock.ui.search.SearchStockActivity

/**
 * Header view holder for a holding section. It creates three action views once. Each render then
 * relabels the orders action, rebinds its click, shows only the actions that fit the section's
 * group type, and picks between an empty prompt and a network-error view.
 */
class HoldingTitleViewHolder(adapter: PortfolioLiteSectionAdapter, itemView: View) : SectionHeadViewHolder(adapter, itemView) {

    /**
     * Its text and click listener depend on the bound section, so render resets both every time
     * rather than the constructor.
     */
    val vOrder: TextView
    val vNoteMgr: TextView
    val vMgrAutoSweep: TextView

    init {
        vOrder = createActionView(ResourceUtil.getString(R.string.mobile_comm_common_orders))
        // The label is chosen once, when the holder is built, so a later change in the trade
        // service flag shows only in new holders.
        vMgrAutoSweep = createActionView(
            ResourceUtil.getString(
                when {
                    KernelService.getTradeService().isTBKIWI() -> R.string.mobile_comm_common_manage_auto_buy_kiwi
                    else -> R.string.common_manage_auto_sweep
                }
            )
        )
        vMgrAutoSweep.setOnClickListener { view ->
            if (ViewUtil.isFastClick(false)) {
                // The fast-click guard drops repeated taps so the status request and the page
                // launch are not started twice.
                return@setOnClickListener
            }
            // An AppCompatActivity is needed to tie the request to UI resume. If none is found up
            // the context chain, the click does nothing and no tracking event fires.
            view.context.findActivity<AppCompatActivity>()?.let {
                // The page opens once the request completes, whether or not it failed. It gets the
                // inverse of the reported open state, so a missing result, missing data or null
                // flag passes true.
                KernelService.getFundService().autoSweepStatus().scheduleUIResumed(it)
                    .whenComplete { result, _ ->
                        IFundNavigations.startTigerVaultAutoSweepPage(view.context, !(result?.data?.isOpenAutoSweep.orFalse()))
                    }
                TrackUtils.onActionClick("Lite持仓页","自动申赎管理")
            }
        }
        vNoteMgr = createActionView(ResourceUtil.getString(R.string.mobile_comm_common_life_cycle_management))
        vNoteMgr.setOnClickListener { view ->
            ITradeNavigations.startFCNLifeCycleActivity(view.context)
        }
    }

    override fun render(section: BaseSectionAdapter.BaseSection?, sectionPosition: Int, position: Int) {
        super.render(section, sectionPosition, position)
        // For a section that is not a holding section, the action views keep whatever an earlier
        // render gave them.
        if (section !is HoldingSection) return
        val orderCount = section.orderCount
        // For example, a count of 0 gives the plain orders label, 1 gives the singular label with
        // "(1)", and 3 gives the plural label with "(3)".
        when {
            orderCount == 0 -> vOrder.text = ResourceUtil.getString(R.string.mobile_comm_common_orders)
            orderCount == 1 -> vOrder.text = ResourceUtil.getString(R.string.mobile_comm_common_pending_order)
                .plus("(").plus(orderCount).plus(")")
            else -> vOrder.text = ResourceUtil.getString(R.string.mobile_comm_common_pending_orders)
                .plus("(").plus(orderCount).plus(")")
        }
        // The active-status filter is passed only when orders are pending. With none, an empty
        // string is passed.
        val orderStatus = if (orderCount > 0) {
            BaseOrderListViewModel.OrderStatus.ACTIVE.name
        } else {
            ""
        }
        // The listener is replaced on each render, so it captures this section and this
        // orderStatus. A recycled holder never opens the previous section's orders.
        vOrder.setOnClickListener { view ->
            when (section.secGroupType) {
                "FUND", "VAULT" -> IFundNavigations.startTBSGFundTradeRecordPage(view.context)
                "BOND" -> IOrderNavigations.startOrders(view.context, SegType.SEC, null, SecType.BOND, orderStatus)
                else-> IOrderNavigations.startOrders(view.context, SegType.SEC, orderStatus)
            }
        }
        // 挂单数据为空时不显示
        vOrder.visibleOrGone(section.orderCountNullable != null)
        // The auto-sweep action shows only for VAULT and the life-cycle action only for NOTE. Any
        // other group type hides both.
        vMgrAutoSweep.visibleOrGone(section.secGroupType == "VAULT")
        vNoteMgr.visibleOrGone(section.secGroupType == "NOTE")
        updateEmptyView(section)
    }

    private fun updateEmptyView(section: HoldingSection) {
        // Either status view appears only when the section is expanded and has no children. A
        // collapsed section or one with holdings hides both.
        if (!section.expand || section.getChildCount() != 0) {
            vNetError.gone()
            vSectionEmpty.gone()
            return
        }
        val hasNet = AndroidUtil.isNetworkConnected(itemView.context)
        val dataStatusHolding = ElmeRioDataModel.currentStorage().getDataStatusHolding(SegType.SEC)

        // The empty prompt needs a connected network and a non-error holding status for the SEC
        // segment. If either is missing, the error view shows instead.
        if (hasNet && !dataStatusHolding.isError) {
            vSectionEmpty.setOnClickListener {
                Navigations.startActivity(itemView.context.findActivity<Activity>(),
                    Intent(itemView.context.findActivity<Activity>(), SearchStockActivity::class.java))
            }
            vSectionEmptyIcon.setImageAttr(R.attr.stockPoolEmpty)
            vSectionEmptyText.setText(R.string.mobile_comm_common_discover_investment)
            vSectionEmptyText.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ResourceUtil.getDrawableFromAttr(vSectionEmptyText, R.attr.arrowRightIcon),
                null
            )
            vNetError.gone()
            vSectionEmpty.visible()
        } else {
            // Refresh reloads holdings and tracks the current account type. This method does not
            // swap the views itself afterwards.
            vNetError.onRefresh {
                ElmeRioModel.loadHoldings()
                TrackUtils.onActionClick("持仓","持仓-证券-立即刷新" , mapOf("account_type" to TrackUtils.getNameByAccount(TigerAccountModel.currentAccountType())))
            }
            vNetError.visible()
            vSectionEmpty.gone()
        }
    }
}

// 逐层解包 ContextWrapper，查找指定类型的 Activity
private inline fun <reified T : Activity> Context.findActivity(): T? {
    // Each step unwraps the context and returns the first one whose class is T or a subclass of
    // it. The walk ends with null at a context that is not a ContextWrapper or that has no base
    // context.
    var context: Context? = unwrapTigerContext(this)
    while (context != null) {
        if (T::class.java.isAssignableFrom(context.javaClass)) {
            return context as T
        }
        val baseContext = (context as? ContextWrapper)?.baseContext ?: return null
        context = unwrapTigerContext(baseContext)
    }
    return null
}
