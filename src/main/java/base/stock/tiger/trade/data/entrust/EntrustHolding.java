package base.stock.tiger.trade.data.entrust;

import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One advisor strategy the user holds in the advisor (entrust) account: what was invested, what it
 * is worth now and the P&L. Status code 5 marks a strategy that is still being set up.
 */
public class EntrustHolding implements Serializable {

    long strategyId;
    String name;
    String symbol;
    double asset;
    double invest;
    double pnl;
    double profitRate;
    int statusCode;

    public static ArrayList<EntrustHolding> listFromJson(String json) {
        return GsonHelper.fromJson(json, new TypeToken<ArrayList<EntrustHolding>>(){}.getType());
    }

    public static String listToString(ArrayList<EntrustHolding> holdings) {
        return GsonHelper.toJson(holdings);
    }

    public long getStrategyId() {
        return strategyId;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    public double getPnl() {
        return pnl;
    }

    public double getProfitRate() {
        return profitRate;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getAssetText() {
        return NumberUtil.formatNumber(asset, true);
    }

    public String getInvestText() {
        return NumberUtil.formatNumber(invest, true);
    }

    public String getPnlText() {
        return NumberUtil.formatNumber(pnl, true);
    }

    public String getProfitRateText() {
        return NumberUtil.doubleToPercentageString(profitRate);
    }
}
