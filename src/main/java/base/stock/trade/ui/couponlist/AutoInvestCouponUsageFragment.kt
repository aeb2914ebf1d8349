/*
 * Shows, for one tab, the order coupons a presenter supplies, in a recycler view with an
 * empty-state fallback. The tab and presenter arrive through newInstance as plain fields. The list
 * is read from the presenter on the first onResume and handed to the adapter. Each row is labelled
 * with the tab text and asks the presenter whether that tab is effective. Row clicks do nothing,
 * and the presenter is dropped in onDestroy.
 */
package base.stock.trade.ui.couponlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import base.stock.tiger.trade.data.omnibus.OrderCoupon
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.orFalse
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.recyclerview.WithHeaderFooterRecyclerView

class AutoInvestCouponUsageFragment : BaseLoaderFragment() {
    private val couponListView: WithHeaderFooterRecyclerView by lazyFind(R.id.list)
    private val couponAdapter = CouponListAdapter()
    private val couponListEmpty: View by lazyFind(R.id.layout_empty)
    private val couponListEmptyTv: TextView by lazyFind(R.id.list_data_no_text)

    /**
     * Set only by newInstance; used both as the key for presenter lookups and as the tag text on
     * every row.
     */
    private var tab: String? = null
    private var presenter: IAutoInvestCouponUsagePresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_auto_invest_coupon_usage, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        couponListEmptyTv.setCompoundDrawablesWithIntrinsicBounds(null,
                ResourceUtil.getDrawableFromAttr(couponListEmptyTv, R.attr.commonEmptyNoContent), null, null)
        couponListEmptyTv.setText(R.string.mobile_comm_common_base_no_data)
        couponListView.layoutManager = LinearLayoutManager(context)
        couponListView.setAdapter(couponAdapter)
    }

    /**
     * Starts true and is only ever cleared, so the presenter is read on the first onResume alone;
     * later resumes keep the list already bound.
     */
    private var shouldRefreshOnResume = true

    override fun onResume() {
        super.onResume()
        if (shouldRefreshOnResume) {
            shouldRefreshOnResume = false
            // Null when there is no presenter or no data; orEmpty below then counts it as empty,
            // so the empty layout shows instead of the list.
            val list = presenter?.getData(tab)?.vouchers
            couponAdapter.data = list
            if (list.orEmpty().isNotEmpty()) {
                couponListView.visible()
                couponListEmpty.gone()
            } else {
                couponListView.gone()
                couponListEmpty.visible()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter = null
    }

    private inner class CouponListAdapter : RecyclerArrayAdapter<OrderCoupon, CouponViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponViewHolder =
            CouponViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_choose_coupon))

        override fun onBindViewHolder(holder: CouponViewHolder, position: Int) {
            val item = get(position)
            holder.bindData(item)
        }

    }

    private inner class CouponViewHolder(itemView: View) : BaseCouponViewHolder(itemView) {
        override fun bindData(coupon: OrderCoupon) {
            super.bindData(coupon)
            couponTagTv.text = tab
            // isSelected depends only on tab, not on the coupon, so every row shows or hides its
            // tag alike: when the tab is effective, all tags are gone.
            couponTagTv.visibleOrGone(!isSelected())
        }

        /**
         * Rows are display-only here, so click handling from the base holder is replaced with
         * nothing.
         */
        override fun onContentViewClick(v: View) {
            // no op
        }

        override fun isSelected(): Boolean = presenter?.isEffective(tab).orFalse()
    }

    companion object {
        @JvmStatic
        fun newInstance(tab: String?, presenter: IAutoInvestCouponUsagePresenter?) =
                AutoInvestCouponUsageFragment().apply {
                    this.tab = tab
                    this.presenter = presenter
                }
    }

}
