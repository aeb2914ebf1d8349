/*
 * Holds one process-wide AuthConfig; each getter forwards to it, or returns an empty string until
 * setConfig installs one.
 */
package base.stock.data.config;

public class AuthConfigs {
    private static AuthConfig config;

    public static String getAuthHeader() {
        return config != null ? config.getAuthHeader() : "";
    }

    public static String getUUID() {
        return config != null ? config.getUUID() : "";
    }

    public static void setConfig(AuthConfig config) {
        AuthConfigs.config = config;
    }
}
