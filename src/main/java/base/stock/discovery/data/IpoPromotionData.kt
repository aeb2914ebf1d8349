/*
 * Holds IPO promotion content and picks which status info applies to the current trade account.
 */
package base.stock.discovery.data

import com.quaroza.kernel.KernelService

data class IpoPromotionData(val display: Int?,
                            val finance: IpoFinanceInfo?,
                            val internal: IpoStatusInfo?,
                            val standard: IpoStatusInfo?,
                            val text: String?) {

    fun getAvailableStatusInfo(): IpoStatusInfo? {
        val  currentAccountType = KernelService.getTradeService().currentAccountType()
        // With no current account type this falls back to internal; omnibus accounts then get
        // standard, all others internal.
        currentAccountType?:return internal
        return if (currentAccountType.isOmnibus) standard else internal
    }

}
