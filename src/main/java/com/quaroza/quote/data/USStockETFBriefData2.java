/*
 * Holds the parsed brief for a US-listed ETF as one root object with three nested bean types: a
 * profile, issuance details, a list of style strings and a list of competing entries with two
 * prices each. The root fromJson passes the whole JSON string to GsonHelper, and each nested type
 * has its own fromJson for parsing a single object on its own. All fields are plain mutable state
 * reached through getters and setters, and no method validates or links them. A few fields carry
 * defaults or read-time fallbacks so a missing value can be told apart from a real one.
 */
package com.quaroza.quote.data;

import android.text.TextUtils;

import base.stock.tools.GsonHelper;

import java.util.List;

/**
 * The getters return the held references themselves, so a caller that changes a returned list
 * changes the list stored here.
 */
public class USStockETFBriefData2 {
    private ProfileBean profile;
    private IssuedInfoBean issuedInfo;
    private List<String> styles;
    private List<CompetingsBean> competings;

    /**
     * Parses with this class as the target type. What a null, empty or malformed string yields is
     * up to GsonHelper, so callers should null-check the result and each section.
     */
    public static USStockETFBriefData2 fromJson(String json) {
        return GsonHelper.fromJson(json, USStockETFBriefData2.class);
    }

    public ProfileBean getProfile() {
        return profile;
    }

    public void setProfile(ProfileBean profile) {
        this.profile = profile;
    }

    public IssuedInfoBean getIssuedInfo() {
        return issuedInfo;
    }

    public void setIssuedInfo(IssuedInfoBean issuedInfo) {
        this.issuedInfo = issuedInfo;
    }

    public List<String> getStyles() {
        return styles;
    }

    public void setStyles(List<String> styles) {
        this.styles = styles;
    }

    public List<CompetingsBean> getCompetings() {
        return competings;
    }

    public void setCompetings(List<CompetingsBean> competings) {
        this.competings = competings;
    }

    /**
     * Profile section of the brief. The administrator and description fields each fall back to the
     * "--" placeholder, but in different ways.
     */
    public static class ProfileBean {
        private String securityType;
        private String name;
        /**
         * Starts as "--" rather than null, so getAdministrator returns the placeholder unless
         * something assigns another value. Assigning null later removes that fallback, because the
         * getter does no check of its own.
         */
        private String administrator = "--";
        private String description;
        private String productInfo;

        public static ProfileBean fromJson(String json) {
            return GsonHelper.fromJson(json, ProfileBean.class);
        }


        public String getSecurityType() {
            return securityType;
        }

        public void setSecurityType(String securityType) {
            this.securityType = securityType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAdministrator() {
            return administrator;
        }

        public void setAdministrator(String administrator) {
            this.administrator = administrator;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getProductInfo() {
            return productInfo;
        }

        /**
         * Applies the fallback at read time instead of through a default value. TextUtils.isEmpty
         * is true for both null and "", so either gives "--", while "Tracks an index" is returned
         * unchanged. getDescription still returns the raw stored value.
         */
        public String getDescriptionString() {
            return TextUtils.isEmpty(description) ? "--" : description;
        }
    }


    /**
     * Issuance details for the fund. Its four numeric fields start as Double.NaN instead of 0.
     */
    public static class IssuedInfoBean {
        private String issuer;
        private String inceptionDate;
        private String fiscalYearEnd;
        /**
         * Unlike the doubles below, this boolean has no way to mark absence, so it reads false
         * until it is set.
         */
        private boolean isLevered;
        /**
         * NaN marks a value that was never set, so a reader can use Double.isNaN to tell an absent
         * amount from a genuine 0.0. NaN compares unequal to everything, itself included, so an ==
         * test against it never matches.
         */
        private double leveredAmount = Double.NaN;
        private String distributionFrequency;
        /**
         * Follows the same NaN convention as leveredAmount, and creationFee and managementFee
         * below do the same.
         */
        private double creationUnitSize = Double.NaN;
        private double creationFee = Double.NaN;
        private double managementFee = Double.NaN;
        private String primaryBenchmark;

        public static IssuedInfoBean fromJson(String json) {
            return GsonHelper.fromJson(json, IssuedInfoBean.class);
        }

        public String getIssuer() {
            return issuer;
        }

        public void setIssuer(String issuer) {
            this.issuer = issuer;
        }

        public String getInceptionDate() {
            return inceptionDate;
        }

        public void setInceptionDate(String inceptionDate) {
            this.inceptionDate = inceptionDate;
        }

        public String getFiscalYearEnd() {
            return fiscalYearEnd;
        }

        public void setFiscalYearEnd(String fiscalYearEnd) {
            this.fiscalYearEnd = fiscalYearEnd;
        }

        public boolean isLevered() {
            return isLevered;
        }

        public void setLevered(boolean levered) {
            isLevered = levered;
        }

        public double getLeveredAmount() {
            return leveredAmount;
        }

        public void setLeveredAmount(double leveredAmount) {
            this.leveredAmount = leveredAmount;
        }

        public String getDistributionFrequency() {
            return distributionFrequency;
        }

        public void setDistributionFrequency(String distributionFrequency) {
            this.distributionFrequency = distributionFrequency;
        }

        public double getCreationUnitSize() {
            return creationUnitSize;
        }

        public void setCreationUnitSize(double creationUnitSize) {
            this.creationUnitSize = creationUnitSize;
        }

        public double getCreationFee() {
            return creationFee;
        }

        public void setCreationFee(double creationFee) {
            this.creationFee = creationFee;
        }

        public double getManagementFee() {
            return managementFee;
        }

        public void setManagementFee(double managementFee) {
            this.managementFee = managementFee;
        }

        public String getPrimaryBenchmark() {
            return primaryBenchmark;
        }

        public void setPrimaryBenchmark(String primaryBenchmark) {
            this.primaryBenchmark = primaryBenchmark;
        }
    }


    /**
     * One competing entry: a symbol plus two float prices, both 0.0 until set.
     */
    public static class CompetingsBean {
        private String symbol;
        /**
         * Stored as float, so each price keeps only about seven significant digits.
         */
        private float price;
        private float preClose;

        public static CompetingsBean fromJson(String json) {
            return GsonHelper.fromJson(json, CompetingsBean.class);
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public float getPreClose() {
            return preClose;
        }

        public void setPreClose(float preClose) {
            this.preClose = preClose;
        }
    }
}
