package base.stock.tools;

import java.util.regex.Pattern;

/**
 * Whole-text regular expression checks.
 */
public class RegexUtil {

    /** True when the whole of text matches regex; false for null text. */
    public static boolean match(CharSequence text, String regex) {
        return text != null && Pattern.compile(regex).matcher(text).matches();
    }
}
