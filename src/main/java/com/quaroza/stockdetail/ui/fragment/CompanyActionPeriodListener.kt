/*
 * Saves the period picked in an earnings view holder on the fragment. Only then does it call
 * loadFinanceCloseChange, so the field is already set when that load starts.
 */
package com.quaroza.stockdetail.ui.fragment

import com.quaroza.action.ui.fragment.CompanyActionEarningFragment

internal class CompanyActionPeriodListener(private val fragment: USStockDetailMaterialFragment) :
    CompanyActionEarningFragment.EarningViewHolder.OnPeriodChangedListener {
    override fun onPeriodChanged(viewHolder: CompanyActionEarningFragment.EarningViewHolder, period: String?) {
        fragment.financeCloseChangePeriod = period
        fragment.loadFinanceCloseChange()
    }
}
