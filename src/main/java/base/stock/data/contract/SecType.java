/*
 * Lists security types, each carrying a string equal to its constant name, and maps strings,
 * integer suggestion codes and symbols to them. String lookups ignore case and fall back to STK or
 * a given default, so callers get a value rather than null unless they pass null as the default.
 * getSecString turns a type into a localized label for display.
 */
package base.stock.data.contract;

import android.text.TextUtils;

import base.stock.R;
import base.stock.tools.DigiccyUtils;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;

public enum SecType {
    STK("STK"),
    OPT("OPT"),
    BK("BK"),
    CASH("CASH"),
    WAR("WAR"),
    IOPT("IOPT"),
    WICHAIN("WICHAIN"),
    FUT("FUT"),
    FUND("FUND"),
    CC("CC"),
    PLATE("PLATE"),
    BOND("BOND"),
    BOND_YIELD("BOND_YIELD"),
    FOREX("FOREX"),
    MLEG("MLEG"),
    FCN("FCN");

    /**
     * Holds only the first four types, and array returns this array itself rather than all values.
     */
    final public static String[] NAMES = {"STK", "OPT", "BK", "CASH"};

    String value;

    static public String[] array() {
        return NAMES;
    }

    /**
     * Any empty, null or unknown string gives STK, so a typo becomes a stock; use get(sec,
     * defValue) or isValid to tell these cases apart.
     */
    static public SecType get(String sec) {
        if (!TextUtils.isEmpty(sec)) {
            for (SecType secType : SecType.values()) {
                if (secType.value.equalsIgnoreCase(sec)) {
                    return secType;
                }
            }
        }
        return SecType.STK;
    }

    static public SecType get(String sec, SecType defValue) {
        if (!TextUtils.isEmpty(sec)) {
            for (SecType secType : SecType.values()) {
                if (secType.value.equalsIgnoreCase(sec)) {
                    return secType;
                }
            }
        }
        return defValue;
    }

    static public boolean isValid(String sec) {
        if (!TextUtils.isEmpty(sec)) {
            for (SecType secType : SecType.values()) {
                if (secType.value.equalsIgnoreCase(sec)) {
                    return true;
                }
            }
        }
        return false;
    }

    SecType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * 将ComboSuggestion的type转换成对应的SecType
     *
     * @param suggestTypeStr ComboSuggestion的type
     * @return 对应的SecType
     */
    public static SecType fromSuggestType(int suggestTypeStr) {
        // Codes 6, 7, 12 and any other value fall through to STK; 10 maps to BOND_YIELD and 13 to
        // BOND.
        if (suggestTypeStr == 1) {
            return BK;
        } else if (suggestTypeStr == 2) {
            return WICHAIN;
        } else if (suggestTypeStr == 3) {
            return WAR;
        } else if (suggestTypeStr == 4) {
            return IOPT;
        } else if (suggestTypeStr == 5) {
            return FUT;
        } else if (suggestTypeStr == 8) {
            return FUND;
        } else if (suggestTypeStr == 9) {
            return CC;
        } else if (suggestTypeStr == 11) {
            return FOREX;
        } else if (suggestTypeStr == 10) {
            return BOND_YIELD;
        } else if (suggestTypeStr == 13) {
            return BOND;
        } else {
            return STK;
        }
    }

    /**
     * These checks compare against the constant name rather than value, which here hold the same
     * text.
     */
    public static boolean isFuture(String sType) {
        return !TextUtils.isEmpty(sType) && FUT.name().equalsIgnoreCase(sType);
    }

    public static boolean isFund(String sType) {
        return !TextUtils.isEmpty(sType) && FUND.name().equalsIgnoreCase(sType);
    }

    public static boolean isBond(String sType) {
        return !TextUtils.isEmpty(sType) && BOND.name().equalsIgnoreCase(sType);
    }

    public static boolean isFcn(String sType) {
        return !TextUtils.isEmpty(sType) && FCN.name().equalsIgnoreCase(sType);
    }

    /**
     * Matches BOND_YIELD only; plain BOND is handled by isBond.
     */
    public static boolean isBonds(String sType) {
        return !TextUtils.isEmpty(sType) && BOND_YIELD.name().equalsIgnoreCase(sType);
    }

    public static boolean isForex(String sType) {
        return !TextUtils.isEmpty(sType) && FOREX.name().equalsIgnoreCase(sType);
    }

    public static boolean isBK(String sType) {
        return !TextUtils.isEmpty(sType) && BK.name().equalsIgnoreCase(sType);
    }

    public static boolean isWIChain(String sType) {
        return !TextUtils.isEmpty(sType) && WICHAIN.name().equalsIgnoreCase(sType);
    }

    /**
     * CC is the type reported as digiccy here, and fromSymbol picks it by the ".CC" suffix.
     */
    public static boolean isDigiccy(String sType) {
        return !TextUtils.isEmpty(sType) && CC.name().equalsIgnoreCase(sType);
    }

    /**
     * 通过Symbol简单判断类型
     *
     * @param symbol 股票代号
     * @return 类型
     */
    public static SecType fromSymbol(String symbol) {
        // The ".CC" suffix check is case-sensitive and runs before the warrant test, so a symbol
        // ending in ".CC" is never checked with isWI.
        if (!TextUtils.isEmpty(symbol) && symbol.endsWith(".CC")) {
            return CC;
        } else if (isWI(symbol)) {
            return WAR;
        } else {
            return STK;
        }
    }

    /**
     * True only for a symbol that NumberUtil accepts as a number, is exactly five characters long,
     * and parses to a value in 10000-29999, 60000-69999 or 89000-89999. Example: "12345", once
     * accepted, parses to 12345 in the first range; "00700" parses to 700 and "1234" has four
     * characters, so both give false.
     */
    public static boolean isWI(String symbol) {
        if (!NumberUtil.isNumberFormat(symbol)) {
            return false;
        }
        int tickerId = NumberUtil.parseInt(symbol);
        return !TextUtils.isEmpty(symbol)
                && symbol.length() == 5
                && (tickerId >= 10000 && tickerId <= 29999
                || tickerId >= 60000 && tickerId <= 69999
                || tickerId >= 89000 && tickerId <= 89999);
    }

    public String getSecString() {
        // WAR, IOPT and WICHAIN share one label, and CC takes its resource from DigiccyUtils;
        // PLATE, BOND_YIELD, FOREX and MLEG have no case, so they fall back to the constant name.
        switch (this) {
            case STK:
                return ResourceUtil.getString(R.string.mobile_comm_common_stock_odd);
            case OPT:
                return ResourceUtil.getString(R.string.mobile_comm_common_option);
            case BK:
                return ResourceUtil.getString(R.string.common_section);
            case CASH:
                return ResourceUtil.getString(R.string.common_cash);
            case WAR:
            case IOPT:
            case WICHAIN:
                return ResourceUtil.getString(R.string.common_warrantscbbcs);
            case FUT:
                return ResourceUtil.getString(R.string.common_futures);
            case FUND:
                return ResourceUtil.getString(R.string.common_fund_2);
            case BOND:
                return ResourceUtil.getString(R.string.mobile_comm_common_bond);
            case FCN:
                return ResourceUtil.getString(R.string.mobile_comm_common_notes);
            case CC:
                return ResourceUtil.getString(DigiccyUtils.getDigiccyNameRes());
            default:
                return name();
        }
    }
}
