/*
 * Lists the entries of a trade menu, each pairing a label with a theme attribute for its icon.
 * Because iconRes is an attribute id and not a drawable id, a view must resolve it against the
 * current theme before it can draw the icon. isSupported lets callers filter the list. Two entries
 * depend on account model checks, and every other entry is always reported as supported.
 */
package base.stock.trade.ui.widget

import androidx.annotation.AttrRes

import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.trade.ui.R

import com.quaroza.kernel.utils.TigerVaultUtils

/**
 * For every constant but one, nameRes is passed straight from an R.string id, while iconRes always
 * points at a theme attribute.
 */
enum class TradeEntry(val nameRes: Int, @AttrRes val iconRes: Int) {
    Trade(R.string.common_trade, R.attr.tradeTabDealIcon),
    OrderApproval(R.string.common_order_approval, R.attr.tradeTabOrderApprovalIcon),
    Order(R.string.common_orders, R.attr.tradeTabOrderIcon),
    ProfitAndLoss(R.string.common_analysis, R.attr.tradeTabAnalysisIcon),
    Convert(R.string.common_currency_exchange_1, R.attr.icMultiAssetExchange),
    IPO(R.string.common_ipo_1, R.attr.tradeTabIpoIcon),
    Notes(R.string.mobile_comm_common_notes, R.attr.tradeTabNotesIcon),
    Deposit(R.string.common_deposit_1, R.attr.icMultiAssetDeposit),
    Account(R.string.common_account, R.attr.tradeTabAccountIcon),
    MoreFunction(R.string.mobile_comm_common_more, R.attr.tradeTabMoreIcon),
    AutoInvest(R.string.mobile_comm_common_recurring_investment, R.attr.icPortfolioRI),
    /**
     * The label here comes from a utility call rather than an R.string constant. It is evaluated
     * once, when the enum class is first initialized, and later changes to what that call would
     * return do not update this entry.
     */
    TigerVault(TigerVaultUtils.getTigerVaultName(), R.attr.icAccountCash),
    Withdraw(R.string.common_withdrawal_1, R.attr.icMultiAssetWithdraw),
    Statements(R.string.common_statements, R.attr.icStatementCheck),
    TransactionCertificate(R.string.common_tradenconfirmations, R.attr.tradeTupTradeConfirms),
    OutstandingPosition(R.string.mobile_comm_common_outstanding_positions, R.attr.tradeTabContraOutstandingPositionIcon),
    ContraAccount(R.string.mobile_comm_common_cash_boost_acc, R.attr.tradeTabCashBoostIcon),
    School(R.string.common_college, R.attr.tradeTabCollegeIcon),
    HotList(R.string.common_hot_list_3, R.attr.tradeTabHotList),
    OptionList(R.string.mobile_comm_common_options_demo, R.attr.tradeTabOptionIcon),
    OpenAccount(R.string.common_open_account_6, R.attr.tradeTabOpenIcon),
    ActualDeposit(R.string.common_deposit_7, R.attr.tradeTabDeposit),
    Competition(R.string.common_contest, R.attr.tradeTabRewardIcon),
    Transfer(R.string.common_transfer_1, R.attr.icCapitalTransfer),
    IncomeDetail(R.string.common_position_pl, R.attr.icFundPnl),
    TradeRecord(R.string.common_trading_history, R.attr.icFundTradeLog),
    MyAutoInvest(R.string.mobile_comm_common_my_rsp, R.attr.icFundRsp),
    TargetPlan(R.string.common_tsp_1, R.attr.icFundGoal),
    MaxPurchasingPower(R.string.common_max_bp_1, R.attr.icFundBP),
    RiskRanking(R.string.mobile_comm_common_risk_rating_link, R.attr.icFundRiskRating);

    /**
     * The account checks run again on every call and nothing is cached, so the answer follows the
     * current account model state.
     */
    fun isSupported(): Boolean = when (this) {
        Notes -> TigerAccountModel.showNotesEntry()
        ContraAccount -> TigerAccountModel.showContraAccountGuideEntry()
        else -> true
    }
}
