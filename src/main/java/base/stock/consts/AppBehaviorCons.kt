package base.stock.consts

import base.stock.data.Region

/**
 * The action texts the behavior statistics record: a page's name followed by the parts of the
 * action, joined with "-" (for example "交易-下单-搜索标的-持仓标的").
 */
object AppBehaviorCons {

    private fun action(page: String, parts: Array<out Any?>): String =
        (listOf(page) + parts.filterNotNull().map { it.toString() }).joinToString("-")

    object Trade {
        @JvmStatic
        fun getPlaceOrderAction(vararg parts: Any?): String = action("交易-下单", parts)

        @JvmStatic
        fun getTradeHoldingAction(vararg parts: Any?): String = action("交易", parts)

        @JvmStatic
        fun getQuickTradeAction(vararg parts: Any?): String = action("交易-快捷下单", parts)

        @JvmStatic
        fun getConditionOrderAction(vararg parts: Any?): String = action("交易-条件单", parts)

        @JvmStatic
        fun getCompanyActionPrompt(vararg parts: Any?): String = action("交易-公司行动提示", parts)
    }

    object Asset {
        @JvmStatic
        fun getAction(vararg parts: Any?): String = action("资产", parts)
    }

    object Holding {
        @JvmStatic
        fun getPositionAction(vararg parts: Any?): String = action("持仓", parts)
    }

    object Discovery {
        @JvmStatic
        fun getDataVaneString(name: String?): String = action("发现-数据风向标", arrayOf(name))
    }

    object Name {
        /** The name marked as the new or the old version of a page. */
        @JvmStatic
        fun getNewOrOldMessageName(name: String, isNew: Boolean): String = name + if (isNew) "(新)" else "(旧)"
    }

    object Type {
        const val MODEL_QUOTE = "行情"
        const val MODEL_TRADE = "交易"
        const val MODEL_OTHER = "其他"

        /** The market tab's name for a region. */
        @JvmStatic
        fun getTabByRegion(region: Region?): String = when {
            region == null -> "自选"
            region.isHk -> "港股"
            region.isUs -> "美股"
            region.isCn -> "A股"
            region.isSi -> "新加坡"
            region.isAu -> "澳股"
            else -> region.name
        }

        /** The model (quote, trade or other) an action type belongs to, from the type's leading word. */
        @JvmStatic
        fun findModelAccordingToType(type: String?): String = when {
            type == null -> MODEL_OTHER
            type.startsWith(MODEL_TRADE) || type.startsWith("资产") || type.startsWith("持仓") -> MODEL_TRADE
            type.startsWith(MODEL_QUOTE) || type.contains("股") || type.startsWith("自选") -> MODEL_QUOTE
            else -> MODEL_OTHER
        }
    }
}
