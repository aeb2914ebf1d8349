/*
 * Lists the position-page categories a trading screen can show, each with a numeric code and an
 * optional SegType, plus its display text, push eligibility and stats label. The companion's
 * getTradeCategories builds the list from account state. Tourist accounts and non-deposit accounts
 * get only UNOPEN_ACCOUNT, Fd/Nd accounts get STOCKS_GLOBAL, and omnibus or virtual accounts get
 * STOCK_LITE alone in lite mode, or otherwise a stock category plus others gated by permissions
 * and config. Every check reads static models at call time, so the result can differ between
 * calls.
 */
package base.stock.tiger.trade.data

import base.stock.data.SegType
import base.stock.tiger.trade.R
import base.stock.tiger.trade.model.PortfolioConfigModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.DigiccyUtils
import base.stock.tools.ResourceUtil

import com.quaroza.kernel.model.ConfigModel
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.oauth.AccountKernelModel

/**
 * Codes are unique but do not follow declaration order: UNOPEN_ACCOUNT is 99. Five entries leave
 * segType null.
 */
enum class TradeCategory(val code: Int, val segType: SegType? = null) {

    UNOPEN_ACCOUNT(99),

    STOCKS_GLOBAL(0), //fd、nd证券持仓页
    STOCKS(1, SegType.SEC), //omnibus证券持仓页
    FUTURES(2, SegType.FUT), //omnibus期货持仓页
    DIGITAL_CURRENCIES(3, SegType.DIGI), //omnibus数字币持仓页
    FUNDS(4), //omnibus基金持仓页
    STOCKS_VIRTUAL(5), //虚拟户证券持仓页
    FUTURES_VIRTUAL(6), //虚拟户期货持仓页
    FUNDS_CONSOLIDATED(7, SegType.FUND), //omnibus基金持仓
    STOCK_LITE(8, SegType.CONSOLIDATED); //Lite持仓

    /**
     * 界面上持仓分类的显示文字
     */
    val textRes: Int
        get() = when (this) {
            STOCKS,
            STOCKS_GLOBAL,
            STOCKS_VIRTUAL,
            STOCK_LITE -> R.string.common_securities

            FUTURES,
            FUTURES_VIRTUAL -> R.string.common_futures

            // The label is resolved through DigiccyUtils on each access, so it is not fixed at
            // compile time.
            DIGITAL_CURRENCIES -> DigiccyUtils.getDigiccyNameRes()

            FUNDS,
            FUNDS_CONSOLIDATED -> R.string.common_fund_2

            UNOPEN_ACCOUNT -> R.string.common_open_account_6
        }

    /**
     * STOCK_LITE accepts push only when the account cannot have multiple portfolios. Otherwise
     * only the four omnibus categories listed below return true, so the global, virtual, FUNDS and
     * UNOPEN_ACCOUNT entries return false.
     */
    fun acceptPush(): Boolean {
        if (this == STOCK_LITE) {
            return !TigerAccountModel.canHaveMultiPortfolios()
        }
        return this == STOCKS
                || this == FUTURES
                || this == DIGITAL_CURRENCIES
                || this == FUNDS_CONSOLIDATED
    }

    fun getText(): String {
        val text = ResourceUtil.getString(this.textRes);
        return text
    }

    /**
     * UNOPEN_ACCOUNT is the only entry that reaches the else branch's generic label.
     */
    fun getStatsCons(): String {
        return when (this) {
            STOCKS,
            STOCKS_GLOBAL,
            STOCKS_VIRTUAL -> "持仓页-证券"

            STOCK_LITE -> "Lite持仓页"

            FUTURES,
            FUTURES_VIRTUAL -> "持仓页-期货"

            DIGITAL_CURRENCIES -> "持仓页-数字货币"

            FUNDS,
            FUNDS_CONSOLIDATED -> "持仓页-基金"

            else -> "持仓页"
        }
    }

    companion object {
        fun getTradeCategories(): List<TradeCategory> {
            // This check runs first, so a tourist account gets UNOPEN_ACCOUNT whatever its account
            // type.
            if (AccountKernelModel.isTouristAccount()) {
                return listOf(UNOPEN_ACCOUNT)
            }

            // The branches are tested in the order Fd/Nd, omnibus, virtual, and the first match
            // wins.
            if (TigerAccountModel.isUsingFdOrNd()) {
                if (!TigerAccountModel.isDeposit()) {
                    return listOf(UNOPEN_ACCOUNT)
                }

                return listOf(STOCKS_GLOBAL)

            } else if (TigerAccountModel.isUsingOmnibus()) {
                if (!TigerAccountModel.isDeposit()) {
                    return listOf(UNOPEN_ACCOUNT)
                }


                // The order of the add calls fixes the display order: stocks, digital currencies,
                // futures, then funds.
                return ArrayList<TradeCategory>().apply {
                    if (PortfolioConfigModel.isPortfolioLite()) {
                        add(STOCK_LITE)
                    } else {
                        add(STOCKS)

                        if (AccountKernelModel.isDigiccyTradeEnable()) {
                            add(DIGITAL_CURRENCIES)
                        }
                        if (ElmeRioModel.isCurrentAccountHasFutPermission()) {
                            add(FUTURES)
                        }

                        // FUNDS_CONSOLIDATED and FUNDS never both appear. FUNDS additionally needs
                        // the fund-mall flag shown, FundsHide false, no tourist mode and no contra
                        // account.
                        if (ElmeRioDataModel.hasOmnibusFundAsset()) {
                            add(FUNDS_CONSOLIDATED)
                        } else if (ConfigModel.isShow("me_fund_mall_account") &&
                            FeaturesConfigModel.isFalse("FundsHide") &&
                            !AccountKernelModel.getInstance().isTouristMode &&
                            !TigerAccountModel.isUsingContra()
                        ) {
                            add(FUNDS)
                        }

                    }
                }

            } else if (TigerAccountModel.isUsingVirtual()) {

                // Unlike the other branches, the virtual branch does not check isDeposit.
                return ArrayList<TradeCategory>().apply {
                    if (PortfolioConfigModel.isPortfolioLite()) {
                        add(STOCK_LITE)

                    } else {
                        add(STOCKS_VIRTUAL)

                        if (ElmeRioModel.isCurrentAccountHasFutPermission()) {
                            add(FUTURES_VIRTUAL)
                        }
                    }
                }

            } else {
                // An account matching no known type is treated as unopened.
                return listOf(UNOPEN_ACCOUNT)
            }
        }
    }

}
