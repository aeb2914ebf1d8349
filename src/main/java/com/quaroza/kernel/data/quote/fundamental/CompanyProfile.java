/*
 * Holds a company's profile text together with its return series and a list of year-on-year
 * monthly quotes. fromJson parses the JSON with GsonHelper, then calculateEarnings turns the stock
 * and comparison return lists into period-keyed maps plus min and max bounds. The period getters
 * read both maps with the same key and pair the stock value with the comparison value. The empty
 * checks test those maps and the quote list. The derived maps and bounds are filled only by
 * calculateEarnings, which fromJson calls right after parsing.
 */
package com.quaroza.kernel.data.quote.fundamental;

import android.util.Pair;

import base.stock.tools.GsonHelper;
import base.stock.tools.StringUtil;
import base.stock.tools.data.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CompanyProfile {
    /**
     * nameEN : Apple Inc
     * name : 苹果公司
     * websiteUrl : www.apple.com
     * compareStock : {"name":"Apple","symbol":"AAPL"}
     * business : 消费电子
     * description : 英文
     * compareEarnings : [{"period":"1month","weight":4.7},{"period":"1month_0","weight":6.7},{"period":"1month_1","weight":2.7},{"period":"1month_2","weight":-0.901},{"period":"1month_3","weight":-1.026},{"period":"ytd":"weight":10.026},{"period":"3month_0","weight":-4.7},{"period":"3month_1","weight":11.84},{"period":"3month_2","weight":-3.01},{"period":"3month_3","weight":-1.056},{"period":"1year","weight":26.8392},{"period":"month1","weight":23.98136417},{"period":"month3","weight":19.8028802},{"period":"month6","weight":20.2628539},{"period":"ytd":"weight":45.03436},{"period":"year1","weight":57.579211814}]
     */

    private String nameEN;
    private String name;
    private String websiteUrl;
    private CompareStockBean compareStock;
    private String business;
    private String description;

    /**
     * When built through the no-argument constructor, these start as empty lists rather than null,
     * so a profile with no entries iterates as empty in calculateEarnings.
     */
    private List<EarningsBean> stockEarnings = new ArrayList<>();
    private List<EarningsBean> compareEarnings = new ArrayList<>();
    /**
     * Has no initializer, so it stays null until it is set or parsed.
     */
    private List<YearQuote> yearOnYearQuotes;

    /**
     * These bounds are filled by calculateEarnings, which overwrites any values parsed from JSON.
     */
    private double minCompanyEarning;
    private double maxCompanyEarning;
    private double minIndexEarning;
    private double maxIndexEarning;
    private HashMap<String, Double> companyEarnings = new HashMap<>(); //每个日期的 收益率
    private HashMap<String, Double> indexEarnings = new HashMap<>(); //每个日期对应的指数收益率

    public static CompanyProfile fromJson(String json) {
        CompanyProfile companyProfile = GsonHelper.fromJson(json, CompanyProfile.class);
        return calculateEarnings(companyProfile);
    }

    /**
     * Seeds each min and max at 0, so the range always spans zero. Stock weights 4.7, 6.7 and 2.7
     * give min 0 and max 6.7; weights -0.9 and -1.0 give min -1.0 and max 0. A null profile comes
     * back as null.
     */
    public static CompanyProfile calculateEarnings(CompanyProfile companyProfile) {
        if (null != companyProfile) {
            double companyEarningMin = 0;
            double companyEarningMax = 0;
            for (EarningsBean companyEarning : companyProfile.getStockEarnings()) {
                // A repeated period keeps only its last weight in the map, but every entry still
                // counts toward min and max. The maps are filled in place and never cleared, so a
                // second call keeps keys from the first.
                companyProfile.getCompanyEarnings().put(companyEarning.getPeriod(), companyEarning.getWeight());
                companyEarningMin = Math.min(companyEarningMin, companyEarning.getWeight());
                companyEarningMax = Math.max(companyEarningMax, companyEarning.getWeight());
            }
            companyProfile.setMinCompanyEarning(companyEarningMin);
            companyProfile.setMaxCompanyEarning(companyEarningMax);

            double indexEarningMin = 0;
            double indexEarningMax = 0;
            for (EarningsBean indexEarning : companyProfile.getCompareEarnings()) {
                companyProfile.getIndexEarnings().put(indexEarning.getPeriod(), indexEarning.getWeight());
                indexEarningMin = Math.min(indexEarningMin, indexEarning.getWeight());
                indexEarningMax = Math.max(indexEarningMax, indexEarning.getWeight());
            }
            companyProfile.setMinIndexEarning(indexEarningMin);
            companyProfile.setMaxIndexEarning(indexEarningMax);
        }
        return companyProfile;
    }

    /**
     * Returns true when no character of name is Chinese according to StringUtil.isChinese. An
     * empty name gives true.
     */
    public boolean isEnName() {
        for (int i = 0; i < name.length(); i++) {
            if (StringUtil.isChinese(name.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public Pair<Double, Double> getWeekEarning() {
        return getDoubleDoublePair("1week");
    }

    /**
     * Either side of the pair is null when its map has no entry for the period, so a period
     * present for the stock but not the comparison gives (value, null). Keys must match the parsed
     * period strings exactly, such as 1week or 1year.
     */
    private Pair<Double, Double> getDoubleDoublePair(String period) {
        return new Pair<>(companyEarnings.get(period), indexEarnings.get(period));
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public List<EarningsBean> getStockEarnings() {
        return stockEarnings;
    }

    public void setStockEarnings(List<EarningsBean> stockEarnings) {
        this.stockEarnings = stockEarnings;
    }

    public List<EarningsBean> getCompareEarnings() {
        return compareEarnings;
    }

    public void setCompareEarnings(List<EarningsBean> compareEarnings) {
        this.compareEarnings = compareEarnings;
    }

    public CompareStockBean getCompareStock() {
        return compareStock;
    }

    public void setCompareStock(CompareStockBean compareStock) {
        this.compareStock = compareStock;
    }

    public List<YearQuote> getYearOnYearQuotes() {
        return yearOnYearQuotes;
    }

    public void setYearOnYearQuotes(List<YearQuote> yearOnYearQuotes) {
        this.yearOnYearQuotes = yearOnYearQuotes;
    }

    public double getMaxCompanyEarning() {
        return maxCompanyEarning;
    }

    public void setMaxCompanyEarning(double maxCompanyEarning) {
        this.maxCompanyEarning = maxCompanyEarning;
    }

    public double getMaxIndexEarning() {
        return maxIndexEarning;
    }

    public void setMaxIndexEarning(double maxIndexEarning) {
        this.maxIndexEarning = maxIndexEarning;
    }

    public double getMinCompanyEarning() {
        return minCompanyEarning;
    }

    public void setMinCompanyEarning(double minCompanyEarning) {
        this.minCompanyEarning = minCompanyEarning;
    }

    public double getMinIndexEarning() {
        return minIndexEarning;
    }

    public void setMinIndexEarning(double minIndexEarning) {
        this.minIndexEarning = minIndexEarning;
    }

    public HashMap<String, Double> getCompanyEarnings() {
        return companyEarnings;
    }

    public void setCompanyEarnings(HashMap<String, Double> companyEarnings) {
        this.companyEarnings = companyEarnings;
    }

    public HashMap<String, Double> getIndexEarnings() {
        return indexEarnings;
    }

    public void setIndexEarnings(HashMap<String, Double> indexEarnings) {
        this.indexEarnings = indexEarnings;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameEN() {
        return nameEN;
    }

    public void setNameEN(String nameEN) {
        this.nameEN = nameEN;
    }

    public Pair<Double, Double> getMonthEarning() {
        return getDoubleDoublePair("1month");
    }
    public Pair<Double, Double> get3MonthEarning() {
        return getDoubleDoublePair("3month");
    }

    public Pair<Double, Double> get6MonthEarning() {
        return getDoubleDoublePair("6month");

    }

    public Pair<Double, Double> get1YearEarning() {
        return getDoubleDoublePair("1year");
    }

    public Pair<Double, Double> get3YearEarning() {
        return getDoubleDoublePair("3year");
    }

    public Pair<Double, Double> getYtdEarning() {
        return getDoubleDoublePair("ytd");
    }

    /**
     * Returns true only when both the earnings and the year quotes are empty; a profile with
     * quotes but no earnings is not empty.
     */
    public boolean isEmpty() {
        return isEarningsEmpty() && isYearQuotesEmpty();
    }

    /**
     * Counts the earnings as empty when either map is empty, so a stock series without a
     * comparison series reports empty.
     */
    public boolean isEarningsEmpty() {
        return CollectionUtil.isEmpty(companyEarnings) || CollectionUtil.isEmpty(indexEarnings);
    }

    public boolean isYearQuotesEmpty() {
        return CollectionUtil.isEmpty(yearOnYearQuotes);
    }

    /**
     * Holds the name and symbol of the comparison security.
     */
    public static class CompareStockBean {
        /**
         * name : Apple
         * symbol : AAPL
         */

        private String name;
        private String symbol;

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Holds one period's return: period becomes the key in the earnings maps and weight becomes
     * the stored value.
     */
    public static class EarningsBean {
        /**
         * period : 1week
         * weight : 0.8367
         */

        private String period;
        private double weight;

        /**
         * Parses a single entry on its own, with no bounds calculation.
         */
        public static EarningsBean fromJson(String json) {
            return GsonHelper.fromJson(json, EarningsBean.class);
        }
        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public double getWeight() {
            return weight;
        }

        public void setWeight(double weight) {
            this.weight = weight;
        }
    }

    /**
     * Holds one month of the year-on-year series: the month number and two rate values, kept as
     * parsed.
     */
    public static class YearQuote {
        /**
         * month : 1
         * riseRate : 6.56
         * avgChangeRate : 6.56
         */

        private int month;
        private double riseRate;
        private double avgChangeRate;

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public double getRiseRate() {
            return riseRate;
        }

        public void setRiseRate(double riseRate) {
            this.riseRate = riseRate;
        }

        public double getAvgChangeRate() {
            return avgChangeRate;
        }

        public void setAvgChangeRate(double avgChangeRate) {
            this.avgChangeRate = avgChangeRate;
        }
    }
}
