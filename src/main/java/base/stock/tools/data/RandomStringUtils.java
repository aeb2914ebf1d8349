package base.stock.tools.data;

import java.security.SecureRandom;

/**
 * Random strings, for test bodies and the like.
 */
public class RandomStringUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** count characters from the printable ASCII range (32 to 126). */
    public static String randomAscii(int count) {
        StringBuilder builder = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            builder.append((char) (32 + RANDOM.nextInt(95)));
        }
        return builder.toString();
    }
}
