/*
 * Holds three shared string constants for the x index and entry times.
 */
package base.stock.chart.utils;

public class ChartConst {

	public static final String xIndex = "xIndex";

	public static final String ENTRY_TIME = "entry_time";

	public static final String LAST_ENTRY_TIME = "last_entry_time";
}
