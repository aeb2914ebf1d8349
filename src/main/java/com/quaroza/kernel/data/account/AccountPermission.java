/*
 * Lists the quote and trade permission codes an account can hold, each kept with the code string
 * the server sends. get turns a code back into its constant: it scans every constant and accepts
 * either the server code or the Java constant name. toString returns the code, so string
 * concatenation produces what the server expects.
 */
package com.quaroza.kernel.data.account;

/**
 * Quote and trade permissions of an account. {@link #getValue()} (also {@link #toString()}) is the
 * code in the permission lists of the account status; futures codes are prefixed by the exchange.
 */
public enum AccountPermission {
    /**
     * Constant names do not always follow their codes. For example, US_STOCK_LV2_TAPE_ARCA has the
     * code "usStockQuoteLv2Arca", so look up by getValue rather than by rebuilding a code from the
     * name.
     */
    AU_STOCK_QUOTE_LV0("auStockQuoteLv0"),
    AU_STOCK_QUOTE_LV2("auStockQuoteLv2"),
    AU_STOCK_QUOTE_LV2_LIMITED("auStockQuoteLv2Limited"),
    AU_STOCK_TRADE("auStockTrade"),
    A_STOCK_QUOTE_LV0("aStockQuoteLv0"),
    A_STOCK_QUOTE_LV1("aStockQuoteLv1"),
    /**
     * The constant name has mixed case, so a lookup by name must use "A_STOCK_QUOTE_Nil" exactly;
     * get compares with equals, which is case-sensitive.
     */
    A_STOCK_QUOTE_Nil("aStockQuoteNil"),
    CASH_PLUS2_TRADE("cashPlus2Trade"),
    CASH_PLUS_TRADE("cashPlusTrade"),
    CN_STOCK_TRADE("cnStockTrade"),
    CRYPTO_QUOTE_LV1("cryptoQuoteLv1"),
    FCN_TRADE("fcnTrade"),
    FUND_MALL_TRADE("fundMallTrade"),
    /**
     * These futures codes start with a capital "Futures", unlike the other codes; a lowercase
     * "futuresQuoteLv0" would not match in get.
     */
    FUT_QUOTE_LV0("FuturesQuoteLv0"),
    FUT_QUOTE_LV1("FuturesQuoteLv1"),
    FUT_QUOTE_LV1_LIMITED("FuturesQuoteLv1Limited"),
    FUT_QUOTE_LV1_PLUS("FuturesQuoteLv1Plus"),
    FUT_QUOTE_LV2("FuturesQuoteLv2"),
    FUT_QUOTE_LV2_LIMITED("FuturesQuoteLv2Limited"),
    HK_CRYPTO_NON_DERIVATIVE_TRADE("hkCryptoNonDerivativeTrade"),
    HK_CRYPTO_QUOTE_LV1("hkCryptoQuoteLv1"),
    HK_CRYPTO_TRADE("hkCryptoTrade"),
    HK_GREY_TRADE("hkGreyTrade"),
    HK_OPTION_QUOTE_LV0("hkOptionQuoteLv0"),
    HK_OPTION_QUOTE_LV1("hkOptionQuoteLv1"),
    HK_OPTION_QUOTE_LV1_DELAY("hkOptionQuoteLv1Delay"),
    HK_OPTION_QUOTE_LV1_LIMITED("hkOptionQuoteLv1Limited"),
    HK_OPTION_QUOTE_LV2("hkOptionQuoteLv2"),
    HK_OPTION_QUOTE_LV2_LIMITED("hkOptionQuoteLv2Limited"),
    HK_STOCK_QUOTE_DELAY("hkStockQuoteDelay"),
    HK_STOCK_QUOTE_LV0("hkStockQuoteLv0"),
    HK_STOCK_QUOTE_LV1("hkStockQuoteLv1"),
    HK_STOCK_QUOTE_LV1_LIMITED("hkStockQuoteLv1Limited"),
    HK_STOCK_QUOTE_LV2("hkStockQuoteLv2"),
    HK_STOCK_QUOTE_LV2_LIMITED("hkStockQuoteLv2Limited"),
    HK_STOCK_TRADE("hkStockTrade"),
    IOPT_TRADE("ioptTrade"),
    NZ_STOCK_QUOTE_LV0("nzStockQuoteLv0"),
    NZ_STOCK_QUOTE_LV2("nzStockQuoteLv2"),
    NZ_STOCK_TRADE("nzStockTrade"),
    OMNIBUS_FRAC_SHARE_TRADE("omnibusFracShareTrade"),
    OMNIBUS_FUTURE_DIGI_TRADE("omnibusFutureDigiTrade"),
    OMNIBUS_FUTURE_TRADE("omnibusFutureTrade"),
    SG_DLC_TRADE("sgDlcTrade"),
    SG_STOCK_TRADE("sgStockTrade"),
    SI_STOCK_QUOTE_LV1("siStockQuoteLv1"),
    SI_STOCK_QUOTE_LV1_DELAY("siStockQuoteLv1Delay"),
    SI_STOCK_QUOTE_LV2("siStockQuoteLv2"),
    SI_STOCK_QUOTE_LV2_LIMITED("siStockQuoteLv2Limited"),
    SYEP_TRADE("syepTrade"),
    TREASURY_TRADE("treasuryTrade"),
    UK_STOCK_QUOTE_LV0("ukStockQuoteLv0"),
    UK_STOCK_QUOTE_LV1("ukStockQuoteLv1"),
    UK_STOCK_TRADE("ukStockTrade"),
    US_CRYPTO_NON_DERIVATIVE_TRADE("usCryptoNonDerivativeTrade"),
    US_OPTION_QUOTE("usOptionQuote"),
    US_OPTION_QUOTE_DELAY("usOptionQuoteDelay"),
    US_OPTION_QUOTE_LV2("usOptionQuoteLv2"),
    US_OPTION_QUOTE_LV2_LIMITED("usOptionQuoteLv2Limited"),
    US_OPTION_TRADE("usOptionTrade"),
    US_OPTION_TRADE_LV1("usOptionTradeLv1"),
    US_OPTION_TRADE_LV2("usOptionTradeLv2"),
    US_OPTION_TRADE_LV3("usOptionTradeLv3"),
    US_OPTION_TRADE_LV4("usOptionTradeLv4"),
    US_OTC_DEPTH_LV0("usOtcDepthLv0"),
    US_OTC_DEPTH_LV1("usOtcDepthLv1"),
    US_OTC_DEPTH_LV2("usOtcDepthLv2"),
    US_OTC_TRADE("usOtcTrade"),
    US_STOCK_DELAY("usStockDelay"),
    US_STOCK_LV2_TAPE_ARCA("usStockQuoteLv2Arca"),
    US_STOCK_LV2_TAPE_ARCA_LIMITED("usStockQuoteLv2ArcaLimited"),
    US_STOCK_LV2_TAPE_OPEN_BOOK("usStockQuoteLv2Openbook"),
    US_STOCK_LV2_TAPE_TOTAL_VIEW("usStockQuoteLv2Totalview"),
    US_STOCK_LV2_TAPE_TOTAL_VIEW_LIMITED("usStockQuoteLv2TotalviewLimited"),
    US_STOCK_OVER_NIGHT("usStockOverNight"),
    US_STOCK_QUOTE("usStockQuote"),
    US_STOCK_QUOTE_BASIC("usStockQuoteBasic"),
    US_STOCK_QUOTE_LIMITED("usStockQuoteLimited"),
    US_STOCK_TRADE("usStockTrade"),
    WARRANTS_TRADE("warrantsTrade");

    private final String value;

    AccountPermission(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Returns the code rather than name(), so the server code appears in logs and concatenated
        // strings; name() still gives the constant.
        return value;
    }

    /** The permission with this code or constant name; null when none matches. */
    public static AccountPermission get(String value) {
        // Without this guard, a null argument would fail on equals; with it, null maps to no
        // permission.
        if (value == null) {
            return null;
        }
        for (AccountPermission permission : values()) {
            // The first constant whose code or name equals the argument wins. For example,
            // get("usStockQuote") and get("US_STOCK_QUOTE") both return US_STOCK_QUOTE, while
            // get("usstockquote") matches neither and returns null.
            if (permission.value.equals(value) || permission.name().equals(value)) {
                return permission;
            }
        }
        // Unknown codes give null rather than an exception, so callers must check the result.
        return null;
    }
}
