/*
 * Groups four nullable FinanceTableSheet sections, and any missing section is null.
 */
package com.quaroza.kernel.data.quote.fundamental

data class Earnings (val balance: FinanceTableSheet?,
                     val cash: FinanceTableSheet?,
                     val income: FinanceTableSheet?,
                     val analysis: FinanceTableSheet?)
