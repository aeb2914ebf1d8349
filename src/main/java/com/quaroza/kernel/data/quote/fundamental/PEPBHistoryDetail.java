/*
 * Holds valuation history in more detail than PEPBHistory: peRatio and pbRatio both use
 * PbPeRatioBean. That bean carries three dated series (net income assets, market values and ratio
 * points), plus currency and unit labels for the first two. The three series element classes have
 * the same date-and-double shape but are separate types, so one cannot be passed where another is
 * expected. Every bean parses itself through GsonHelper.
 */
package com.quaroza.kernel.data.quote.fundamental;

import base.stock.tools.GsonHelper;

import java.util.List;

public class PEPBHistoryDetail {

    /**
     * Both fields share one bean type, so both parts of the JSON are read with the same shape;
     * which series end up filled depends on the JSON.
     */
    private PbPeRatioBean peRatio;
    private PbPeRatioBean pbRatio;

    public static PEPBHistoryDetail fromJson(String json) {
        return GsonHelper.fromJson(json, PEPBHistoryDetail.class);
    }

    public PbPeRatioBean getPeRatio() {
        return peRatio;
    }

    public void setPeRatio(PbPeRatioBean peRatio) {
        this.peRatio = peRatio;
    }

    public PbPeRatioBean getPbRatio() {
        return pbRatio;
    }

    public void setPbRatio(PbPeRatioBean pbRatio) {
        this.pbRatio = pbRatio;
    }

    /**
     * The currency and unit strings go with the netIncomeAssets and marketValues series by name;
     * the ratio points have no label of their own.
     */
    public static class PbPeRatioBean {

        private String netIncomeAssetCurrency;
        private String netIncomeAssetUnit;
        private String marketValueUnit;
        private String marketValueCurrency;
        /**
         * Three separate series of dated values; nothing here requires them to have the same
         * length or the same dates.
         */
        private List<NetIncomeAssetsBean> netIncomeAssets;
        private List<MarketValuesBean> marketValues;
        private List<PePbsBean> pePbs;

        public static PbPeRatioBean fromJson(String json) {
            return GsonHelper.fromJson(json, PbPeRatioBean.class);
        }

        public String getMarketValueCurrency() {
            return marketValueCurrency;
        }

        public void setMarketValueCurrency(String marketValueCurrency) {
            this.marketValueCurrency = marketValueCurrency;
        }

        public String getMarketValueUnit() {
            return marketValueUnit;
        }

        public void setMarketValueUnit(String marketValueUnit) {
            this.marketValueUnit = marketValueUnit;
        }

        public String getNetIncomeAssetCurrency() {
            return netIncomeAssetCurrency;
        }

        public void setNetIncomeAssetCurrency(String netIncomeAssetCurrency) {
            this.netIncomeAssetCurrency = netIncomeAssetCurrency;
        }

        public String getNetIncomeAssetUnit() {
            return netIncomeAssetUnit;
        }

        public void setNetIncomeAssetUnit(String netIncomeAssetUnit) {
            this.netIncomeAssetUnit = netIncomeAssetUnit;
        }

        public List<PePbsBean> getPePbs() {
            return pePbs;
        }

        public void setPePbs(List<PePbsBean> pePbs) {
            this.pePbs = pePbs;
        }

        public List<MarketValuesBean> getMarketValues() {
            return marketValues;
        }

        public void setMarketValues(List<MarketValuesBean> marketValues) {
            this.marketValues = marketValues;
        }

        public List<NetIncomeAssetsBean> getNetIncomeAssets() {
            return netIncomeAssets;
        }

        public void setNetIncomeAssets(List<NetIncomeAssetsBean> netIncomeAssets) {
            this.netIncomeAssets = netIncomeAssets;
        }

        public static class NetIncomeAssetsBean {

            /**
             * Same date-and-value shape as the other two series beans in this class.
             */
            private long date;
            private double doubleValue;

            public static NetIncomeAssetsBean fromJson(String json) {
                return GsonHelper.fromJson(json, NetIncomeAssetsBean.class);
            }

            public double getDoubleValue() {
                return doubleValue;
            }

            public void setDoubleValue(double doubleValue) {
                this.doubleValue = doubleValue;
            }

            public long getDate() {
                return date;
            }

            public void setDate(long date) {
                this.date = date;
            }

        }

        public static class MarketValuesBean {

            private long date;
            private double doubleValue;

            public static MarketValuesBean fromJson(String json) {
                return GsonHelper.fromJson(json, MarketValuesBean.class);
            }

            public double getDoubleValue() {
                return doubleValue;
            }

            public void setDoubleValue(double doubleValue) {
                this.doubleValue = doubleValue;
            }

            public long getDate() {
                return date;
            }

            public void setDate(long date) {
                this.date = date;
            }

        }

        /**
         * Shares its simple name with PEPBHistory.PePbsBean but is a separate type, so code using
         * both needs qualified names.
         */
        public static class PePbsBean {

            private long date;
            private double doubleValue;

            public static PePbsBean fromJson(String json) {
                return GsonHelper.fromJson(json, PePbsBean.class);
            }

            public double getDoubleValue() {
                return doubleValue;
            }

            public void setDoubleValue(double doubleValue) {
                this.doubleValue = doubleValue;
            }

            public long getDate() {
                return date;
            }

            public void setDate(long date) {
                this.date = date;
            }
        }
    }

}
