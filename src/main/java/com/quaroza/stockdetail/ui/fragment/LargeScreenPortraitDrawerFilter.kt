/*
 * Search-result filter that keeps only stock and futures entries, compared by SecType enum name,
 * and lets every key, name and region through unchanged.
 */
package com.quaroza.stockdetail.ui.fragment

import base.stock.data.Region
import base.stock.data.contract.SecType

import com.quaroza.kernel.search.SearchStockLoader

class LargeScreenPortraitDrawerFilter: SearchStockLoader.OnFilterListener {
    override fun onFilterByType(type: String): Boolean {
        return type==SecType.STK.name||type==SecType.FUT.name
    }

    override fun onFilterByKey(key: String): Boolean {
        return true
    }

    override fun onFilterByName(name: String): Boolean {
        return true
    }

    override fun onFilterByRegion(region: Region): Boolean {
        return true
    }
}
