/*
 * Maps a change value to a drawable resource id for ColorConfigs.
 */
package base.stock.data.config;

public interface DrawableConfig {
    int getDrawableRes(double change);
}
