/*
 * Read access to a company profile message: its website, description, exchange and names, its own
 * and a comparison stock's earnings, and year-on-year quotes.
 */
package com.quaroza.quote.common.pb;

import com.google.protobuf.MessageLiteOrBuilder;
import java.util.List;

public interface ProfilePBOrBuilder extends
        MessageLiteOrBuilder {

    String getWebsiteUrl();

    com.google.protobuf.ByteString getWebsiteUrlBytes();

    /**
     * Each repeated field comes as a list, a count and an indexed getter.
     */
    java.util.List<EarningsPB> getStockEarningsList();

    int getStockEarningsCount();

    EarningsPB getStockEarnings(int index);

    java.util.List<EarningsPB> getCompareEarningsList();

    int getCompareEarningsCount();

    EarningsPB getCompareEarnings(int index);

    boolean hasCompareStock();

    CompareStockPB getCompareStock();

    String getDescription();

    com.google.protobuf.ByteString getDescriptionBytes();

    java.util.List<YearOnYearQuotesPB> getYearOnYearQuotesList();

    int getYearOnYearQuotesCount();

    YearOnYearQuotesPB getYearOnYearQuotes(int index);

    String getExchange();

    com.google.protobuf.ByteString getExchangeBytes();

    String getName();

    com.google.protobuf.ByteString getNameBytes();

    String getNameEN();

    com.google.protobuf.ByteString getNameENBytes();
}
