/*
 * Converts interest-rate future prices between decimal numbers and a tick text of the form
 * whole'code, where the code is a three-digit key of the fraction table below.
 * formatInterestFuturePrice goes from number to text through a reverse map built once in the
 * static block, and computes the code arithmetically when the fraction is not a table value.
 * fromInterestFuturePrice goes from text to number through the forward table, and otherwise turns
 * the code into 128ths. isInterestPriceValid checks the same text form on its own. Both maps are
 * filled during class initialization and only read after that.
 */
package base.stock.tools.data;

import android.text.TextUtils;

import base.stock.tools.NumberUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FutureUtils {
    /**
     * Reverse of the table below, keyed by the nine-decimal fraction string. It is filled by the
     * static block and must be declared before that block so it exists when the block runs.
     */
    private final static Map<String, String> interestFuturePriceDisplayMap = new HashMap<>();
    // Display code (32nds plus a trailing fraction digit) to the decimal fraction it stands for
    private final static Map<String, String> interestFutureDisplayPriceMap = new HashMap<String, String>() {{
        put("001", "0.003906250");
        put("002", "0.007812500");
        put("003", "0.009765625");
        put("004", "0.011718750");
        put("005", "0.015625000");
        put("006", "0.019531250");
        put("007", "0.023437500");
        put("008", "0.025390625");
        put("009", "0.027343750");
        put("011", "0.035156250");
        put("012", "0.039062500");
        put("013", "0.041015625");
        put("014", "0.042968750");
        put("015", "0.046875000");
        put("016", "0.050781250");
        put("017", "0.054687500");
        put("018", "0.056640625");
        put("019", "0.058593750");

        put("021", "0.066406250");
        put("022", "0.070312500");
        put("023", "0.072265625");
        put("024", "0.074218750");
        put("025", "0.078125000");
        put("026", "0.082031250");
        put("027", "0.085937500");
        put("028", "0.087890625");
        put("029", "0.089843750");
        put("031", "0.097656250");
        put("032", "0.101562500");
        put("033", "0.103515625");
        put("034", "0.105468750");
        put("035", "0.109375000");
        put("036", "0.113281250");
        put("037", "0.117187500");
        put("038", "0.119140625");
        put("039", "0.121093750");
        put("041", "0.128906250");
        put("042", "0.132812500");
        put("043", "0.134765625");
        put("044", "0.136718750");
        put("045", "0.140625000");
        put("046", "0.144531250");
        put("047", "0.148437500");
        put("048", "0.150390625");
        put("049", "0.152343750");
        put("051", "0.160156250");
        put("052", "0.164062500");
        put("053", "0.166015625");
        put("054", "0.167968750");
        put("055", "0.171875000");
        put("056", "0.175781250");
        put("057", "0.179687500");
        put("058", "0.181640625");
        put("059", "0.183593750");
        put("061", "0.191406250");
        put("062", "0.195312500");
        put("063", "0.197265625");
        put("064", "0.199218750");
        put("065", "0.203125000");
        put("066", "0.207031250");
        put("067", "0.210937500");
        put("068", "0.212890625");
        put("069", "0.214843750");
        put("071", "0.222656250");
        put("072", "0.226562500");
        put("073", "0.228515625");
        put("074", "0.230468750");
        put("075", "0.234375000");
        put("076", "0.238281250");
        put("077", "0.242187500");
        put("078", "0.244140625");
        put("079", "0.246093750");
        put("081", "0.253906250");
        put("082", "0.257812500");
        put("083", "0.259765625");
        put("084", "0.261718750");
        put("085", "0.265625000");
        put("086", "0.269531250");
        put("087", "0.273437500");
        put("088", "0.275390625");
        put("089", "0.277343750");
        put("091", "0.285156250");
        put("092", "0.289062500");
        put("093", "0.291015625");
        put("094", "0.292968750");
        put("095", "0.296875000");
        put("096", "0.300781250");
        put("097", "0.304687500");
        put("098", "0.306640625");
        put("099", "0.308593750");
        put("101", "0.316406250");
        put("102", "0.320312500");
        put("103", "0.322265625");
        put("104", "0.324218750");
        put("105", "0.328125000");
        put("106", "0.332031250");
        put("107", "0.335937500");
        put("108", "0.337890625");
        put("109", "0.339843750");
        put("111", "0.347656250");
        put("112", "0.351562500");
        put("113", "0.353515625");
        put("114", "0.355468750");
        put("115", "0.359375000");
        put("116", "0.363281250");
        put("117", "0.367187500");
        put("118", "0.369140625");
        put("119", "0.371093750");
        put("121", "0.378906250");
        put("122", "0.382812500");
        put("123", "0.384765625");
        put("124", "0.386718750");
        put("125", "0.390625000");
        put("126", "0.394531250");
        put("127", "0.398437500");
        put("128", "0.400390625");
        put("129", "0.402343750");
        put("131", "0.410156250");
        put("132", "0.414062500");
        put("133", "0.416015625");
        put("134", "0.417968750");
        put("135", "0.421875000");
        put("136", "0.425781250");
        put("137", "0.429687500");
        put("138", "0.431640625");
        put("139", "0.433593750");
        put("141", "0.441406250");
        put("142", "0.445312500");
        put("143", "0.447265625");
        put("144", "0.449218750");
        put("145", "0.453125000");
        put("146", "0.457031250");
        put("147", "0.460937500");
        put("148", "0.462890625");
        put("149", "0.464843750");
        put("151", "0.472656250");
        put("152", "0.476562500");
        put("153", "0.478515625");
        put("154", "0.480468750");
        put("155", "0.484375000");
        put("156", "0.488281250");
        put("157", "0.492187500");
        put("158", "0.494140625");
        put("159", "0.496093750");
        put("161", "0.503906250");
        put("162", "0.507812500");
        put("163", "0.509765625");
        put("164", "0.511718750");
        put("165", "0.515625000");
        put("166", "0.519531250");
        put("167", "0.523437500");
        put("168", "0.525390625");
        put("169", "0.527343750");
        put("171", "0.535156250");
        put("172", "0.539062500");
        put("173", "0.541015625");
        put("174", "0.542968750");
        put("175", "0.546875000");
        put("176", "0.550781250");
        put("177", "0.554687500");
        put("178", "0.556640625");
        put("179", "0.558593750");
        put("181", "0.566406250");
        put("182", "0.570312500");
        put("183", "0.572265625");
        put("184", "0.574218750");
        put("185", "0.578125000");
        put("186", "0.582031250");
        put("187", "0.585937500");
        put("188", "0.587890625");
        put("189", "0.589843750");
        put("191", "0.597656250");
        put("192", "0.601562500");
        put("193", "0.603515625");
        put("194", "0.605468750");
        put("195", "0.609375000");
        put("196", "0.613281250");
        put("197", "0.617187500");
        put("198", "0.619140625");
        put("199", "0.621093750");
        put("201", "0.628906250");
        put("202", "0.632812500");
        put("203", "0.634765625");
        put("204", "0.636718750");
        put("205", "0.640625000");
        put("206", "0.644531250");
        put("207", "0.648437500");
        put("208", "0.650390625");
        put("209", "0.652343750");
        put("211", "0.660156250");
        put("212", "0.664062500");
        put("213", "0.666015625");
        put("214", "0.667968750");
        put("215", "0.671875000");
        put("216", "0.675781250");
        put("217", "0.679687500");
        put("218", "0.681640625");
        put("219", "0.683593750");
        put("221", "0.691406250");
        put("222", "0.695312500");
        put("223", "0.697265625");
        put("224", "0.699218750");
        put("225", "0.703125000");
        put("226", "0.707031250");
        put("227", "0.710937500");
        put("228", "0.712890625");
        put("229", "0.714843750");
        put("231", "0.722656250");
        put("232", "0.726562500");
        put("233", "0.728515625");
        put("234", "0.730468750");
        put("235", "0.734375000");
        put("236", "0.738281250");
        put("237", "0.742187500");
        put("238", "0.744140625");
        put("239", "0.746093750");
        put("241", "0.753906250");
        put("242", "0.757812500");
        put("243", "0.759765625");
        put("244", "0.761718750");
        put("245", "0.765625000");
        put("246", "0.769531250");
        put("247", "0.773437500");
        put("248", "0.775390625");
        put("249", "0.777343750");
        put("251", "0.785156250");
        put("252", "0.789062500");
        put("253", "0.791015625");
        put("254", "0.792968750");
        put("255", "0.796875000");
        put("256", "0.800781250");
        put("257", "0.804687500");
        put("258", "0.806640625");
        put("259", "0.808593750");
        put("261", "0.816406250");
        put("262", "0.820312500");
        put("263", "0.822265625");
        put("264", "0.824218750");
        put("265", "0.828125000");
        put("266", "0.832031250");
        put("267", "0.835937500");
        put("268", "0.837890625");
        put("269", "0.839843750");
        put("271", "0.847656250");
        put("272", "0.851562500");
        put("273", "0.853515625");
        put("274", "0.855468750");
        put("275", "0.859375000");
        put("276", "0.863281250");
        put("277", "0.867187500");
        put("278", "0.869140625");
        put("279", "0.871093750");
        put("281", "0.878906250");
        put("282", "0.882812500");
        put("283", "0.884765625");
        put("284", "0.886718750");
        put("285", "0.890625000");
        put("286", "0.894531250");
        put("287", "0.898437500");
        put("288", "0.900390625");
        put("289", "0.902343750");
        put("291", "0.910156250");
        put("292", "0.914062500");
        put("293", "0.916015625");
        put("294", "0.917968750");
        put("295", "0.921875000");
        put("296", "0.925781250");
        put("297", "0.929687500");
        put("298", "0.931640625");
        put("299", "0.933593750");
        put("301", "0.941406250");
        put("302", "0.945312500");
        put("303", "0.947265625");
        put("304", "0.949218750");
        put("305", "0.953125000");
        put("306", "0.957031250");
        put("307", "0.960937500");
        put("308", "0.962890625");
        put("309", "0.964843750");
        put("311", "0.972656250");
        put("312", "0.976562500");
        put("313", "0.978515625");
        put("314", "0.980468750");
        put("315", "0.984375000");
        put("316", "0.988281250");
        put("317", "0.992187500");
        put("318", "0.994140625");
        put("319", "0.996093750");
    }};

    static {
        // Runs after the anonymous-subclass initializer above, because static initializers run in
        // text order. The table's values are all distinct, so no reverse entry is overwritten.
        for (Map.Entry<String, String> entry : interestFutureDisplayPriceMap.entrySet()) {
            interestFuturePriceDisplayMap.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Splits |price| into whole part and fraction, then renders the fraction as a three-digit
     * code. The sign is added back in front. For example, -2.390625 becomes "-2'125" through the
     * table. An invalid price yields "--".
     */
    public static String formatInterestFuturePrice(double price, boolean hasPrefix) {
        if (NumberUtil.invalid(price)) {
            return "--";
        }

        double val = Math.abs(price);
        int integer = (int) val;
        double decimal = val - integer;
        // Lookup succeeds only when this string is identical to a table value. For example,
        // 0.390625 must format as "0.390625000" to match key "125".
        String decimalStr = NumberUtil.formatPrice(decimal, 9, 9);
        String decimalDisplay = interestFuturePriceDisplayMap.get(decimalStr);
        // Fallback when the fraction is not a table value: truncate to tenths of a 32nd. Example
        // 0.5: (int)(0.5*3200) = 1600, then integer division by 10 gives 160, padded to "160", so
        // 1.5 prints as "1'160".
        if (TextUtils.isEmpty(decimalDisplay)) {
            decimal = (int) (decimal * 3200) / 10;
            decimalDisplay = String.format(Locale.US, "%03d", (int) decimal);
        }

        // With hasPrefix, zero and positive prices get "+". Without it, only negatives get a sign.
        String prefixSymbol = hasPrefix ? (price < 0 ? "-" : "+") : (price < 0 ? "-" : "");
        return prefixSymbol + integer + "'" + decimalDisplay;
    }

    /**
     * Accepts "whole" or "whole'code" where both parts pass NumberUtil.isDoubleValid and the code
     * is at most 319. A null price throws NullPointerException at split.
     */
    public static boolean isInterestPriceValid(String price) {
        // String.split drops trailing empty pieces, so "5'" yields one piece and is judged by its
        // whole part alone. Two or more quotes, as in "1'2'3", give three pieces and are rejected.
        String[] res = price.split("'");
        if (res.length == 2) {
            if (!NumberUtil.isDoubleValid(res[1])) {
                return false;
            }
            int val = NumberUtil.parseInt(res[1]);
            if (val > 319 || val % 10 > 9) {
                return false;
            }
            if (!NumberUtil.isDoubleValid(res[0])) {
                return false;
            }
        } else if (res.length == 1) {
            if (!NumberUtil.isDoubleValid(res[0])) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Parses whole'code text back to a decimal, preferring an exact table hit and otherwise
     * converting the code to 128ths. Text without a quote is parsed as a plain number, and null or
     * empty text gives 0.
     */
    public static double fromInterestFuturePrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return 0f;
        }

        if (!price.contains("'")) {
            return NumberUtil.parseDouble(price);
        }

        String[] split = price.split("'");
        // A lone "'" splits into zero pieces, and more than one quote gives more than two pieces.
        // Both return 0.
        if (split.length > 2 || split.length == 0) {
            return 0f;
        }

        // Captured before parsing because parseInt("-0") is 0. The minus sign would otherwise be
        // lost for prices between -1 and 0.
        boolean flag = split[0].startsWith("-");
        String decimal;
        int integer = 0;
        int remain;
        if (split.length == 2) {
            // A zero code means no fraction, so "5'000" returns 5.0.
            if (NumberUtil.parseInt(split[1]) == 0) {
                return NumberUtil.parseDouble(split[0]);
            }

            // Short codes are right-padded and long ones truncated, so "12" becomes "120" and
            // "1251" becomes "125".
            decimal = toThreeDigits(split[1]);
            String decimalValue = interestFutureDisplayPriceMap.get(decimal);
            // On a table hit, the table fraction minus its leading "0" is appended to the
            // whole-part text. So "-5'125" parses "-5.390625000" = -5.390625, and the sign carries
            // over from the text.
            if (!TextUtils.isEmpty(decimalValue) && decimalValue.length() > 2) {
                return NumberUtil.parseDouble(split[0] + decimalValue.substring(1));
            }
            // Reached when the code has no table entry, such as any code ending in 0 (for example
            // "120" or "160"), which the table does not list.
            integer = NumberUtil.parseInt(split[0]);
            remain = NumberUtil.parseInt(decimal);
        } else {
            // Only one piece although a quote is present. A trailing quote, as in "5'", means a
            // whole number with no code.
            if (price.indexOf("'") == price.length() - 1) {
                return NumberUtil.parseDouble(split[0]);
            }

            // Here the single piece is treated as the code itself, with no whole part, so integer
            // stays 0.
            decimal = toThreeDigits(split[0]);
            String decimalValue = interestFutureDisplayPriceMap.get(decimal);
            if (!TextUtils.isEmpty(decimalValue) && decimalValue.length() > 2) {
                return NumberUtil.parseDouble(decimalValue);
            }

            remain = NumberUtil.parseInt(decimalValue);
        }

        // Codes above 319 are clamped to 319, the largest table key.
        if (remain > 319) {
            remain = 319;
        }
        // The leading digits count 32nds, each worth four 128ths. The last digit adds 1, 2 or 3
        // more 128ths for 1–3, 4–6 and 7–9. Example "125": 12*4 = 48, digit 5 adds 2, giving
        // 50/128 = 0.390625, which matches the table.
        int t = remain % 10;
        remain = (remain / 10) * 4;
        if (t != 0) {
            if (t <= 3) {
                remain += 1;
            } else if (t <= 6) {
                remain += 2;
            } else if (t <= 9) {
                remain += 3;
            }
        }

        // The fraction is applied away from zero: subtracted when the whole part is negative. It
        // is negated when the whole part is 0 but the text began with "-". So "-0'120" gives 0 +
        // 48/128 * 1 * -1 = -0.375, while "-3'120" gives -3 - 0.375 = -3.375.
        return integer + remain / 128d * (integer < 0 ? -1 : 1) * (integer == 0 && flag ? -1 : 1);
    }

    /**
     * Normalizes a code to exactly three characters by right-padding with zeros or truncating.
     * Empty text, or text that NumberUtil.parseInt reads as 0, gives "000".
     */
    private static String toThreeDigits(String s) {
        if (TextUtils.isEmpty(s) || NumberUtil.parseInt(s) == 0) {
            return "000";
        }
        if (s.length() == 1) {
            return s + "00";
        } else if (s.length() == 2) {
            return s + "0";
        } else if (s.length() > 3) {
            return s.substring(0, 3);
        }
        return s;
    }
}
