/*
 * Hosts one child fragment, ETFMaterialFragment, inside a sub-tab container and forwards refresh
 * and render calls to it. The sub-tab selector is resolved lazily from the view and hidden on
 * every resume, while the child is re-installed with the current contract. currentFragment is the
 * shared handle: onResume sets it, and onRefresh and onUIRender do nothing until it is set.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.gone
import base.stock.tools.component.AndroidUtil
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stockdetail.R

class StockDetailAboutFragment : BaseStockDetailFragment() {
    // Found in the view once created; cleared on view destroy. Online builds fall back to a detached instance.
    private val singleChoiceView: SingleChoiceView by run {
        val fragment: BaseFragment = this
        // Tries the activity first, then the activity AndroidUtil reports as current, then the
        // context. The !! throws if all three are null.
        val ctx: Context = (fragment.activity ?: AndroidUtil.getCurrentActivity() ?: fragment.context)!!
        val clearable = ClearableUnsafeLazyImpl<SingleChoiceView>({
            fragment.requireView().findViewById<SingleChoiceView>(R.id.single_choice_sub_tab)
        }, {
            // Outside online builds this fallback throws instead of building an instance.
            if (!Volatiles.isOnlineVersion()) {
                throw IllegalStateException("\u5f53\u524d\u72b6\u6001\u4e0d\u5e94\u8be5\u8c03\u7528lazyFind")
            }
            val constructor = SingleChoiceView::class.java.constructors.first()
            // Each parameter of the first constructor gets ctx when its type accepts the context's
            // class, and otherwise whatever getDefaultValueByClass returns for that type. For
            // example, (Context, AttributeSet) becomes (ctx, the value returned for AttributeSet).
            val args = SingleChoiceView::class.java.constructors.first().parameterTypes.map {
                if (it.isAssignableFrom(ctx.javaClass)) ctx else getDefaultValueByClass(it)
            }
            constructor.newInstance(*args.toTypedArray()) as SingleChoiceView
        })
        // Clearing on view destroy makes the next access look the view up again in the new
        // hierarchy rather than reuse the old one.
        fragment.addOnDestroyViewListener(object : BaseFragment.OnDestroyViewListener {
            override fun onDestroyView() {
                clearable.clear()
            }
        })
        clearable
    }
    override fun getRootLayoutId() = R.layout.fragment_detail_sub_tab_container

    // sub fragment只负责渲染 params由外面提供
    var currentFragment: BaseStockDetailFragment? = null

    // SUB FRAGMENT

    private val detailMaterialFragment: ETFMaterialFragment by lazy { ETFMaterialFragment() }

    override fun onResume() {
        super.onResume()
        gone(singleChoiceView)
        currentFragment = detailMaterialFragment
        // The contract is set before the transaction, and commitNow applies the replace
        // synchronously, so the child is attached with its contract before onResume returns.
        currentFragment?.contract = contract
        currentFragment?.let {
            childFragmentManager.beginTransaction()
                .replace(R.id.sub_tab_container, it)
                .commitNow()
        }
    }

    override fun onRefresh() {
        // Re-assigning the contract keeps the child in step with this fragment before it
        // refreshes.
        currentFragment?.contract = contract
        currentFragment?.refresh()
    }

    override fun onUIRender() {
        currentFragment?.onUIRender()
    }
}
