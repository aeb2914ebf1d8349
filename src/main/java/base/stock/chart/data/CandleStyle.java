/*
 * Lists the candlestick drawing styles; toInt gives each style's declaration position.
 */
package base.stock.chart.data;

/**
 * K线类型
 */
public enum CandleStyle {
    /**
     * 空心蜡烛图
     */
    STROKE,
    /**
     * 实心蜡烛图
     */
    FILL,
    /**
     * 美国线
     */
    AMERICAN,
    /**
     * 收盘价线图
     */
    LINE;

    public int toInt() {
        return ordinal();
    }
}
