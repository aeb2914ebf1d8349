/*
 * Gathers the web page URLs that the trade screens open, as static functions on a companion
 * object. Most join a base web or AMS URL from Api with a fixed path. Some choose the path by the
 * app's region or by the account's licensing entity, checked in a fixed order, and fall back to a
 * generic page when nothing matches.
 */
package base.stock.tiger.trade

import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.Volatiles

import com.quaroza.kernel.api.Api
import com.quaroza.kernel.api.WebApi

class TradeWeb {

    companion object {

        /**
         * These two point at a fixed external site and do not use the Api base URLs.
         */
        fun debitCardWiseTermsOfUseUrl() = "https://wise.com/sg/terms-of-use"
        fun debitCardWiseCardSupplementAgreemenUrl() = "https://wise.com/sg/card-supplement-agreement"

        fun debitCardTigerTermsOfUseUrl(): String = WebApi.getAgreementUrl("card")

        fun debitCardApplyUrl() = Api.BASE_STOCK_WEB_AMS_URL + "/ams/debit-card/open"

        fun debitCardRecordUrl() = Api.BASE_STOCK_WEB_AMS_URL + "/ams/debit-card/record"

        /**
         * A null cardToken is inserted as the text "null".
         */
        fun debitCardManageUrl(cardToken: String?) = Api.BASE_STOCK_WEB_AMS_URL + "/ams/debit-card/manage/${cardToken}"

        fun debitCardTopUpUrl() = Api.BASE_STOCK_WEB_AMS_URL + "/ams/debit-card/top-up"

        /**
         * The current account id is read on each call, so the URL follows the account in use at
         * that moment.
         */
        fun debitCardCashbackDetailUrl() = Api.BASE_STOCK_WEB_URL + "/activity/forapp/debit-card/?account_id=${TigerAccountModel.getCurrentAccountId()}"

        @JvmStatic fun getPositionCalculationUrl() = StringBuilder().apply {
            append(Api.BASE_STOCK_WEB_URL)
            // The first matching region wins; any other region gets the generic help page.
            when {
                Volatiles.isCHNRegion() -> append("/help/detail/88265664")
                Volatiles.isSgpRegion() -> append("/help/detail/69249413")
                Volatiles.isHkgRegion() -> append("/help/detail/32964384")
                Volatiles.isIDNRegion() -> append("/help/detail/68214319")
                Volatiles.isNZLRegion() -> append("/help/detail/10217542")
                Volatiles.isAusRegion() -> append("/help/detail/42700945")
                else -> append("/help")
            }
        }.toString()

        /**
         * Only the first true account check applies, so an account matching several gets the
         * earlier path.
         */
        @JvmStatic fun getExtendedHoursTradingRiskDisclosureStatementUrl() = Api.BASE_STOCK_WEB_URL + when {
            TigerAccountModel.isTBNZ() -> "/agreement/CHN-extendedhours"
            TigerAccountModel.isLicenseNZ() -> "/agreement/TBKIWI-extend-hours-trade-dis"
            TigerAccountModel.isTBSG() -> "/agreement/TBSG-RiskDisclosures"
            TigerAccountModel.isTBHK() -> "/agreement/TBHK-IND-CLIENT-AGGREMENT"
            TigerAccountModel.isLicenseAU() -> "/agreement/TBAU-Risk-Disclosure-Statement"
            TigerAccountModel.isTBMS() -> "/agreement/SDIL-IND-RISKDISCLOSURE"
            else -> "/agreement"
        }

        /** Returns HIN application url  */
        @JvmStatic fun openHinUrl(): String = Api.BASE_STOCK_WEB_AMS_URL + "/accounts/application/hin"

        /** Returns Apply to increase contra buy limit url  */
        @JvmStatic fun applyIncreaseContraBuyLimitUrl(): String = Api.BASE_STOCK_WEB_AMS_URL + "/ams/contra/limit/apply"

        /** Returns Contra CDP url  */
        @JvmStatic fun contraCDPUrl(): String = Api.BASE_STOCK_WEB_AMS_URL + "/ams/contra/cdp"
    }
}
