/*
 * Defines the currencies the app knows as shared constants. Each has a market region, a code and a
 * mutable rate to US dollars, and switches on the code map it to localized labels, symbols and
 * cash captions. The static lookups scan defaultCurrencies in order, match by region or by code
 * (or alias) ignoring case, and fall back to USD or to the NULL sentinel when nothing matches.
 * Because the constants are shared, updateRate and setExchangeRate change the rate that every
 * holder of that constant sees. Lists of currencies round-trip through JSON via GsonHelper using a
 * captured list type.
 */
package base.stock.data;

import android.text.TextUtils;

import base.stock.R;
import base.stock.tools.GsonHelper;
import base.stock.tools.ResourceUtil;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 货币
 */
public class Currency {
    /**
     * 美元
     */
    public static final Currency USD = new Currency(Region.US, "USD", 1);
    /**
     * 港币
     */
    public static final Currency HKD = new Currency(Region.HK, "HKD", 0);
    /**
     * 英镑便士
     */
    public static final Currency GBX = new Currency(Region.UK, "GBX", 0);
    /**
     * 英镑
     */
    public static final Currency GBP = new Currency(Region.UK, "GBP", 0);
    /**
     * 离岸人民币
     */
    public static final Currency CNH = new Currency(Region.CN, "CNH", "CNY", 0);
    /**
     * 新西兰元
     */
    public static final Currency NZD = new Currency(Region.NZ, "NZD", 0);
    /**
     * 欧元
     */
    public static final Currency EUR = new Currency(Region.EMU, "EUR", 0);
    /**
     * 新加坡币
     */
    public static final Currency SGD = new Currency(Region.SI, "SGD", 0);
    /**
     * 澳元
     */
    public static final Currency AUD = new Currency(Region.AU, "AUD", 0);
    /**
     * 日元
     */
    public static final Currency JPY = new Currency(Region.JP, "JPY", 0);

    /**
     * Sentinel returned by getCurrencyByName for unknown codes. It is not in defaultCurrencies, so
     * no lookup ever matches it; it only appears as the fallback. isValidCurrencyName relies on
     * its identity.
     */
    public static final Currency NULL = new Currency(Region.NULL, "", 0);
    /**
     * USD is both the fallback for region and name-to-region lookups and the first entry of the
     * search list.
     */
    private static final Currency DEFAULT_CURRENCY = USD;

    /**
     * Search order for every static lookup, so order settles ties. GBP precedes GBX, so a region
     * matching both UK entries resolves to GBP. NULL is left out on purpose of matching, which is
     * why it never comes back as a hit.
     */
    private static ArrayList<Currency> defaultCurrencies = new ArrayList<>();

    static {
        defaultCurrencies.addAll(Arrays.asList(DEFAULT_CURRENCY, HKD, CNH, GBP, GBX, EUR, NZD, SGD, AUD, JPY));
    }

    /**
     * Currency code such as "USD". The display switches match it exactly and case-sensitively,
     * while isSameName compares it ignoring case.
     */
    String name;

    /**
     * Extra code accepted by isSameName(String); empty means no alias. Among the constants, only
     * CNH sets one ("CNY").
     */
    String aliasName = "";

    /**
     * Left null by the two-argument constructor.
     */
    Region region;

    /**
     * USD starts at 1 and every other constant at 0 until a rate is copied in with updateRate or
     * setExchangeRate.
     */
    double exchangeRate;//此货币兑换到美元汇率

    public Currency(Region region, String name, double exchangeRate) {
        this.region = region;
        this.name = name;
        this.exchangeRate = exchangeRate;
    }

    public Currency(String name, double exchangeRate) {
        this.name = name;
        this.exchangeRate = exchangeRate;
    }

    public Currency(Region region, String name, String aliasName, double exchangeRate) {
        this.region = region;
        this.name = name;
        this.aliasName = aliasName;
        this.exchangeRate = exchangeRate;
    }

    /**
     * Delegates to Region's own comparison on this instance's region.
     */
    public boolean isSameRegion(Region region) {
        return this.region.isSameRegion(region);
    }

    /**
     * Compares codes only, ignoring case but not the alias, so CNH does not match a currency named
     * "CNY" here. A null argument gives false.
     */
    public boolean isSameName(Currency currency) {
        return currency != null && this.name.equalsIgnoreCase(currency.getName());
    }

    /**
     * Copies only the rate from another instance into this object; null leaves the rate unchanged.
     * Since the constants are shared, calling this on Currency.HKD updates HKD for every caller.
     */
    public void updateRate(Currency currency) {
        if (currency != null) {
            this.exchangeRate = currency.exchangeRate;
        }
    }

    public String getName() {
        return name;
    }

    public Region getRegion() {
        return region;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    /**
     * Matches the code, or the alias when one is set, both ignoring case: CNH answers true for
     * "cnh" and for "CNY". A null name matches nothing, because equalsIgnoreCase returns false for
     * null and an empty alias is skipped.
     */
    public boolean isSameName(String name) {
        return this.name.equalsIgnoreCase(name) || (!TextUtils.isEmpty(aliasName) && this.aliasName.equalsIgnoreCase(name));
    }

    /**
     * Short localized label chosen by exact, case-sensitive code. Any other code, including the
     * NULL sentinel, yields an empty string. toString returns this label.
     */
    public String getDetailName() {
        switch (name) {
            case "USD":
                return ResourceUtil.getString(R.string.common_usd_2);
            case "HKD":
                return ResourceUtil.getString(R.string.common_hkd_2);
            case "CNH":
                return ResourceUtil.getString(R.string.common_cnh_2);
            case "GBP":
                return ResourceUtil.getString(R.string.common_gbp_1);
            case "GBX":
                return ResourceUtil.getString(R.string.common_gbx);
            case "NZD":
                return ResourceUtil.getString(R.string.common_nzd_1);
            case "EUR":
                return ResourceUtil.getString(R.string.common_eur_1);
            case "SGD":
                return ResourceUtil.getString(R.string.common_sgd_1);
            case "AUD":
                return ResourceUtil.getString(R.string.common_aud_1);
            case "JPY":
                return ResourceUtil.getString(R.string.common_jpy_1);
        }
        return "";
    }

    /**
     * Long-form localized name per code, with the same case-sensitive matching and empty-string
     * fallback as getDetailName.
     */
    public String getFullName() {
        switch (name) {
            case "USD":
                //美国元
                return ResourceUtil.getString(R.string.mobile_comm_common_united_states_dollar);
            case "HKD":
                //港元
                return ResourceUtil.getString(R.string.mobile_comm_common_hong_kong_dollar);
            case "CNH":
                //离岸人民币
                return ResourceUtil.getString(R.string.mobile_comm_common_chinese_yuan_renminbi);
            case "GBP":
                //英镑
                return ResourceUtil.getString(R.string.mobile_comm_common_british_pound);
            case "GBX":
                //英镑便士
                return ResourceUtil.getString(R.string.mobile_comm_common_pence);
            case "NZD":
                //新西兰元
                return ResourceUtil.getString(R.string.mobile_comm_common_new_zealand_dollar);
            case "EUR":
                //欧元
                return ResourceUtil.getString(R.string.mobile_comm_common_euro);
            case "SGD":
                //新加坡元
                return ResourceUtil.getString(R.string.mobile_comm_common_singapore_dollar);
            case "AUD":
                //澳元
                return ResourceUtil.getString(R.string.mobile_comm_common_australian_dollar);
            case "JPY":
                //日元
                return ResourceUtil.getString(R.string.mobile_comm_common_japanese_yen);
        }
        return "";
    }

    /**
     * Uses the same resources as getDetailName for the codes it lists. A code without a case here,
     * GBX among them, falls to the empty default.
     */
    public String getLongDetailName() {
        switch (name) {
            case "USD":
                return ResourceUtil.getString(R.string.common_usd_2);
            case "HKD":
                return ResourceUtil.getString(R.string.common_hkd_2);
            case "CNH":
                return ResourceUtil.getString(R.string.common_cnh_2);
            case "GBP":
                return ResourceUtil.getString(R.string.common_gbp_1);
            case "NZD":
                return ResourceUtil.getString(R.string.common_nzd_1);
            case "EUR":
                return ResourceUtil.getString(R.string.common_eur_1);
            case "SGD":
                return ResourceUtil.getString(R.string.common_sgd_1);
            case "AUD":
                return ResourceUtil.getString(R.string.common_aud_1);
            case "JPY":
                return ResourceUtil.getString(R.string.common_jpy_1);
            default:
                return "";
        }
    }

    /**
     * Fixed Chinese labels that bypass resources, so they stay the same whatever the device
     * language. Unknown codes give "".
     */
    public String getDetailNameForLog() {
        switch (name) {
            case "USD":
                return "美元";
            case "HKD":
                return "港币";
            case "CNH":
                return "人民币";
            case "GBP":
                return "英镑";
            case "GBX":
                return "便士";
            case "NZD":
                return "新西兰元";
            case "EUR":
                return "欧元";
            case "SGD":
                return "新加坡元";
            case "AUD":
                return "澳元";
            case "JPY":
                return "日元";
        }
        return "";
    }

    /**
     * Returns a string resource id, or 0 when the code has no case, so callers can test for a
     * label before loading it. CNH maps to a different resource here than in getDetailName.
     */
    public int getCurrencyStrResId() {
        int strId = 0;
        switch (name) {
            case "USD":
                strId = R.string.common_usd_2;
                break;
            case "HKD":
                strId = R.string.common_hkd_2;
                break;
            case "CNH":
                strId = R.string.common_yuan;
                break;
            case "GBP":
                strId = R.string.common_gbp_1;
                break;
            case "GBX":
                strId = R.string.common_gbx;
                break;
            case "NZD":
                strId = R.string.common_nzd_1;
                break;
            case "EUR":
                strId = R.string.common_eur_1;
                break;
            case "SGD":
                strId = R.string.common_sgd_1;
                break;
            case "AUD":
                strId = R.string.common_aud_1;
                break;
            case "JPY":
                strId = R.string.common_jpy_1;
                break;
            default:
                break;
        }
        return strId;
    }

    /**
     * The 0 check keeps a code with no resource away from the lookup and yields "" instead.
     */
    public String getCurrencyString() {
        int strId = getCurrencyStrResId();
        if(strId == 0) {
            return "";
        }
        return ResourceUtil.getString(strId);
    }


    /**
     * Localized label followed by the code in parentheses, e.g. the USD label plus "(USD)". Codes
     * without a case here, such as SGD and AUD, give "".
     */
    public String getNameWithAbbreviate() {
        switch (name) {
            case "USD":
                return ResourceUtil.getString(R.string.common_usd_2) + "(USD)";
            case "HKD":
                return ResourceUtil.getString(R.string.common_hkd_2) + "(HKD)";
            case "CNH":
                return ResourceUtil.getString(R.string.common_cnh_2) + "(CNH)";
            case "GBP":
                return ResourceUtil.getString(R.string.common_gbp_1) + "(GBP)";
            case "GBX":
                return ResourceUtil.getString(R.string.common_gbx) + "(GBX)";
            case "NZD":
                return ResourceUtil.getString(R.string.common_nzd_1) + "(NZD)";
            case "EUR":
                return ResourceUtil.getString(R.string.common_eur_1) + "(EUR)";
            case "JPY":
                return ResourceUtil.getString(R.string.common_jpy_1) + "(JPY)";
        }
        return "";
    }

    /**
     * 货币符号
     *
     */
    public String getSymbol() {
        // Chooses the symbol by exact code. Prefixed forms like "US$", "HK$" and "JP¥" tell dollar
        // and yen currencies apart; unknown codes return "".
        switch (name) {
            case "USD":
                return "US$";
            case "HKD":
                return "HK$";
            case "CNH":
                return "¥";
            case "GBP":
                return "£";
            case "GBX":
                return "UK¢";
            case "NZD":
                return "NZ$";
            case "EUR":
                return "€";
            case "SGD":
                return "S$";
            case "AUD":
                return "A$";
            case "JPY":
                return "JP¥";
            default:
                return "";
        }
    }

    /**
     * Caption for each currency's cash line, matched case-sensitively, with "" for any other code.
     */
    public String getCashName() {
        switch (name) {
            case "USD":
                return ResourceUtil.getString(R.string.common_usd_cash);
            case "HKD":
                return ResourceUtil.getString(R.string.mobile_comm_common_hkd_cash);
            case "CNH":
                return ResourceUtil.getString(R.string.common_cnh_cash);
            case "GBP":
                return ResourceUtil.getString(R.string.common_gbp_cash);
            case "GBX":
                return ResourceUtil.getString(R.string.common_penny_cash);
            case "NZD":
                return ResourceUtil.getString(R.string.common_nzd_cash);
            case "EUR":
                return ResourceUtil.getString(R.string.common_eur_cash);
            case "SGD":
                return ResourceUtil.getString(R.string.common_sgd_cash_2);
            case "AUD":
                return ResourceUtil.getString(R.string.common_aud_cash_aud);
            case "JPY":
                return ResourceUtil.getString(R.string.common_jpy_cash);
        }
        return "";
    }

    /**
     * Unlike the switch-based methods, this compares against each constant through isSameName, so
     * the match ignores case: an instance named "usd" still gets the USD caption. Aliases are not
     * considered.
     */
    public String getCashBalanceName() {
        if (USD.isSameName(this)) {
            return ResourceUtil.getString(R.string.common_usd_cash_usd);
        } else if (HKD.isSameName(this)) {
            return ResourceUtil.getString(R.string.common_hkd_cash_hkd);
        } else if (CNH.isSameName(this)) {
            return ResourceUtil.getString(R.string.common_cnh_cash_cnh);
        } else if (NZD.isSameName(this)) {
            return ResourceUtil.getString(R.string.common_nzd_cash_nzd);
        } else if (EUR.isSameName(this)) {
            return ResourceUtil.getString(R.string.common_eur_cash_eur);
        } else if (GBP.isSameName(this)) {
            return ResourceUtil.getString(R.string.common_gbp_cash_gbp);
        } else if (GBX.isSameName(this)) {
            return ResourceUtil.getString(R.string.common_penny_cash_gbp);
        } else if (SGD.isSameName(this)) {
            return ResourceUtil.getString(R.string.common_sgd_cash_sgd);
        } else if (AUD.isSameName(this)) {
            return ResourceUtil.getString(R.string.common_aud_cash_aud_1);
        } else if (JPY.isSameName(this)) {
            return ResourceUtil.getString(R.string.common_jpy_cash_jpy);
        }
        return "";
    }

    /**
     * Always yields a code, because getCurrencyByRegion falls back to USD instead of returning
     * null.
     */
    public static String getCurrencyNameByRegion(Region region) {
        return getCurrencyByRegion(region).name;
    }

    /**
     * Returns the first list entry whose region matches. If none matches, the result is USD, never
     * null or NULL.
     */
    public static Currency getCurrencyByRegion(Region region) {
        for (Currency currency : defaultCurrencies) {
            if (currency.isSameRegion(region)) {
                return currency;
            }
        }
        return DEFAULT_CURRENCY;
    }

    /**
     * Resolves a code or alias to its region: "CNY" gives CNH's region, and an unknown or null
     * code gives USD's region.
     */
    public static Region getRegionByCurrencyName(String currencyName) {
        for (Currency currency : defaultCurrencies) {
            if (currency.isSameName(currencyName)) {
                return currency.getRegion();
            }
        }

        return DEFAULT_CURRENCY.getRegion();
    }

    /**
     * The one-argument form reports failure with the NULL sentinel instead of null.
     */
    public static Currency getCurrencyByName(String name) {
        return getCurrencyByName(name, NULL);
    }

    /**
     * Scans the list with isSameName(String), so codes match case-insensitively and aliases count.
     * The caller's fallback is returned as given, which may be null.
     */
    public static Currency getCurrencyByName(String name, Currency defaultCurrency) {
        for (Currency currency : defaultCurrencies) {
            if (currency.isSameName(name)) {
                return currency;
            }
        }

        return defaultCurrency;
    }

    /**
     * Printing a Currency gives its localized short label, which is empty for unknown codes.
     */
    @Override
    public String toString() {
        return getDetailName();
    }

    /**
     * True only for a non-null name that resolves to a listed currency, tested by identity against
     * NULL. For example, "hkd" and "CNY" pass while "XYZ" fails.
     */
    public static boolean isValidCurrencyName(String currency) {
        if (currency != null && getCurrencyByName(currency) != NULL) {
            return true;
        }
        return false;
    }

    /**
     * TypeToken keeps the generic element type, so Gson rebuilds an ArrayList of Currency rather
     * than a list of untyped maps.
     */
    private static Type LIST_TYPE = (new TypeToken<ArrayList<Currency>>() {
    }).getType();

    /**
     * Null or empty lists give null instead of "[]", so callers must treat null as no data.
     */
    public static String listToGson(ArrayList<Currency> currencyList) {
        if (currencyList != null && currencyList.size() > 0) {
            return GsonHelper.toJson(currencyList);
        } else {
            return null;
        }
    }

    /**
     * LIST_TYPE makes each JSON element decode as a Currency.
     */
    public static ArrayList<Currency> listFromGson(String json) {
        return GsonHelper.fromJson(json, LIST_TYPE);
    }

    /**
     * Daily financing rates as display strings, keyed by exact code. AUD and SGD share one rate;
     * NZD and unknown codes return "". A null code throws, as any switch on a null String does.
     */
    public static String getDailyFinancingRateByCurrency(String currency) {
        switch (currency) {
            case "CNH":
                return "0.021%";
            case "NZD":
                return "";
            case "USD":
                return "0.018%";
            case "GBP":
                return "0.008%";
            case "EUR":
                return "0.07%";
            case "AUD":
            case "SGD":
                return "0.0076%";
            case "HKD":
                return "0.017%";
            default:
                return "";
        }
    }

    /**
     * Picks a target currency from a three-letter phone region code. AUS, NZL and SGP map to their
     * own currency; the six listed codes and every other code get HKD. A null code throws.
     */
    public static Currency getDstCurrencyByRegion(String phoneRegion) {
        switch (phoneRegion) {
            case "CHN":
            case "USA":
            case "CAN":
            case "TWN":
            case "MYS":
            case "IDN":
                return Currency.HKD;
            case "AUS":
                return Currency.AUD;
            case "NZL":
                return Currency.NZD;
            case "SGP":
                return Currency.SGD;
            default:
                return Currency.HKD;
        }
    }
}
