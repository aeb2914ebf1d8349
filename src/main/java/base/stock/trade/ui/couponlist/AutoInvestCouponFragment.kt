/*
 * Shows a list of auto-invest coupons that an injected presenter loads and selects. The presenter
 * is attached as the view in onViewCreated and asked to load on the first resume, then pushes
 * results back through onDataGot. Row views ask the presenter at bind time whether a coupon is
 * selected or conflicted, so selection changes only refresh the adapter. Views are found lazily by
 * id and the cached references are dropped whenever the fragment's view is destroyed.
 */
package base.stock.trade.ui.couponlist

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager

import base.stock.app.BaseFragment
import base.stock.tiger.trade.data.omnibus.AutoInvestCouponsResponse
import base.stock.tiger.trade.data.omnibus.OrderCoupon
import base.stock.tools.ClearableUnsafeLazyImpl
import base.stock.tools.ResourceUtil
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.gone
import base.stock.tools.orFalse
import base.stock.tools.visible
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R

import com.quaroza.kernel.data.trade.TradeData
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.recyclerview.WithHeaderFooterRecyclerView

/**
 * Finds the view by id in the fragment's view on first access and drops the cached view when the view is destroyed.
 * The fallback builds a detached instance by reflection and is only allowed in the online version.
 */
private inline fun <reified T : View> BaseFragment.lazyFind(id: Int): Lazy<T> {
    // Evaluated once, when the delegate is created during field initialization, so the fallback
    // context is fixed then rather than at first access.
    val ctx: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context
    val clearable = ClearableUnsafeLazyImpl<T>({ requireView().findViewById(id) }) {
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("\u5f53\u524d\u72b6\u6001\u4e0d\u5e94\u8be5\u8c03\u7528lazyFind")
        }
        // The first public constructor is used; parameters the context's class can be assigned to
        // receive ctx, all others receive getDefaultValueByClass(it).
        val constructor = T::class.java.constructors.first()
        val args = T::class.java.constructors.first().parameterTypes.map {
            if (it.isAssignableFrom(ctx.javaClass)) ctx else getDefaultValueByClass(it)
        }.toTypedArray()
        constructor.newInstance(*args) as T
    }
    // Clearing lets the next access after a new onCreateView look up the new view instead of
    // keeping one from the destroyed hierarchy.
    addOnDestroyViewListener { clearable.clear() }
    return clearable
}

class AutoInvestCouponFragment : BaseLoaderFragment(), IAutoInvestCouponView.IPage {

    companion object {

        /**
         * @param presenter 此处 Presenter 由外部注入，生命周期交给外部控制
         */
        @JvmStatic
        fun newInstance(presenter: IAutoInvestCouponPresenter.IPagePresenter?) =
            AutoInvestCouponFragment().also {
                // Set before the fragment is attached; the fragment never creates a presenter
                // itself.
                it.presenter = presenter
            }
    }

    /**
     * Nulled in onDestroy after detaching its view, so later callbacks become no-ops.
     */
    private var presenter: IAutoInvestCouponPresenter.IPagePresenter? = null

    private val couponListView: WithHeaderFooterRecyclerView by lazyFind(R.id.list)
    /**
     * Created with the fragment, not the view, so it is reattached to each new list view.
     */
    private val couponAdapter = CouponListAdapter()
    private val couponListEmpty: View by lazyFind(R.id.layout_empty)
    private val couponListEmptyTv: TextView by lazyFind(R.id.list_data_no_text)

    /**
     * Nothing in this class sets it back to true, so only the first onResume triggers loadData.
     */
    private var shouldRefreshOnResume = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_auto_invest_coupon, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before onResume calls loadData, otherwise results would have no view to reach.
        presenter?.view = this

        couponListEmptyTv.setCompoundDrawablesWithIntrinsicBounds(
            null,
            ResourceUtil.getDrawableFromAttr(couponListEmptyTv, R.attr.commonEmptyNoContent),
            null, null
        )
        couponListEmptyTv.setText(R.string.common_no_coupons_available)
        couponListView.setLayoutManager(LinearLayoutManager(context))
        // The footer is added before the adapter is set, so the footer row is present once the
        // list is bound.
        couponListView.addFooterView(ViewUtil.newInstance(couponListView, R.layout.list_item_choose_coupon_footer))
        couponListView.setAdapter(couponAdapter)
    }

    override fun onResume() {
        super.onResume()
        if (shouldRefreshOnResume) {
            shouldRefreshOnResume = false
            presenter?.loadData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.view = null
        presenter = null
    }

    override val lifecycle: Lifecycle
        get() = super.lifecycle

    /**
     * The error is not inspected: a failed load gives t null, couponList null, and the empty
     * layout is shown.
     */
    override fun onDataGot(t: TradeData<AutoInvestCouponsResponse>?, u: Throwable?) {
        val couponList = t?.data?.vouchers
        couponAdapter.setData(couponList)
        if (couponList.isNullOrEmpty()) {
            gone(couponListView)
            visible(couponListEmpty)
        } else {
            visible(couponListView)
            gone(couponListEmpty)
        }
    }

    /**
     * Both callbacks redraw every row because each row reads its selected and conflicted state
     * from the presenter while binding.
     */
    override fun onMaxDiscountSelected() {
        couponAdapter.notifyDataSetChanged()
    }

    override fun onCouponSelected(states: List<CouponState>) {
        couponAdapter.notifyDataSetChanged()
    }

    /** inner classes */

    private inner class CouponListAdapter : RecyclerArrayAdapter<OrderCoupon, CouponViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            CouponViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_choose_coupon))

        override fun onBindViewHolder(holder: CouponViewHolder, position: Int) =
            holder.bindData(get(position))
    }

    private inner class CouponViewHolder(
        itemView: View,
    ) : BaseCouponViewHolder(itemView) {

        override fun isSelected(): Boolean {
            // With no presenter the null call result becomes false, so rows draw as unselected.
            return presenter?.isCouponSelected(data).orFalse()
        }

        override fun isConflicted(): Boolean {
            return presenter?.isConflicted(data).orFalse()
        }

        override fun onContentViewClick(v: View) {
            // Rows with no bound coupon ignore clicks, and coupons whose isCanUse is false are
            // never passed to the presenter.
            val coupon = data ?: return
            if (coupon.isCanUse) {
                presenter?.selectCoupon(coupon)
            }
        }
    }
}
