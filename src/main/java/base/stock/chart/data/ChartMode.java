/*
 * Chart display modes, each carrying a fixed integer code; fromValue maps a code back to its mode.
 */
package base.stock.chart.data;

public enum ChartMode {

    PortraitMode(0),
    LandScapeMode(1),
    AdviosMode(2),
    LargeScreenMode(3);

    public static final ChartMode DEFAULT = PortraitMode;

    public final int value;
    ChartMode(int value) {
        this.value = value;
    }

    /**
     * Unknown codes, such as 7, fall back to PortraitMode.
     */
    public static ChartMode fromValue(int value) {
        for (ChartMode item : ChartMode.values()) {
            if (item.value == value)
                return item;
        }
        return DEFAULT;
    }
}
