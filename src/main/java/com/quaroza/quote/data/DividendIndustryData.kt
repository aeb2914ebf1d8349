/*
 * Holds one industry's companies with dividend amount and market cap, and ItemComparator sorts
 * them using the companion string keys for the sort field and direction.
 */
package com.quaroza.quote.data

class DividendIndustryData {
    var industry: String? = null
    var companies: List<Item>? = null

    class Item {
        var name: String? = null
        var symbol: String? = null
        var dividendAmount: Double = 0.toDouble()
        var marketCap: Double = 0.toDouble()
    }

    class ItemComparator(private val rankingId: String?, private val order: String?) : Comparator<Item> {

        override fun compare(o1: Item?, o2: Item?): Int {

            val result: Int
            // Only the exact key "percent" orders by marketCap; any other rankingId, null
            // included, falls back to dividendAmount.
            result = if (rankingId == SORT_NAME_PERCENT) {
                comparePercent(o1, o2)
            } else {
                compareAmount(o1, o2)
            }
            // Only "asc" keeps ascending order, while "desc", null or any other string negates.
            // For example, amounts 2.0 and 5.0 give -1, which is flipped to 1, so 5.0 sorts first.
            return if (order == SORT_ASC) {
                result
            } else -result
        }

        private fun compareAmount(o1: DividendIndustryData.Item?, o2: DividendIndustryData.Item?): Int {
            // A null item on either side compares as equal (0), as do NaN values, since both
            // comparisons are then false.
            if (o1 != null && o2 != null) {
                if (o1.dividendAmount > o2.dividendAmount) {
                    return 1
                } else if (o1.dividendAmount < o2.dividendAmount) {
                    return -1
                }
            }
            return 0
        }

        private fun comparePercent(o1: DividendIndustryData.Item?, o2: DividendIndustryData.Item?): Int {
            if (o1 != null && o2 != null) {
                if (o1.marketCap > o2.marketCap) {
                    return 1
                } else if (o1.marketCap < o2.marketCap) {
                    return -1
                }
            }
            return 0
        }
    }

    companion object {
        const val SORT_NAME_PERCENT = "percent"
        const val SORT_NAME_AMOUNT = "amount"

        const val SORT_ASC = "asc"
        const val SORT_DESC = "desc"
    }
}
