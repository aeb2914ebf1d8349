/*
 * Maps package codes, given as plain strings, to a coarse category. Each constant lists the codes
 * it owns, and fromString scans the constants in declaration order and returns the first that owns
 * the given code. The matched code is written back onto the constant as realCode, so that value is
 * shared by every user of the constant and reflects the latest successful lookup. Codes that match
 * nothing come back as OTHER.
 */
package com.quaroza.kernel.data.quote;

import android.text.TextUtils;

import base.stock.tools.data.CollectionUtil;

import java.util.Arrays;
import java.util.List;

public enum PackageType {
    OTHER(""),
    HOT_BLOCK("industry", "concept"),
    HOT_STOCK("crossExchangeTop","package_hkntl","main", "gem", "kcbTop"),
    CHINA_AND_STAR("package_nz_popular",
            "package_nz_etf",
            "package_uk_popular",
            "package_si_popular",
            "package_si_reits",
            "package_si_dlc",
            "package_au_popular"),
    NEW_CHINA_AND_STAR("package_china", "package_popular","package_global_indexes",
            "package_singapore",
            "package_australia"),
    STOCK_AH("package_ah"),
    STOCK_HK_ETF("package_hketf"),
    STOCK_ETF(""),
    PLATE(""),
    CONSTITUENT(""),
    TODAY_UP_DOWN("drop", "top"),
    TODAY_WEEK_52("week52_new_low", "week52_new_high"),
    TODAY_IPO("ipos"),
    TODAY_EARNING_DIVIDEND("earnings", "dividends"),
    TODAY_CN_NOTICE("bonus", "resumed", "additional", "suspension", "temporary_suspension"),
    TODAY_CN_REPORTED("reported"),
    CN_HK_CONNECT(""),
    HK_ADR("package_adr"),
    UK_FUND("package_uk_popular_fund","package_uk_indices_UKX","package_uk_etf_featured","package_uk_etf"),
    AU_ETF("package_au_etf"),
    GLOBAL_TAB_FOREX("package_all_exchange_rate", "package_important_exchange_rate", "package_basic_exchange_rate", "package_cross_exchange_rate"),
    GLOBAL_TAB_BOND("package_all_bond", "package_american_region_bond", "package_asia_pacific_region_bond", "package_europe_africa_middle_east_bond"),
    GLOBAL_TAB_INDICES("ALL", "US", "HK", "SI", "AU", "CN", "NZ"),
    RANKING("changeRate", "turnoverRate", "amount", "volume", "amplitude","changeRate5Min","hourTradingChangeRate","preHourTradingChangeRate","postHourTradingChangeRate"),
    RI_RANKING("TOP_TRADE", "HIGH_YIELD_DIVIDEND", "POPULAR_ETF", "TOP_GAINER"),
    CRYPTO_RANKING("change_rate_desc", "change_rate_asc"),
    OPTION_RANKING("totalVolume", "totalOpenInt", "impliedVol30Days", "iv30DChangeRate", "ivHisVRatio", "percentile", "callPutRatio", "cprChangeRate");

    /**
     * Last code that fromString resolved to this constant; null until such a lookup succeeds.
     */
    private String realCode;
    private List<String> options;

    /**
     * Returns the internal fixed-size list from Arrays.asList itself, or null when no list was
     * stored.
     */
    public List<String> getOptionList() {
        return this.options;
    }

    public String getRealCode() {
        return realCode;
    }

    public void setRealCode(String realCode) {
        this.realCode = realCode;
    }

    /**
     * Exact, case-sensitive match against this constant's codes; false when it has none.
     */
    public boolean contains(String key) {
        if (!CollectionUtil.isEmpty(this.options)) {
            return this.options.contains(key);
        }
        return false;
    }

    PackageType(String... options) {
        if (!CollectionUtil.isEmpty(options)) {
            this.options = Arrays.asList(options);
        }
    }

    public static PackageType fromString(String code) {
        // Null or empty codes skip the scan and return OTHER, so a constant declared only with ""
        // is never reached from a code. For example, "top" returns TODAY_UP_DOWN with realCode set
        // to "top".
        if (!TextUtils.isEmpty(code)) {
            PackageType[] packageTypes = PackageType.values();
            for (PackageType packageType : packageTypes) {
                if (!CollectionUtil.isEmpty(packageType.getOptionList())) {
                    for (String option : packageType.getOptionList()) {
                        if (code.equals(option)) {
                            packageType.setRealCode(code);
                            return packageType;
                        }
                    }
                }
            }
        }
        return OTHER;
    }

    /**
     * Null-safe exact comparison, because the literal is the receiver.
     */
    public static boolean isPackageGlobalIndexes(String packageType){
        return "package_global_indexes".equals(packageType);
    }

}
