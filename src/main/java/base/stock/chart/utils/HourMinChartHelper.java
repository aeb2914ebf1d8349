package base.stock.chart.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps values worked out for the intraday chart of one data set; cleared when the data is reset.
 */
public class HourMinChartHelper {

    private final Map<String, Object> cache = new HashMap<>();

    public void clearCache() {
        cache.clear();
    }
}
