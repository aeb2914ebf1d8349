/*
 * Contract for a fund position list: load sections, set the fund type, sort by a field and
 * direction, and refresh the display.
 */
package com.quaroza.kernel.ui

import com.quaroza.kernel.data.fund.FundPositionSection
import com.quaroza.kernel.data.fund.SortField

interface IFundPositionAdapter {
    fun setData(list: List<FundPositionSection>)
    fun refreshUI()
    fun setFundType(fundType: String)
    fun sortData(field: SortField, descending: Boolean)
}
