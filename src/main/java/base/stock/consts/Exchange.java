/*
 * Answers whether a symbol is a market index by combining fixed sets per market with symbols
 * registered at run time. Each check uppercases its input, so "hsi" matches "HSI".
 */
package base.stock.consts;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Which symbols are market indexes: the well-known ones of each market and those the quote
 * server has reported as indexes (putIndexSymbol). US index symbols start with a dot (".DJI").
 */
public class Exchange {

    private static final Set<String> HK_INDEXES = new HashSet<>(Arrays.asList("HSI", "HSCEI", "HSCCI", "HSTECH"));
    /**
     * The HK indexes used for warrants; HSCCI is left out.
     */
    private static final Set<String> HK_WARRANTS_INDEXES = new HashSet<>(Arrays.asList("HSI", "HSCEI", "HSTECH"));
    private static final Set<String> A_INDEXES = new HashSet<>(Arrays.asList("000001.SH", "399001", "399006", "000300", "000016", "000905"));
    /**
     * Synchronized, so registrations and lookups on different threads do not corrupt the set.
     */
    private static final Set<String> INDEXES = Collections.synchronizedSet(new HashSet<>());

    public static void putIndexSymbol(String symbol) {
        // Empty or null symbols are skipped.
        if (!TextUtils.isEmpty(symbol)) {
            INDEXES.add(symbol.toUpperCase());
        }
    }

    public static boolean isHkIndex(String symbol) {
        return symbol != null && HK_INDEXES.contains(symbol.toUpperCase());
    }

    public static boolean isHKWarrantsIndex(String symbol) {
        return symbol != null && HK_WARRANTS_INDEXES.contains(symbol.toUpperCase());
    }

    public static boolean isAIndex(String symbol) {
        return symbol != null && A_INDEXES.contains(symbol.toUpperCase());
    }

    public static boolean isIndex(String symbol) {
        if (TextUtils.isEmpty(symbol)) {
            return false;
        }
        String upper = symbol.toUpperCase();
        // Any symbol with a leading dot counts as an index; otherwise the fixed HK and A-share
        // sets and the registered set are checked.
        return upper.startsWith(".") || isHkIndex(upper) || isAIndex(upper) || INDEXES.contains(upper);
    }
}
