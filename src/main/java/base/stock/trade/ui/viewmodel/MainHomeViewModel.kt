/*
 * Holds home-screen state as live values: the fund home page, filled by an asynchronous fund
 * request, and the total-asset currency read from trade preferences.
 */
package base.stock.trade.ui.viewmodel

import base.stock.tiger.trade.TradePrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.fund.HomePage
import com.quaroza.kernel.data.fund.isSuccess
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.retrofit.awaitOrNull
import com.quaroza.kernel.utils.launch

class MainHomeViewModel : BaseViewModel() {

    /** 首页的理财产品 */
    val liveHomeFund = createLiveData<HomePage>(null)

    /** 总资产币种 */
    val liveAssetCurrency = createLiveData(
            /*initValue = */TradePrefs.getAssetCurrency()
    )

    fun onCurrencyChange() {
        // Call after the preferred currency changes so the live currency is read again from
        // preferences.
        setDistinctValue(liveAssetCurrency, TradePrefs.getAssetCurrency())
    }

    fun loadHomeFund() {
        launch {
            val data = KernelService.getFundService().getMainHomeFund().awaitOrNull()
            // Any result that isSuccess rejects publishes null, so observers clear the fund
            // section instead of keeping old data.
            if (data.isSuccess()) setDistinctValue(liveHomeFund, data!!.data!!)
            else setDistinctValue(liveHomeFund, null)
        }
    }

}
