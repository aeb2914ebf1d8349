/*
 * Describes an advisor strategy parsed from a nested JSON object with basic, fee, minimums,
 * overview and manager sections. Each public getter reads one section and falls back to 0 or an
 * empty string when that section is absent, so callers never null-check the nested objects. Only
 * the first manager entry is read. The management fee is divided by 10000 before percentage
 * formatting, while carried interest is formatted as stored.
 */
package base.stock.tiger.trade.data.entrust;

import base.stock.data.Currency;
import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;

import java.io.Serializable;

public class StrategyInfo implements Serializable {

    Basic basic;
    Fee fee;
    Minimums minimums;
    Overview overview;
    /**
     * This is an array because the JSON holds one, but only index 0 is ever read, through
     * getManager.
     */
    Manager[] manager;

    public double getManagementFee() {
        if (fee != null) {
            return fee.managementFee;
        }
        return 0;
    }

    public String getFormattedManagementFee() {
        // The integer literal still gives floating-point division because getManagementFee returns
        // a double, so 150 becomes 0.015.
        return NumberUtil.doubleToPercentageString(getManagementFee() / 10000);
    }

    public double getCarriedInterest() {
        if (fee != null) {
            return fee.carriedInterest;
        }
        return 0;
    }

    public String getFormattedCarriedInterest() {
        return NumberUtil.doubleToPercentageString(getCarriedInterest());
    }

    public long getInitial() {
        if (minimums != null) {
            return minimums.initial;
        }
        return 0;
    }

    /**
     * Joins the currency symbol and the raw long with no grouping or decimals. A symbol "$" with
     * initial 5000 gives "$5000". With no minimums section the result is "0".
     */
    public String getFormattedInitial() {
        String currency = "";
        if (minimums != null) {
            // The symbol lookup runs only when a minimums section exists, and its currency name is
            // passed through as-is.
            currency = Currency.getCurrencyByName(minimums.currency).getSymbol();
        }
        return currency + getInitial();
    }

    public String getObjective() {
        if (overview != null) {
            return overview.objective;
        }
        return "";
    }

    /**
     * Returns null for a null or empty array, which lets the three manager getters fall back to
     * "".
     */
    private Manager getManager() {
        if (manager != null && manager.length > 0) {
            return manager[0];
        }
        return null;
    }

    public String getManagerDescription() {
        if (getManager() != null) {
            return getManager().description;
        }
        return "";
    }

    public String getManagerName() {
        if (getManager() != null) {
            return getManager().name;
        }
        return "";
    }

    public String getManagerAuthenticationInfo() {
        if (getManager() != null) {
            return getManager().authenticationInfo;
        }
        return "";
    }

    private Basic getBasic() {
        return basic;
    }

    public String getShortName() {
        if (getBasic() != null) {
            return getBasic().shortName;
        }
        return "";
    }

    public String getSymbol() {
        if (getBasic() != null) {
            return getBasic().symbol;
        }
        return "";
    }

    public String getType() {
        if (getBasic() != null) {
            return getBasic().type;
        }
        return "";
    }

    public String getMarket() {
        if (getBasic() != null) {
            return getBasic().market;
        }
        return "";
    }

    public String getAccountType() {
        if (getBasic() != null) {
            return getBasic().accountTypeRequired;
        }
        return "";
    }

    public static StrategyInfo parseFrom(String json) {
        return GsonHelper.fromJson(json, StrategyInfo.class);
    }

    /**
     * These nested holders mirror the JSON sections and are Serializable so the outer object can
     * be serialized together with them.
     */
    static class Fee implements Serializable {
        double managementFee;
        double carriedInterest;
    }

    static class Minimums implements Serializable {
        long initial;
        String currency;
    }

    static class Overview implements Serializable {
        String objective;
    }

    static class Manager implements Serializable {
        String description;
        String name;
        String authenticationInfo;
    }

    static class Basic implements Serializable {
        String shortName;
        String symbol;
        String type;
        String market;
        String accountTypeRequired;
    }
}
