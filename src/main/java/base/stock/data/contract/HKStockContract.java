/*
 * Adds to StockContract a Gson factory and helpers that show the change: a percent string that
 * ends in "%", and a color and drawable chosen from the parsed change value.
 */
package base.stock.data.contract;

import android.text.TextUtils;

import base.stock.data.config.ColorConfigs;
import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;

import java.io.Serializable;

public class HKStockContract extends StockContract implements Serializable {

    public static HKStockContract fromJson(String json) {
        return GsonHelper.fromJson(json, HKStockContract.class);
    }

    /**
     * Null or empty input is returned as is; "1.5" becomes "1.5%" and "2%" stays unchanged.
     */
    public static String getChangeRatio(String desc) {
        if (!TextUtils.isEmpty(desc) && !desc.endsWith("%")) {
            desc = desc + "%";
        }
        return desc;
    }

    public int getChangeColor() {
        return ColorConfigs.getColor(NumberUtil.parseDouble(getChangeValue()));
    }

    public int getChangeDrawableRes() {
        return ColorConfigs.getDrawableRes(NumberUtil.parseDouble(getChangeValue()));
    }

    @Override
    public String getChangePercent() {
        return getChangeRatio(this.changePercent);
    }
}
