package com.quaroza.quote.common.pb;

import com.google.protobuf.MessageLiteOrBuilder;
import java.util.List;

public interface ProfilePBOrBuilder extends
        MessageLiteOrBuilder {

    String getWebsiteUrl();

    java.util.List<EarningsPB> getStockEarningsList();

    int getStockEarningsCount();

    EarningsPB getStockEarnings(int index);

    EarningsPBOrBuilder getStockEarningsOrBuilder(int index);

    java.util.List<EarningsPB> getCompareEarningsList();

    int getCompareEarningsCount();

    EarningsPB getCompareEarnings(int index);

    EarningsPBOrBuilder getCompareEarningsOrBuilder(int index);

    boolean hasCompareStock();

    CompareStockPB getCompareStock();

    String getDescription();

    java.util.List<YearOnYearQuotesPB> getYearOnYearQuotesList();

    int getYearOnYearQuotesCount();

    YearOnYearQuotesPB getYearOnYearQuotes(int index);

    YearOnYearQuotesPBOrBuilder getYearOnYearQuotesOrBuilder(int index);

    String getExchange();

    String getName();

    String getNameEN();
}
