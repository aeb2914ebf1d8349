package com.quaroza.kernel.data.quote.fundamental

import base.stock.tools.ResourceUtil

data class DataTable(val data: List<DataTableItem>?,
                     val titles: List<String>?){
    // Checks whether the second title contains the given string resource, localized or in English
    operator fun contains(name: Int): Boolean {
        // Null titles skip this block and reach the final false; fewer than two titles also give
        // false.
        titles?.apply {
            return if (isEmpty() || size < 2){
                false
            }else{
                when{
                   this[1].contains(ResourceUtil.getString(name)) ||  this[1].contains(
                            ResourceUtil.getStringByLanguage("en_US", name)) -> true
                    else -> false
                }
            }
        }
        return false
    }
}
