package base.stock.tiger.trade.model

import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.option.OptionMVPSymbolResponse
import base.stock.tiger.trade.network.api.StockOptionApi
import com.quaroza.kernel.oauth.AccountKernelModel
import java8.util.concurrent.CompletableFuture

/**
 * The option "MVP" entry shown after a stock purchase: it suggests selling options on the stock
 * just bought, to accounts that may trade options.
 */
object OptionMvpModel {

    /** The account may trade options and the user hasn't closed the entry. */
    @JvmStatic
    fun doAccountSupportOptionMVP(): Boolean = AccountKernelModel.isOptionTradeEnable() && !TradePrefs.isOptionMVPEntryClosed()

    /** The symbols the entry is offered for. */
    @JvmStatic
    fun getOptionMVPSymbol(): CompletableFuture<OptionMVPSymbolResponse> = StockOptionApi.getOptionMVPSymbol()
}
