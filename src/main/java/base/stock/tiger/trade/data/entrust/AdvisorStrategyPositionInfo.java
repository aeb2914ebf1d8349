/*
 * Holds one advisor-strategy position and turns its fraction fields into display text. Each
 * percentage getter passes its fraction to NumberUtil.doubleToPercentageString, and the unrealized
 * P&L fraction also chooses the text color.
 */
package base.stock.tiger.trade.data.entrust;

import base.stock.data.config.ColorConfigs;
import base.stock.tools.NumberUtil;

import java.io.Serializable;

/** One stock an advisor strategy holds. Ratios are fractions (0.12 for 12%). */
public class AdvisorStrategyPositionInfo implements Serializable {

    String symbol;
    String nameCN;
    String market;
    long position;
    /**
     * The three percentile fields and pnlRatio have no raw getters; they are exposed only as
     * formatted text.
     */
    double averageCostPercentile;
    double latestPricePercentile;
    double unrealPnlPercentile;
    double pnlRatio;

    public String getSymbol() {
        return symbol;
    }

    public String getNameCN() {
        return nameCN;
    }

    public String getMarket() {
        return market;
    }

    public long getPosition() {
        return position;
    }

    public String getAverageCostPercentileText() {
        return NumberUtil.doubleToPercentageString(averageCostPercentile);
    }

    public String getLatestPricePercentileText() {
        return NumberUtil.doubleToPercentageString(latestPricePercentile);
    }

    public String getUnrealPnlPercentileText() {
        return NumberUtil.doubleToPercentageString(unrealPnlPercentile);
    }

    public String getPnlRatioPercentageText() {
        return NumberUtil.doubleToPercentageString(pnlRatio);
    }

    /**
     * The color comes from the same unrealPnlPercentile that getUnrealPnlPercentileText formats,
     * so the text and its color always agree.
     */
    public int getUnrealPnlTextColor() {
        return ColorConfigs.getColor(unrealPnlPercentile);
    }
}
