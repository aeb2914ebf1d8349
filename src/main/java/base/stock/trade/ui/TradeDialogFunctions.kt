/*
 * Two top-level functions that pass their arguments straight to TradeDialogsKt and return its
 * result, so Kotlin callers need no class prefix.
 */
package base.stock.trade.ui

import android.content.Context
import base.stock.data.contract.Contract
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.trade.TradingHour

/** Kotlin call forms of the TradeDialogsKt checks and dialogs. */
fun isInvalidOmnibusTrade(contract: Contract?, contractInfo: ContractInfo?): Boolean =
    TradeDialogsKt.isInvalidOmnibusTrade(contract, contractInfo)

/**
 * The receiver Context becomes the first argument of the delegated call.
 */
fun Context.showTradingHoursDialog(data: TradingHour, overnightSupported: Boolean, onTradingHoursSelected: (TradingHour) -> Unit) =
    TradeDialogsKt.showTradingHoursDialog(this, data, overnightSupported, onTradingHoursSelected)
