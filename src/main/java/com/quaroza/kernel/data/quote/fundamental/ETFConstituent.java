/*
 * Holds an ETF's constituent data parsed from JSON: sector weights, holding changes, top holdings
 * and the date they refer to. Beyond plain accessors, it reshapes the sector list into two-column
 * rows and sums holding or sector weights into a localized percentage caption. Both caption
 * methods use the two threshold constants, so a sum just above 1 reads as exactly 1 while a
 * clearly larger sum gets an extra note appended.
 */
package com.quaroza.kernel.data.quote.fundamental;

import android.text.TextUtils;

import androidx.core.util.Pair;

import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.data.CollectionUtil;

import com.google.gson.reflect.TypeToken;
import com.quaroza.tigerkernel.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ETFConstituent {
    /**
     * Sums strictly between 1.0 and this value are treated as exactly 1 before formatting, so
     * 1.0004 is formatted as 1.
     */
    private static final double NUMBER_THRESHOLD_HIGH = 1.001; // 大于1但小于该阈值的数值在进行格式化时，将其作为1 处理
    /**
     * The extra note is appended only when the sum, after the clamp above, is still greater than
     * this, which in practice needs a sum of at least 1.001.
     */
    private static final double NUMBER_THRESHOLD_LOW = 1.0; // 大于该阈值时，对格式化后的数值追加"加总1%"文案

    /**
     * 板块分类
     */
    private List<SectorsBean> sectors;
    /**
     * 持股变动
     */
    private List<HoldChangesBean> holdChanges;
    /**
     * 持仓
     */
    private List<HoldingsBean> holdings;
    /**
     * 数据对应日期
     */
    private String holdingDate;

    /**
     * Delegates parsing to GsonHelper; the three lists and the date come straight from the JSON.
     */
    public static ETFConstituent fromJson(String json) {
        return  GsonHelper.fromJson(json, ETFConstituent.class);
    }

    /**
     * Splits sectors into two columns read top to bottom: the first half goes on the left and the
     * second half on the right, row by row. With 5 sectors, size = ceil(5 / 2.0) = 3, giving pairs
     * (0,3), (1,4), (2,null), so an odd count leaves the last right slot null. When CollectionUtil
     * reports the list empty, an empty list is returned rather than null.
     */
    public List<Pair<SectorsBean, SectorsBean>> getSectorPairs() {
        List<Pair<SectorsBean, SectorsBean>> sectorPairs = new ArrayList<>();
        if (!CollectionUtil.isEmpty(sectors)) {
        	// Dividing by 2.0 rather than 2 keeps the fraction so that ceil rounds odd counts up;
        	// integer division would drop the last sector.
        	int size = (int) Math.ceil(sectors.size() / 2.0);
        	for (int i = 0; i < size ; i++) {
        	    // Only the final row of an odd-sized list fails this check.
        	    if (i + size < sectors.size()) {
        	        sectorPairs.add(new Pair<>(sectors.get(i), sectors.get(i + size)));
                } else {
        	        sectorPairs.add(new Pair<>(sectors.get(i), null));
                }
            }
        }
        return sectorPairs;
    }

    public List<SectorsBean> getSectors() {
        return sectors;
    }

    public void setSectors(List<SectorsBean> sectors) {
        this.sectors = sectors;
    }

    public List<HoldChangesBean> getHoldChanges() {
        return holdChanges;
    }

    public void setHoldChanges(List<HoldChangesBean> holdChanges) {
        this.holdChanges = holdChanges;
    }

    public List<HoldingsBean> getHoldings() {
        return holdings;
    }

    public void setHoldings(List<HoldingsBean> holdings) {
        this.holdings = holdings;
    }

    public String getHoldingDate() {
        return holdingDate;
    }

    public void setHoldingDate(String holdingDate) {
        this.holdingDate = holdingDate;
    }

    /**
     * 如果总权重大于1小于1.001，按照1显示。
     * 如果总权重大于等于1.001，那么就是真的大于1，显示处理后的权重并追加“加总1%”文案
     */
    public String getHoldingsWeightString() {
        // Sums every holding's weight as a fraction, where 1 means 100%; holdings is iterated
        // without a null check, so it must be set first.
        double sumWeight = 0;
        for (HoldingsBean holdingsBean : holdings) {
            sumWeight += holdingsBean.getWeight();
        }
        // Example: weights summing to 1.0005 become 1 and get no note, while 1.02 stays as is and
        // gets the note.
        if (sumWeight > NUMBER_THRESHOLD_LOW && sumWeight < NUMBER_THRESHOLD_HIGH) {
            sumWeight = 1;
        }
        String processedWeight = NumberUtil.doubleToPercentageString(sumWeight);
        // Empty unless the clamped sum still exceeds 1; the text is appended after the caption.
        String realSumWeightPrefix = sumWeight > NUMBER_THRESHOLD_LOW? ResourceUtil.getString(R.string.common_weightage_sum_of_top_1):"";
        // This caption's format string takes the formatted percentage as its only argument.
        return ResourceUtil.getString(R.string.common_top_for_s, processedWeight) + realSumWeightPrefix;
    }

    /**
     * 如果总权重大于1小于1.001，按照1显示。
     * 如果总权重大于等于1.001，那么就是真的大于1，显示处理后的权重并追加“加总1%”文案
     */
    public String getSectorsWeightString() {
        // Same summing and clamping as the holdings caption, but over sectors, which must also be
        // non-null.
        double sumWeight = 0;
        for (SectorsBean sector : sectors) {
            sumWeight += sector.getWeight();
        }
        if (sumWeight > NUMBER_THRESHOLD_LOW && sumWeight < NUMBER_THRESHOLD_HIGH) {
            sumWeight = 1;
        }
        String processedWeight = NumberUtil.doubleToPercentageString(sumWeight);
        String realSumWeightPrefix = sumWeight > NUMBER_THRESHOLD_LOW? ResourceUtil.getString(R.string.common_weightage_sum_of_top_1):"";
        // Unlike the holdings caption, this format string takes the sector count first and the
        // percentage second, so the argument order must match the resource.
        return ResourceUtil.getString(R.string.common_the_total_proportion_of_the, sectors.size(), processedWeight) + realSumWeightPrefix;
    }

    /**
     * One sector row, holding a name and a weight as a fraction.
     */
    public static class SectorsBean {
        /**
         * 板块名称
         */
        private String name;
        /**
         * 权重
         */
        private double weight;

        public String getWeightString() {
            // Formatted with a sign through NumberUtil, unlike the unsigned totals in the
            // captions.
            return NumberUtil.doubleToSignedPercentageString(weight);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getWeight() {
            return weight;
        }

        public void setWeight(double weight) {
            this.weight = weight;
        }
    }

    /**
     * One holding; its fields are public, so they can be read and written directly as well as
     * through the accessors.
     */
    public static class HoldingsBean {
        /**
         * 持仓代码
         */
        public String symbol;
        /**
         * 所属市场
         */
        public String market;
        /**
         * 持仓名称
         */
        public String name;
        /**
         * 权重
         */
        public double weight;

        public static HoldingsBean fromJson(String json) {
            return GsonHelper.fromJson(json, HoldingsBean.class);
        }

        public String getBarLabelString() {
            // Returns an empty string when there is no symbol, so callers can concatenate the
            // label without a null check.
            if (TextUtils.isEmpty(getSymbol())) {
                return "";
            }
            // Wraps the symbol in full-width parentheses.
            return "（" + getSymbol() + "）";
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public String getMarket() {
            return market;
        }

        public void setMarket(String market) {
            this.market = market;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getWeight() {
            return weight;
        }

        public void setWeight(double weight) {
            this.weight = weight;
        }
    }

    /**
     * One change in held shares for a symbol and market on a date.
     */
    public static class HoldChangesBean {
        /**
         * Built once so that list parsing keeps the generic element type, which a plain class
         * literal would lose to erasure.
         */
        public static final Type TYPE_TOKEN_LIST = new TypeToken<ArrayList<HoldChangesBean>>() {
        }.getType();
        /**
         * 日期
         */
        private String date;
        /**
         * 持仓代码
         */
        private String symbol;
        /**
         * 所属市场
         */
        private String market;
        /**
         * 调仓数量
         */
        private double changeSharesHold;

        /**
         * Parses a JSON array of changes using the list type above.
         */
        public static List<HoldChangesBean> listFromJson(String json) {
            return GsonHelper.fromJson(json, TYPE_TOKEN_LIST);
        }

        public static HoldChangesBean fromJson(String json) {
            return GsonHelper.fromJson(json, HoldChangesBean.class);
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public String getMarket() {
            return market;
        }

        public void setMarket(String market) {
            this.market = market;
        }

        public double getChangeSharesHold() {
            return changeSharesHold;
        }

        public void setChangeSharesHold(double changeSharesHold) {
            this.changeSharesHold = changeSharesHold;
        }
    }
}
