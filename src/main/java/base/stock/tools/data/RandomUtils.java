/*
 * Random helpers backed by one shared java.util.Random instance.
 */
package base.stock.tools.data;

import java.util.Random;

public class RandomUtils {
    private static final Random RANDOM = new Random();

    public static long randomLong() {
        return RANDOM.nextLong();
    }

    public static int randomInt(int min, int max) {
        if (max > min) {
            // Both bounds are inclusive. If max is not greater than min, the result is 0.
            return RANDOM.nextInt(max - min + 1) + min;
        }
        return 0;
    }

    public static long randomPositiveLong() {
        // The unsigned shift clears the top three bits, giving 0 to 2^61-1.
        return randomLong() >>> 3;
    }
}
