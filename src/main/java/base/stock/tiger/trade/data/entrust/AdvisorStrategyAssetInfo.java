/*
 * Holds a strategy account's asset, profit and loss, invested amount and currency, which Gson
 * fills from JSON and the getters turn into display strings. Each formatted getter passes its raw
 * double to NumberUtil.formatNumber with the same flag, and the PnL text color comes from
 * ColorConfigs based on the raw pnl value.
 */
package base.stock.tiger.trade.data.entrust;

import base.stock.data.config.ColorConfigs;
import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class AdvisorStrategyAssetInfo implements Serializable {

    /**
     * These fields are package-private and unannotated, so Gson binds them only to JSON keys with
     * exactly these names.
     */
    double asset;
    double pnl;
    String currency;
    double invest;

    public static AdvisorStrategyAssetInfo parseFrom(String json) {
        return GsonHelper.fromJson(json, AdvisorStrategyAssetInfo.class);
    }

    /**
     * The anonymous TypeToken subclass keeps the generic List element type at runtime, so Gson
     * builds typed elements; here the element type is AdvisorStrategyPositionInfo.
     */
    public static List<AdvisorStrategyPositionInfo> parseListFrom(String json) {
        return GsonHelper.fromJson(json, new TypeToken<List<AdvisorStrategyPositionInfo>>(){}.getType());
    }

    public String getFormattedAsset() {
        return NumberUtil.formatNumber(asset, true);
    }

    public String getFormattedPnl() {
        return NumberUtil.formatNumber(pnl, true);
    }

    public String getFormattedInvest() {
        return NumberUtil.formatNumber(invest, true);
    }

    /**
     * The color is derived from the raw pnl double, not from the formatted text.
     */
    public int getPnlTextColor() {
        return ColorConfigs.getColor(pnl);
    }

    public double getAsset() {
        return asset;
    }

    public void setAsset(double asset) {
        this.asset = asset;
    }

    public double getPnl() {
        return pnl;
    }

    public void setPnl(double pnl) {
        this.pnl = pnl;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public double getInvest() {
        return invest;
    }

    public void setInvest(double invest) {
        this.invest = invest;
    }
}
