/*
 * Supplies the auth header and UUID values read through AuthConfigs.
 */
package base.stock.data.config;

public interface AuthConfig {
    String getAuthHeader();

    String getUUID();
}
