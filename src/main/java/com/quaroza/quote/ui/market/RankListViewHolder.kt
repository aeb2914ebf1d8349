/*
 * Shows a ranking list header whose single-choice selector lists ExploreMoreItem names. The holder
 * tracks the selected item, reports each change through onChoiceChangedListener, and opens the
 * crypto ranking package page for that item when the title is clicked.
 */
package com.quaroza.quote.ui.market

import android.view.View

import base.stock.data.Region

import com.quaroza.kernel.data.quote.ExploreMoreItem
import com.quaroza.kernel.data.quote.PackageType
import com.quaroza.market.R
import com.quaroza.stock.navigation.IMarketUiNavigations
import com.quaroza.stock.ui.widget.SingleChoiceView2

class RankListViewHolder(private val view: View) : CommonListViewHolder(view) {
    private val singleChoiceView: SingleChoiceView2 = view.findViewById(R.id.single_choice_rank)
    /**
     * currentItem is null until bindData gets a non-empty list, and the title click then sends an
     * empty id.
     */
    private var currentItem: ExploreMoreItem? = null

    var onChoiceChangedListener: ((ExploreMoreItem) -> Unit)? = null

    fun bindData(items: List<ExploreMoreItem>?) {
        items?.apply {
            // Null names become empty strings, so selector positions stay aligned with the item
            // list.
            singleChoiceView.setData(map { it.name ?: "" })
            if (isNotEmpty()) {
                currentItem = get(0)
            }
            singleChoiceView.onChoiceChangedListener = object : SingleChoiceView2.OnChoiceChangedListener {
                override fun onChoiceChanged(pos: Int) {
                    // pos indexes the same list given to setData, so index 2 selects the third
                    // item.
                    currentItem = items[pos]
                    onChoiceChangedListener?.invoke(currentItem!!)
                }
            }
        }
    }

    init {
        title.setOnClickListener {
            IMarketUiNavigations.startPackageListPage(view.context, PackageType.CRYPTO_RANKING, currentItem?.id ?: "", "", Region.CC)
        }
    }
}
