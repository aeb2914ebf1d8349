/*
 * Opens the shareholder ranking screen for the institution type at the clicked row. It uses the
 * fragment's context and contract.
 */
package com.quaroza.stockdetail.ui.fragment

import base.stock.data.contract.Contract

import com.quaroza.kernel.data.quote.fundamental.ShareHolderCount
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.stockdetail.ui.adapter.OnItemClickListener

internal class InstitutionItemClickListener(
    private val list: ArrayList<ShareHolderCount.DataBean.InstitutionClassifysBean>,
    private val fragment: USStockDetailMaterialFragment
) : OnItemClickListener {
    override fun onItemClick(position: Int) {
        // A click on an empty list does nothing.
        if (list.isNotEmpty()) {
            Navigations.startShareHolderRankActivity(
                fragment.context,
                fragment.contract as Contract,
                list[position].institutionTypeId
            )
        }
    }
}
