/*
 * Maps a numeric change value to a color int for display.
 */
package base.stock.data.config;

public interface ColorConfig {
    int getColor(double x);
}
