/*
 * Points a subset of the endpoints inherited through TestServerUri at QA hosts. This init runs
 * after every superclass init, so only the fields assigned here differ from TestServerUri's
 * values. The LicenseUri and RegionUri fields are replaced by new objects, so none of the parent's
 * keys for those fields carry over.
 */
package com.quaroza.kernel.data.network

open class QAServerUri : TestServerUri() {
    init {
        bff = "https://bff-mobile-baas.corp-tech.example"
        securities = "https://intl-brand-dev.fintech-corp.example"
        fund = LicenseUri().apply {
            commonUrl = "https://cash-plus-api-web-qa-qa1.qa.qa-corp.example"
        }
        alert = "https://push-dev.dev-corp.example"
        fa = LicenseUri().apply {
            commonUrl = "https://fa-qa.qa.qa-corp.example"
        }
        cashPlus = "https://cash-plus-api-web-qa-qa1.qa.qa-corp.example"
        webAms = "https://intl-brand-dev.fintech-corp.example"
        // This is an empty string instead of a semicolon-separated list, so only the single oauth
        // host below carries a QA value. omnibuslist is emptied the same way.
        oauthlist = ""
        oauth = "https://ams-auth-global-qa.qa-corp.example"
        status = "https://oauth-qa-test.fintech-corp.example/tesseract"

        // TBSG and TBHK get their own QA hosts, while TBNZ repeats commonUrl.
        customer = LicenseUri().apply {
            commonUrl = "https://customer-qa-test.fintech-corp.example"
            put("TBSG", "https://ams-customer-sg-qa10.qa-corp.example")
            put("TBNZ", "https://customer-qa-test.fintech-corp.example")
            put("TBHK", "https://ams-customer-hk-qa20.qa-corp.example")
        }

        // TBNZ repeats commonUrl and only TBSG differs.
        account = LicenseUri().apply {
            commonUrl = "https://ams-account-nz-qa.qa-corp.example"
            put("TBSG", "https://ams-account-sg-qa.qa-corp.example")
            put("TBNZ", "https://ams-account-nz-qa.qa-corp.example")
        }

        omnibuslist = ""

        trade = LicenseUri().apply {
            commonUrl = "https://trade-qa13.qa.qa-corp.example"
        }

        hqPermission = "http://172.30.73.3:8087"
        api = "https://api-test.fintech-corp.example"

        // Both entries hold the same url, so getUrl returns it for CHN, for any other region and
        // for null.
        communityList = RegionUri().apply {
            commonUrl = "https://stock-community-frontend-qa.portal-cn.example"
            put("CHN", "https://stock-community-frontend-qa.portal-cn.example")
        }
        tigerCommunityList = RegionUri().apply {
            commonUrl = "https://community-service.dev-corp.example"
            put("CHN", "https://test-community-service.portal-cn.example")
        }
        newsList = RegionUri().apply {
            commonUrl = "https://stock-news-qa.fintech-corp.example"
            put("CHN", "https://stock-news-qa.fintech-corp.example")
        }
        communityBroadcast = "https://broadcast-qa.portal-cn.example"
    }
}
