/*
 * Formats prices for display and joins strings into a builder.
 */
package base.stock.chart.utils;

import android.text.TextUtils;

import base.stock.data.IContract;
import base.stock.tools.NumberUtil;
import base.stock.tools.data.FutureUtils;

import java.util.List;

/**
 * 格式化相关的类
 */
public class FormatUtil {

	/**
	 * Invalid values give an empty string and interest futures use their own format. Otherwise the
	 * contract picks the decimal count for this value, passed as both precision arguments.
	 */
	public static String formatPrice(double value, IContract contract) {
		if (NumberUtil.invalid(value)) {
			return "";
		}

		if (contract.isInterestFuture()) {
			return FutureUtils.formatInterestFuturePrice(value, false);
		}

		int precision = contract.getPriceAccuracy(value);
		return NumberUtil.formatNumber(value, precision, precision, false);
	}

	/**
	 * Appends original, then each split in order, skipping null or empty ones; the builder is not
	 * cleared first.
	 */
	public static void concatString(StringBuilder builder, String original, List<String> splits) {
		builder.append(original);
        for (String text : splits) {
            if (!TextUtils.isEmpty(text)) {
                builder.append(text);
            }
        }
	}

}
