/*
 * Reports the active skin index that SkinConfigs.current() returns to callers.
 */
package base.stock.data.config;

public interface SkinConfig {
    int getIndex();
}
