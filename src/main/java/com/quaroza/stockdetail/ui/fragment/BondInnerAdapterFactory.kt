/*
 * Each time it is invoked, it builds a fresh InnerBondAdapter as an inner instance of the given
 * holder.
 */
package com.quaroza.stockdetail.ui.fragment

internal class BondInnerAdapterFactory(private val holder: USStockDetailMaterialFragment.BondBaseInfoHolder) :
    () -> USStockDetailMaterialFragment.BondBaseInfoHolder.InnerBondAdapter {
    override fun invoke(): USStockDetailMaterialFragment.BondBaseInfoHolder.InnerBondAdapter {
        return holder.InnerBondAdapter()
    }
}
