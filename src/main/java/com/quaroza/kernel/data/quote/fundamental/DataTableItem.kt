/*
 * One dated table row holding quarter figures, rates and values; rates and values are
 * reassignable.
 */
package com.quaroza.kernel.data.quote.fundamental

data class DataTableItem(val date: String?,
                         val quarter: Map<String, Float>?,
                         var rates: List<String>?,
                         var values: List<Double>?)
