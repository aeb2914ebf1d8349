/*
 * Adapts A-share quote fields for display. The listing status overrides the change value and
 * percent, and a change-type code chooses rise, drop or neutral colors and drawables through
 * ColorConfigs.
 */
package base.stock.data.contract;

import android.text.TextUtils;

import base.stock.data.config.ColorConfigs;
import base.stock.tools.GsonHelper;

import java.io.Serializable;

public class AStockContract extends StockContract implements Serializable {
    /**
     * Status 4 and 3 yield the fixed labels and 2 yields "0.00%". Otherwise a percent sign is
     * appended only when missing, so "1.23" becomes "1.23%", while "1.23%", empty and null pass
     * through unchanged.
     */
    public static String getChangeRatio(String changePercent, int status) {
        if (status == 4) {
            return "退市";
        } else if (status == 3) {
            return "停牌";
        } else if (status == 2) {
            return "0.00%";
        } else {
            return (!TextUtils.isEmpty(changePercent) && !changePercent.endsWith("%")) ? changePercent + "%" : changePercent;
        }
    }

    /**
     * changeType 0 maps to the rise color, 1 to the drop color, and any other value to the neutral
     * color.
     */
    public static int getChangeColor(int changeType) {
        switch (changeType) {
            case 0:
                return ColorConfigs.getColor(1);
            case 1:
                return ColorConfigs.getColor(-1);
            default:
                return ColorConfigs.getColor(0);
        }
    }

    public static int getChangeDrawableRes(int changeType) {
        switch (changeType) {
            case 0:
                return ColorConfigs.getDrawableRes(1);
            case 1:
                return ColorConfigs.getDrawableRes(-1);
            default:
                return ColorConfigs.getDrawableRes(0);
        }
    }

    public static AStockContract fromJson(String jsonData) {
        return GsonHelper.fromJson(jsonData, AStockContract.class);
    }

    public boolean isFund() {
        return "fund".equals(symbolType);
    }

    @Override
    public String getChangeValue() {
        if (status > 2) {
            return "";
        }
        if (status == 2) {
            return "0.00";
        }
        return changeValue;
    }

    @Override
    public String getChangePercent() {
        return getChangeRatio(changePercent, status);
    }
}
