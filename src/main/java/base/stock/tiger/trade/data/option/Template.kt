/*
 * Holds template items per position. get returns long or short for those statuses and none for
 * NONE.
 */
package base.stock.tiger.trade.data.option

class Template {
    var none: TemplateItem? = null
    var long: TemplateItem? = null
    var short: TemplateItem? = null

    operator fun get(holdStatus: HoldStatus): TemplateItem? {
        return when (holdStatus) {
            HoldStatus.LONG -> long
            HoldStatus.SHORT -> short
            else -> none
        }
    }
}
