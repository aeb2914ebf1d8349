/*
 * Lists the trade-page functions. Each one carries a fixed string key, which is the constant name
 * written in PascalCase.
 */
package base.stock.trade.ui

/**
 * key is the only value each entry holds. Any lookup by string must match these spellings exactly,
 * including the upper-case ETF.
 */
enum class Function(val key: String) {
    ODD_LOTS_SELL("OddLotsSell"),
    ORDER("Order"),
    CORPORATE_ACTIONS("CorporateActions"),
    OPTIONS_CHANNEL("OptionsChannel"),
    TRANSFER("Transfer"),
    FUND_DETAILS("FundDetails"),
    CURRENCY_EXCHANGE("CurrencyExchange"),
    ACCOUNT("Account"),
    STATEMENTS("Statements"),
    CASH_MANAGEMENT("CashManagement"),
    GLOBAL_ETF("GlobalETF"),
    MOVERS_SHAKERS("MoversShakers"),
    ALL_FUNCTIONS("AllFunctions")
}
