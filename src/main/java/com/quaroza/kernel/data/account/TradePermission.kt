/*
 * Maps an account's authorities to permission strings through a fixed market-and-product table,
 * and adds one more permission when the account attributes carry SYEP.
 */
package com.quaroza.kernel.data.account

data class TradePermission(
    val account_attributes: AccountAttributes?,
    val account_capabilities: String,
    val account_id: Int,
    val account_nature: Any,
    val authorities: List<Authority>,
    val category: String,
    val funded: Boolean,
    val is_master: Boolean
) {

    companion object {
        /**
         * Keyed first by trade market, then by product; only US has a second product, OPT.
         */
        val marketMap = mapOf(
            "HK" to mapOf("STK" to AccountPermission.HK_STOCK_TRADE),
            "AU" to mapOf("STK" to AccountPermission.AU_STOCK_TRADE),
            "NZ" to mapOf("STK" to AccountPermission.NZ_STOCK_TRADE),
            "SG" to mapOf("STK" to AccountPermission.SG_STOCK_TRADE),
            "US" to mapOf(
                "STK" to AccountPermission.US_STOCK_TRADE,
                "OPT" to AccountPermission.US_OPTION_TRADE
            )
        )
    }

    //转换为交易权限列表
    fun convert2TradePermission(): List<String> {
        return authorities.map { authority ->
            if (!authority.long) return@map ""

            // An unknown market or product yields an empty string, which the filter below drops,
            // e.g. HK with OPT.
            marketMap[authority.trade_market]?.get(authority.trade_product)?.value ?: ""
        }.filter { it.isNotEmpty() }.toMutableList().apply {
            //SYEP 账户额外添加 SYEP 交易权限
            if (account_attributes?.SYEP == true) {
                // Added after filtering, so it comes last even when no authority matched.
                add(AccountPermission.SYEP_TRADE.value)
            }
        }
    }
}
