/*
 * Carries a fee preview for one strategy, parsed from JSON by Gson: the management fee, carried
 * interest and hurdle rate, the periods they apply to, and the payer and receiver names. The three
 * formatted getters turn the raw numbers into percentage text. Only the management fee is rescaled
 * first, so the three numbers arrive in different scales.
 */
package base.stock.tiger.trade.data.entrust;

import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;

import java.io.Serializable;

public class StrategyFeePreviewInfo implements Serializable {

    /**
     * Gson binds fields by name, so renaming any of these breaks parsing of the matching JSON key.
     */
    long strategyId;
    double managementFee;
    String navPeriod;
    double carriedInterest;
    String pnlPeriod;
    double hurdleRate;
    String payerName;
    String receiverName;

    public long getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(long strategyId) {
        this.strategyId = strategyId;
    }

    public double getManagementFee() {
        return managementFee;
    }

    public void setManagementFee(double managementFee) {
        this.managementFee = managementFee;
    }

    public String getNavPeriod() {
        return navPeriod;
    }

    public void setNavPeriod(String navPeriod) {
        this.navPeriod = navPeriod;
    }

    public double getCarriedInterest() {
        return carriedInterest;
    }

    public void setCarriedInterest(double carriedInterest) {
        this.carriedInterest = carriedInterest;
    }

    public String getPnlPeriod() {
        return pnlPeriod;
    }

    public void setPnlPeriod(String pnlPeriod) {
        this.pnlPeriod = pnlPeriod;
    }

    public double getHurdleRate() {
        return hurdleRate;
    }

    public void setHurdleRate(double hurdleRate) {
        this.hurdleRate = hurdleRate;
    }

    public String getPayerName() {
        return payerName;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    /**
     * The value is divided by 10000.0 before formatting, so a stored 150 is formatted as 0.015.
     * The double literal keeps the division in floating point.
     */
    public String getFormattedManagementFeeText() {
        return NumberUtil.doubleToPercentageString(this.managementFee / 10000.0);
    }

    /**
     * Unlike the management fee, this value is not scaled, so 0.2 is passed to the formatter as
     * 0.2. The same holds for the hurdle rate below.
     */
    public String getFormattedCarriedInterestPercentageText() {
        return NumberUtil.doubleToPercentageString(this.carriedInterest);
    }

    public String getFormattedHurdleRatePercentageText() {
        return NumberUtil.doubleToPercentageString(this.hurdleRate);
    }

    public static StrategyFeePreviewInfo parseFrom(String json) {
        return GsonHelper.fromJson(json, StrategyFeePreviewInfo.class);
    }
}
