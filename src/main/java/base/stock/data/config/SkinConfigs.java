/*
 * Holds one static SkinConfig; current() reads its index, or 1 while none is set.
 */
package base.stock.data.config;

public class SkinConfigs {
    private static SkinConfig skinConfig;

    public static int current() {
        return skinConfig != null ? skinConfig.getIndex() : 1;
    }

    public static void setSkinConfig(SkinConfig config) {
        skinConfig = config;
    }
}
