/*
 * Wraps a list of trade contract keys and turns the first key into an IBContract on first access,
 * then caches it.
 */
package com.quaroza.kernel.data

class CCResp {
    private var tradeContractKeys: List<TradeContractKey>? = null

    private var _contract :IBContract? = null

    val contract: IBContract?
        get() {
            // With a null or empty list, _contract stays null and the lookup repeats on each
            // access.
            if(_contract == null) {
                val key = tradeContractKeys?.firstOrNull()
                _contract = key?.toContract()
            }
            return _contract
        }


    class TradeContractKey {
        var contractId: Long = 0
        var symbol: String? = null
        var secType: String? = null
        fun toContract(): IBContract {
            // A missing symbol becomes "" and a missing secType becomes "STK"; contractId is not
            // passed on.
            return IBContract(symbol ?: "", "", "", secType ?: "STK")
        }
    }
}
