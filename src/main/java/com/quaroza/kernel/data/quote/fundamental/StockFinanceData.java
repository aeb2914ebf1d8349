/*
 * Models financial-statement tables as a list of Header rows and a list of Page periods, each Page
 * holding its Cell values. fromJson and toString convert the root to and from JSON through
 * GsonHelper. Tab groups headers and pages for one statement type and lets callers flag chosen
 * headers by name. Cells render empty values as a localized placeholder, or blank for column
 * cells, and colour year-over-year text by its numeric value through ColorConfigs.
 * getPeriodInfoList collapses the pages into one entry per distinct tab name.
 */
package com.quaroza.kernel.data.quote.fundamental;

import android.text.TextUtils;

import base.stock.R;
import base.stock.data.config.ColorConfigs;
import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.StringUtil;
import base.stock.tools.data.CollectionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StockFinanceData {

    public static final String CASHFLOW = "cashflow";
    public static final String INCOME = "income";
    public static final String BALANCE = "balance";
    public static final String FORECAST = "forecast";

    public static final String EQUITY = "equity";   //股数变化
    public static final String PROFIT = "profit";   //利润
    public static final String CASH_FLOW = "cash";   //现金流
    public static final String FINANCE_ANALYSIS = "analysis";   //财务分析

    /**
     * Resolved once when the class initializes, so the placeholder keeps the language in effect at
     * that moment even if the locale changes later.
     */
    private final static String PLACE_HOLDER=ResourceUtil.getString(R.string.common_22);

    List<Header> header;
    List<Page> page;

    public List<Header> getHeader() {
        return header;
    }

    public void setHeader(List<Header> header) {
        this.header = header;
    }

    public List<Page> getPage() {
        return page;
    }

    public void setPage(List<Page> page) {
        this.page = page;
    }

    /**
     * Groups headers and pages for one statement type; both lists start empty so addPage works
     * without a prior setter call.
     */
    public static class Tab {
        String type;
        List<Header> headers = new ArrayList<>();
        List<Page> pages = new ArrayList<>();

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<Header> getHeaders() {
            return headers;
        }

        public void setHeaders(List<Header> headers) {
            this.headers = headers;
        }

        public List<Page> getPages() {
            return pages;
        }

        public void setPages(List<Page> pages) {
            this.pages = pages;
        }

        public void addPage(Page p) {
            pages.add(p);
        }

        /**
         * Replaces every header's flag with whether its name is in checkedHeaders, so headers
         * absent from the set are cleared. Example: headers A, B, C with set {B} become false,
         * true, false. A set that CollectionUtil.isEmpty reports as empty leaves all flags
         * untouched rather than clearing them.
         */
        public void updateHeaderFlags(Set<String> checkedHeaders) {
            if (!CollectionUtil.isEmpty(checkedHeaders)) {
                for (Header header : headers) {
                    header.setFlag(checkedHeaders.contains(header.getName()));
                }
            }
        }

    }

    public static class Page {
        String date;
        String currency;
        String periodType;
        String type;
        String typeName;
        String startDate;
        String filingDate;
        int year;
        int quarter;
        List<Cell> cell;

        public int getYear() {
            return year;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getFilingDate() {
            return filingDate;
        }

        public void setFilingDate(String filingDate) {
            this.filingDate = filingDate;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getPeriodType() {
            return periodType;
        }

        public void setPeriodType(String periodType) {
            this.periodType = periodType;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public int getQuarter() {
            return quarter;
        }

        public void setQuarter(int quarter) {
            this.quarter = quarter;
        }

        public List<Cell> getCell() {
            return cell;
        }

        public void setCell(List<Cell> cell) {
            this.cell = cell;
        }

        /**
         * Falls back to type only when typeName is null; an empty typeName is returned as is.
         */
        public String getTabTypeName() {
            return typeName != null ? typeName : type;
        }

        /**
         * 是否是全年/一季度/半年/三季度
         */
        public boolean isAllPeriod() {
            // Requires a non-null typeName, since equals is called on it. Matching is exact text
            // against the current locale's resource strings, so a typeName in another language
            // never matches.
            return typeName.equals(ResourceUtil.getString(com.quaroza.tigerkernel.R.string.common_annual_report))
                    || typeName.equals(ResourceUtil.getString(com.quaroza.tigerkernel.R.string.mobile_comm_common_period_q1))
                    || typeName.equals(ResourceUtil.getString(com.quaroza.tigerkernel.R.string.common_first_half_year))
                    || typeName.equals(ResourceUtil.getString(com.quaroza.tigerkernel.R.string.mobile_comm_common_period_9m));
        }

        /**
         * Period mode needs a non-empty date. Year mode needs a nonzero year, so the int default
         * of 0 marks a page with no year.
         */
        public boolean isValid(boolean isPeriodType) {
            return isPeriodType ?
                    !TextUtils.isEmpty(date)
                    : year != 0;
        }

        /**
         * Builds the label with a single space: period mode joins type and date, and year mode
         * joins year and getTabTypeName.
         */
        public String getDateOrYear(boolean isPeriodType) {
            return isPeriodType ?
                    type + " " + date
                    : year + " " + getTabTypeName();
        }
    }

    /**
     * Serializable row label. flag is the only state that Tab.updateHeaderFlags changes, and
     * dataItemId stays -1 unless a value is set.
     */
    public static class Header implements Serializable {
        String name;
        boolean bold;
        boolean column;
        boolean flag;
        // 接口返回的数据字典id
        int dataItemId = -1;

        public Header(String name, boolean bold, boolean column) {
            this.name = name;
            this.bold = bold;
            this.column = column;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isBold() {
            return bold;
        }

        public void setBold(boolean bold) {
            this.bold = bold;
        }

        public boolean isColumn() {
            return column;
        }

        public void setColumn(boolean column) {
            this.column = column;
        }

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        public int getDataItemId() {
            return dataItemId;
        }

        public void setDataItemId(int dataItemId) {
            this.dataItemId = dataItemId;
        }
    }

    /**
     * A single value with its year-over-year text; column marks a cell whose missing values render
     * blank instead of the placeholder.
     */
    public static class Cell {
        String value;
        String yoy;
        boolean bold;
        boolean column;

        public void setValue(String value) {
            this.value = value;
        }

        public void setYoy(String yoy) {
            this.yoy = yoy;
        }

        public boolean isBold() {
            return bold;
        }

        public void setBold(boolean bold) {
            this.bold = bold;
        }

        public boolean isColumn() {
            return column;
        }

        public void setColumn(boolean column) {
            this.column = column;
        }

        public Cell(String value, boolean bold, boolean column) {
            this.value = value;
            this.bold = bold;
            this.column = column;
        }

        /**
         * An empty or null value gives blank when column is set and PLACE_HOLDER otherwise;
         * non-empty values are returned untouched.
         */
        public String getValue() {
            if (TextUtils.isEmpty(value)) {
                return column ? "" : PLACE_HOLDER;
            } else {
                return value;
            }
        }

        /**
         * Empty yoy follows the same blank-or-placeholder rule as getValue. Otherwise the text is
         * parsed only to pick a colour, going through the percent parser when it ends in %. The
         * returned spannable shows the original text unchanged.
         */
        public CharSequence getYoy() {
            if (TextUtils.isEmpty(yoy)) {
                return column ? "" : PLACE_HOLDER;
            }

            double yoyPercentDouble = yoy.endsWith("%") ? NumberUtil.parsePercent2Double(yoy) : NumberUtil.parseDouble(yoy);
            int yoyColor = ColorConfigs.getColor(yoyPercentDouble);
            return StringUtil.getColorIntTextSpannable(yoy, yoyColor);
        }

    }


    public static StockFinanceData fromJson(String json) {
        return GsonHelper.fromJson(json, StockFinanceData.class);
    }

    /**
     * Static serializer for the whole root, the counterpart of fromJson.
     */
    public static String toString(StockFinanceData root) {
        return GsonHelper.toJson(root);
    }

    /**
     * 把对应的年和截止日期等必要信息返回
     */
    public List<PeriodInfo> getPeriodInfoList() {
        // Walks pages in order and keeps the first page for each distinct tab name, skipping pages
        // whose name is empty. A name is marked seen before periodType is checked, so when its
        // first page lacks periodType, a later page with the same name adds nothing. Example:
        // pages (X, no periodType) then (X, periodType) yield no entry for X. A null page list
        // gives an empty result.
        List<PeriodInfo> result = new ArrayList<>();
        Set<String> set = new HashSet<>();
        if (page != null) {
            for (Page p : getPage()) {
                String typeName = p.getTabTypeName();
                if (!TextUtils.isEmpty(typeName) && !set.contains(typeName)) {
                    set.add(typeName);
                    String periodType = p.periodType;
                    if (!TextUtils.isEmpty(periodType)) {
                        result.add(new PeriodInfo(p.periodType, typeName, p.quarter));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Summary of one period tab built by getPeriodInfoList; its constructor is package-private, so
     * code outside this package cannot create one.
     */
    public static class PeriodInfo implements Serializable {
        public String periodType;
        public String typeName;
        public int quarter;

        PeriodInfo(String periodType, String typeName, int quarter) {
            this.periodType = periodType;
            this.typeName = typeName;
            this.quarter = quarter;
        }


    }

}
