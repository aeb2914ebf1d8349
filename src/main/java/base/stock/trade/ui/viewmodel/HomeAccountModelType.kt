package base.stock.trade.ui.viewmodel

/**
 * Account stages for the home page. DEPOSITED gets no account banner or card.
 */
enum class HomeAccountModelType {
    GUEST, // 游客
    UN_ACCOUNT, // 未开户
    OPENED, // 已开户未入金
    DEPOSITED // 已入金
}
