/*
 * Builds a DslAdapter that draws PortfolioGroup entries as rows with a name, a count and an icon,
 * and maps each group type to its drawable. getAdapter registers a view factory with the adapter.
 * For each created view, the factory looks up the child views once and registers a bind callback
 * that refills them for every group shown in that row. Selection comes from the caller's
 * isSelected predicate at bind time. A click calls the caller's onItemClick and then refreshes the
 * whole adapter, so every row checks isSelected again.
 */
package com.quaroza.portfolio.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.ResourceUtil
import com.quaroza.kernel.data.quote.PortfolioGroup
import com.quaroza.kernel.data.quote.PortfolioGroupType
import com.quaroza.portfolio.R
import com.quaroza.stock.utils.DslAdapter
import com.quaroza.stock.utils.DslBindableInflater
import com.quaroza.stock.utils.notifyOnFinishInflate

class PortfolioGroupAdapter{
    companion object{
        @JvmStatic
        fun getAdapter(onItemClick: (DslAdapter<PortfolioGroup>, PortfolioGroup) -> Unit,
                       isSelected: (PortfolioGroup) -> Boolean): DslAdapter<PortfolioGroup> {
            val adapter = DslAdapter<PortfolioGroup>()
            val resId = R.layout.layout_portfolio_group
            // The lambda's result is the inflater built below, so each view made for a parent
            // carries its own bind callback.
            adapter.onInvoked { parent: ViewGroup ->
                // Without a layout resource the view is constructed directly
                val view: View = if (resId == -1) {
                    ViewGroup::class.java.getConstructor(Context::class.java, AttributeSet::class.java)
                            .newInstance(parent.context, null)
                } else {
                    // Inflating with attachToRoot false applies the parent's layout params but
                    // leaves adding the row to the RecyclerView.
                    LayoutInflater.from(parent.context).inflate(resId, parent, false) as ViewGroup
                }
                val inflater = DslBindableInflater<PortfolioGroup>(view, ArrayList())
                val group = view as ViewGroup
                // These lookups run once per created row, and the bind lambda captures the views,
                // so rebinding does not search the tree again.
                val textName: TextView = group.findViewById(R.id.text_name)
                val textNum: TextView = group.findViewById(R.id.text_num)
                val icon: ImageView = group.findViewById(R.id.icon)

                // Runs for each group bound to this reused row, so every field and the listener
                // are overwritten to avoid leftover data; a null name shows as an empty string.
                inflater.onBind { watchList ->
                    val selected = isSelected(watchList)
                    textName.text = watchList.name ?: ""
                    // The count is turned into a string and placed into the common_s_4 format
                    // string, for example 12 becomes "12" inside that text.
                    textNum.text = ResourceUtil.getString(R.string.common_s_4, watchList.count.toString())

                    val groupType = watchList.groupType
                    // CUSTOM groups take a theme-dependent icon resolved from an attribute; every
                    // other type, including null, goes through getGroupIcon.
                    val iconResId = if (groupType == PortfolioGroupType.CUSTOM){
                        ResourceUtil.getDrawableResId(group.context,R.attr.icWatchListCustom)
                    }
                    else{
                        groupType.getGroupIcon()
                    }

                    icon.setImageResource(iconResId)


                    group.isSelected = selected
                    // The listener is replaced on each bind so it captures the group now shown in
                    // this row; notifyDataSetChanged runs after the callback so any selection
                    // change made there is redrawn on all rows.
                    group.setOnClickListener {
                        onItemClick(adapter, watchList)
                        adapter.notifyDataSetChanged()
                    }
                }

                // Views without params get defaults from the parent's layout manager; this needs
                // the parent to be a RecyclerView with a layout manager set, otherwise the cast or
                // the !! throws.
                if (view.layoutParams == null) {
                    val layoutManager = (parent as RecyclerView).layoutManager!!
                    view.layoutParams = layoutManager.generateDefaultLayoutParams()
                }
                inflater.setLayoutParams.invoke()
                if (resId == -1) {
                    inflater.notifyOnFinishInflate(view)
                }
                inflater
            }
            return adapter
        }

        /**
         * Null and any type not listed here, CUSTOM among them, return -1 instead of a drawable
         * id.
         */
        fun PortfolioGroupType?.getGroupIcon(): Int {
            return when(this) {
                PortfolioGroupType.CN -> R.drawable.portfolio_group_cn
                PortfolioGroupType.HK -> R.drawable.portfolio_group_hk
                PortfolioGroupType.SI -> R.drawable.portfolio_group_si
                PortfolioGroupType.UK -> R.drawable.portfolio_group_uk
                PortfolioGroupType.US -> R.drawable.portfolio_group_us
                PortfolioGroupType.AU -> R.drawable.portfolio_group_au
                PortfolioGroupType.ALL -> R.drawable.portfolio_group_all
                PortfolioGroupType.FUT -> R.drawable.portfolio_group_future
                PortfolioGroupType.CC -> R.drawable.portfolio_group_digiccy
                PortfolioGroupType.FUND -> R.drawable.portfolio_group_fund
                PortfolioGroupType.US_OPT -> R.drawable.portfolio_group_option
                PortfolioGroupType.HK_OPT -> R.drawable.portfolio_group_hk_option
                PortfolioGroupType.POSITION -> R.drawable.pportfolio_group_position
                PortfolioGroupType.BOND -> R.drawable.watchlist_group_bd
                PortfolioGroupType.FOREX -> R.drawable.watchlist_group_fx
                PortfolioGroupType.NZ -> R.drawable.watchlist_group_nz
                else -> -1
            }
        }

    }
}
