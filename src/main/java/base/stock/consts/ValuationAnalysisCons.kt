/*
 * Holds three valuation type labels: index, sector and single stock.
 */
package base.stock.consts

class ValuationAnalysisCons {
    companion object {
        const val VALUATION_TYPE_INDEX = "指数"
        const val VALUATION_TYPE_INDUSTRY = "板块"
        const val VALUATION_TYPE_STOCK = "个股"
    }
}
