/*
 * Holds a static set of integers and a static method taking an error code.
 */
package base.stock.tools;

import java.util.HashSet;

public class CheckUtils {
    static HashSet<Integer> checkSet = new HashSet<>();

    public static void checkErrorCode(int errCode) {
    }
}
