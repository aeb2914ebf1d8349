/*
 * Carries nullable business and region income lists plus a flag saying whether detail exists.
 */
package com.quaroza.kernel.data

data class MainBusinessSummary(val business: List<IncomesBean>?,
                               val region: List<IncomesBean>?,
                               val hasDetail: Boolean)
