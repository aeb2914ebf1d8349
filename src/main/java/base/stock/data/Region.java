/*
 * Classifies securities into market regions and maps each region to its display name, string
 * resource and trading currency. A region can be found from a region code through the fromString
 * overloads, a ticker symbol through pattern and suffix checks, a stock id suffix, a localized
 * label, the device location, or a contract's security type. The parsers fall back differently:
 * symbol lookups default to US, fromString to OTHER, getRegionByStockId to null and getLocalRegion
 * to CN. SZ, SH, CN and HKNTL form one mainland group for isCn and isSameRegion.
 */
package base.stock.data;

import android.text.TextUtils;

import base.stock.R;
import base.stock.consts.Exchange;
import base.stock.data.contract.Contract;
import base.stock.tools.DigiccyUtils;
import base.stock.tools.ResourceUtil;
import base.stock.tools.Volatiles;

/**
 * 地区代号
 */
public enum Region {
    US, HK, HKNTL, SZ, SH, DE, EA, CA, ES, IT, CH, CN, NZ, FUT, BOND, BOND_YIELD, FOREX, UK, EMU, SI, AU, MF, CC, TW, IN, KR, JP, FR, OTHER, NULL, ALL;
    /**
     * A cached copy of values(), so the lookup loops avoid cloning the array on each call. Its
     * elements are still writable by any caller.
     */
    public static final Region[] VALUES = Region.values();

    /**
     * 默认返回美股
     */
    public static Region getRegionBySymbol(String symbol) {
        return getRegionBySymbol(symbol, US);
    }

    public static Region getRegionBySymbol(String symbol, Region defaultRegion) {
        if (!TextUtils.isEmpty(symbol)) {
            // Checks run in order and the first match wins. Six-digit codes starting with 1 or 5,
            // or with one of the listed three-digit prefixes, go to SZ before the SH test runs:
            // "000001" gives SZ, while "600519" gives SH.
            if (symbol.matches("(1|5)\\d{5}") || symbol.matches("(001|002|000|003|300|301|399)\\d{3}") || Exchange.isAIndex(symbol)) {
                return SZ;
            }
            if (symbol.matches("(6)\\d{5}") || Exchange.isAIndex(symbol)) {
                return SH;
            }
            // Any five-digit code counts as HK, for example "00700". The suffix tests below use
            // contains, so a suffix matches anywhere in the symbol.
            if (symbol.matches("[0-9]{5}") || Exchange.isHkIndex(symbol) || symbol.contains(".HK")) {
                return HK;
            }
            if (symbol.contains(".UK")) {
                return UK;
            }
            if (symbol.contains(".SI")) {
                return SI;
            }
            if (symbol.contains(".AU")) {
                return AU;
            }
            if (symbol.contains(".CC")) {
                return CC;
            }
            if (symbol.contains(".NZ")) {
                return NZ;
            }
            if (symbol.contains(".BOND")) {
                return BOND;
            }
            if (symbol.contains(".FOREX")) {
                return FOREX;
            }
        }

        // Reached for null, empty or unmatched symbols.
        return defaultRegion;
    }

    /**
     * id must not be null, since it is upper-cased before the emptiness check. Matching is by
     * suffix, so "600519.sh" becomes "600519.SH" and gives SH, and a CN suffix is folded into SZ.
     * Returns null when no listed suffix matches.
     */
    public static Region getRegionByStockId(final String id) {
        String stockId = id.toUpperCase();
        if (!TextUtils.isEmpty(stockId)) {
            if (stockId.endsWith(SH.name())) {
                return SH;
            }
            if (stockId.endsWith(SZ.name()) || stockId.endsWith(CN.name())) {
                return SZ;
            }
            if (stockId.endsWith(US.name())) {
                return US;
            }
            if (stockId.endsWith(HK.name())) {
                return HK;
            }
            if (stockId.endsWith(HKNTL.name())) {
                return HKNTL;
            }
            if (stockId.endsWith(SI.name())) {
                return SI;
            }
            if (stockId.endsWith(AU.name())) {
                return AU;
            }
        }
        return null;
    }

    /**
     * HKNTL counts as mainland here, so isSameRegion groups it with SZ, SH and CN.
     */
    public boolean isCn() {
        return this == SZ || this == SH || this == CN || this == HKNTL;
    }

    public boolean isUs() {
        return this == US;
    }

    public boolean isUk() {
        return this == UK;
    }

    public boolean isHk() {
        return this == HK;
    }

    public boolean isDigiccy() {
        return this == CC;
    }

    public boolean isBond() {
        return this == BOND;
    }

    public boolean isBondYield() {
        return this == BOND_YIELD;
    }

    public boolean isForex() {
        return this == FOREX;
    }

    public boolean isNZ() {
        return this == NZ;
    }

    public boolean isSz() {
        return this == SZ;
    }

    public boolean isSh() {
        return this == SH;
    }

    public boolean isSi() {
        return this == SI;
    }

    public boolean isAu() {
        return this == AU;
    }

    public boolean isNz() {
        return this == NZ;
    }

    public boolean isOther() {
        return this == OTHER;
    }

    public boolean isFuture() {
        return this == FUT;
    }

    public boolean isFund() {
        return this == MF;
    }

    /**
     * 不区分大小写
     */
    public static Region fromString(String text) {
        // The aliases "fund" and "sg" are tried before the name scan. Any other text must equal a
        // constant name ignoring case, so "null" yields NULL. Null, empty or unknown text gives
        // OTHER.
        if (!TextUtils.isEmpty(text)) {
            if ("fund".equalsIgnoreCase(text)) {
                return MF;
            }

            if ("sg".equalsIgnoreCase(text)) {
                return SI;
            }

            for (Region region : Region.VALUES) {
                if (region.name().equalsIgnoreCase(text)) {
                    return region;
                }
            }
        }
        return OTHER;
    }

    /**
     * Only an OTHER result falls back to the symbol, and that fallback defaults to US. An explicit
     * "other" region code also takes the symbol path.
     */
    public static Region fromString(String text, String symbol) {
        Region region = fromString(text);
        if (region == OTHER) {
            return getRegionBySymbol(symbol);
        }
        return region;
    }

    /**
     * regionId and exchange are compared case-sensitively. For "CN", the exchange picks SH or SZ,
     * and an unknown exchange falls back to the symbol with SZ as default. Any other id goes
     * through the two-argument overload.
     */
    public static Region fromString(String regionId, String regionSymbol, String exchange) {
        if ("CN".equals(regionId)) {
            if ("SSE".equals(exchange)) {
                return SH;
            }
            if ("SZSE".equals(exchange)) {
                return SZ;
            } else {
                return getRegionBySymbol(regionSymbol, SZ);
            }
        }
        return fromString(regionId, regionSymbol);
    }

    /**
     * Exact, case-sensitive name match with no aliases. A null name matches nothing and returns
     * defaultItem.
     */
    public static Region fromString(String name, Region defaultItem) {
        for (Region region : Region.VALUES) {
            if (region.name().equals(name)) {
                return region;
            }
        }
        return defaultItem;
    }

    /**
     * Null or empty text gives US, while unrecognized non-empty text reaches fromString and gives
     * OTHER. The two single-character prefix checks and the HKNTL prefix run before the name
     * lookup, and here HKNTL maps to SH.
     */
    public static Region convertRegion(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (text.startsWith("上")) {
                return SH;
            }
            if (text.startsWith("深")) {
                return SZ;
            }
            if (text.startsWith("HKNTL")) {
                return SH;
            }
            return fromString(text);
        }
        return US;
    }

    /**
     * Never null, because the symbol lookup defaults to US.
     */
    public static String getRegionStringBySymbol(String symbol) {
        return getRegionBySymbol(symbol).name();
    }

    /**
     * A股各地区视为同一地区
     */
    public boolean isSameRegion(Region region) {
        // If the argument is in the mainland group, any mainland region on this side counts as the
        // same, so SH against SZ is true. Otherwise plain identity applies.
        if (region == null) {
            return false;
        }
        if (region.isCn()) {
            return isCn();
        }
        return equals(region);
    }

    public Currency getMarketCurrency() {
        return getMarketCurrency(this);
    }

    public String getMarketString() {
        return getMarketString(this);
    }

    public int getMarketStringRes() {
        return getMarketStringRes(this);
    }

    public static Region getLocalRegion() {
        // The location is matched against ISO 3166 alpha-3 country codes. A null, empty or
        // unlisted location falls back to CN.
        String location = Volatiles.getLocation();
        if (!TextUtils.isEmpty(location)) {
            switch (location) {
                case "CHN":
                    return CN;
                case "SGP":
                    return SI;
                case "HKG":
                    return HK;
                case "GBR":
                    return UK;
                case "USA":
                    return US;
                case "AUS":
                    return AU;
                case "NZL":
                    return NZ;
            }
        }
        return CN;
    }

    /**
     * Returns a boxed Boolean, though the value is never null.
     */
    public Boolean hasBKDetailRegion() {
        return isHk() || isUs() || isSi() || isAu();
    }

    public boolean isInvalid() {
        return this == Region.OTHER || this == Region.NULL;
    }

    /**
     * region must not be null, as switching on a null enum throws NullPointerException. Regions
     * without a case, such as BOND, FOREX or NULL, get an empty string. CC resolves its resource
     * through DigiccyUtils at call time.
     */
    public static String getMarketString(Region region) {
        String name;
        switch (region) {
            case US:
                name = ResourceUtil.getString(R.string.mobile_comm_common_us);
                break;
            case HK:
            case HKNTL:
                name = ResourceUtil.getString(R.string.mobile_comm_common_hk);
                break;
            case CN:
            case SH:
            case SZ:
                name = ResourceUtil.getString(R.string.common_cn);
                break;
            case UK:
                name = ResourceUtil.getString(R.string.common_lon);
                break;
            case SI:
                name = ResourceUtil.getString(R.string.mobile_comm_common_sg);
                break;
            case AU:
                name = ResourceUtil.getString(R.string.mobile_comm_common_au);
                break;
            case MF:
                name = ResourceUtil.getString(R.string.common_fund_2);
                break;
            case CC:
                name = ResourceUtil.getString(DigiccyUtils.getDigiccyNameRes());
                break;
            case NZ:
                name = ResourceUtil.getString(R.string.common_nz_1);
                break;
            case OTHER:
                name = ResourceUtil.getString(R.string.mobile_comm_common_others);
                break;
            case FUT:
                name = ResourceUtil.getString(R.string.common_futures);
                break;
            case ALL:
                name = ResourceUtil.getString(R.string.common_all);
                break;
            default:
                name = "";
        }
        return name;
    }

    /**
     * Returns 0 for regions without a case, including ALL, which getMarketString does handle;
     * callers must treat 0 as no resource. Several cases use different resources than
     * getMarketString, for example common_us against mobile_comm_common_us.
     */
    public static int getMarketStringRes(Region region) {
        int name = 0;
        switch (region) {
            case US:
                name = R.string.common_us;
                break;
            case HK:
            case HKNTL:
                name = R.string.common_hk;
                break;
            case CN:
            case SH:
            case SZ:
                name = R.string.common_cn;
                break;
            case UK:
                name = R.string.common_uk;
                break;
            case SI:
                name = R.string.common_sg;
                break;
            case AU:
                name = R.string.common_au;
                break;
            case MF:
                name = R.string.common_fund_2;
                break;
            case CC:
                name = DigiccyUtils.getDigiccyNameRes();
                break;
            case NZ:
                name = R.string.common_nz_1;
                break;
            case OTHER:
                name = R.string.common_other_positions;
                break;
            case FUT:
                name = R.string.common_futures;
                break;
        }
        return name;
    }

    /**
     * Unlisted regions return Currency.NULL, not null. FUT and CC share USD with US, and the
     * mainland regions map to CNH.
     */
    public static Currency getMarketCurrency(Region region) {
        Currency currency = Currency.NULL;
        switch (region) {
            case US:
            case FUT:
            case CC:
                currency = Currency.USD;
                break;
            case HK:
            case HKNTL:
                currency = Currency.HKD;
                break;
            case CN:
            case SH:
            case SZ:
                currency = Currency.CNH;
                break;
            case UK:
                currency = Currency.GBP;
                break;
            case SI:
                currency = Currency.SGD;
                break;
            case AU:
                currency = Currency.AUD;
                break;
            case NZ:
                currency = Currency.NZD;
                break;
        }
        return currency;
    }

    /**
     * contract must not be null. Security type wins over the contract's own region, checked in the
     * order isFuture, isDigiccy, isFund, so a future keeps FUT whatever region it lists.
     */
    public static Region getSecTypeableRegion(Contract contract) {
        if (contract.isFuture()) {
            return FUT;
        }
        if (contract.isDigiccy()) {
            return CC;
        }
        if (contract.isFund()) {
            return MF;
        }
        return contract.getRegion();
    }

    /**
     * 未识别时默认为美股
     */
    public static Region getRegionByRegionString(String regionString) {
        // Matching is case-sensitive, so "us" also reaches the US default. SH and SZ collapse into
        // CN, NZ maps to AU, and both SG and SI give SI.
        if (!TextUtils.isEmpty(regionString)) {
            switch (regionString){
                case "EA":
                    return EA;
                case "IT":
                    return IT;
                case "ES":
                    return ES;
                case "FR":
                    return FR;
                case "DE":
                    return DE;
                case "CH":
                    return CH;
                case "IN":
                    return IN;
                case "JP":
                    return JP;
                case "KR":
                    return KR;
                case "TW":
                    return TW;
                case "CA":
                    return CA;
                case "US":
                    return US;
                case "HK":
                    return HK;
                case "CN":
                case "SH":
                case "SZ":
                    return CN;
                case "NZ":
                case "AU":
                    return AU;
                case "SG":
                case "SI":
                    return SI;
                case "UK":
                    return UK;
            }
        }
        return US;
    }
}
