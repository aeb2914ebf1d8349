package base.stock.tiger.trade.data.contra

import com.quaroza.auth.data.ClearingAccountApply

/**
 * The credit a cash-boost account may trade on in one currency: the permanent and temporary parts
 * of [creditLimit], what is used and what is left. Expiry dates are display strings.
 */
data class ContraTradeLimit(
    val creditLimit: Double? = null,
    val availableCredit: Double? = null,
    val usedCredit: Double? = null,
    val permCredit: Double? = null,
    val tempCredit: Double? = null,
    val tempExpireAt: String? = null,
    val isSuspend: Boolean? = null,
    val cdpTemporarySellLimit: Double? = null,
    val CDPTempExpireAt: String? = null,
    val cdpPermanentSellLimit: Double? = null,
    val cdpAvailableSellLimit: Double? = null,
    val cdpUsedSellLimit: Double? = null,
    val isCDPSuspend: Boolean? = null,
)

/** The user's applications for a higher limit, newest first. */
data class ContraApplyStatus(
    val items: List<ClearingAccountApply>? = null,
)
