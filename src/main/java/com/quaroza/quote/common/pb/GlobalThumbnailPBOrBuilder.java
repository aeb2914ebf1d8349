/*
 * Read-only accessors that both GlobalThumbnailPB and its Builder implement, so code can read
 * either a built message or one still being assembled.
 */
package com.quaroza.quote.common.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface GlobalThumbnailPBOrBuilder extends MessageLiteOrBuilder {
    double getLatestPrice();

    String getMarket();

    ByteString getMarketBytes();

    int getMaxScale();

    double getOpen();

    double getPreClose();

    /**
     * Valid indexes run from 0 to getPriceCount() minus one.
     */
    double getPrice(int i);

    int getPriceCount();

    List<Double> getPriceList();

    String getSymbol();

    ByteString getSymbolBytes();

    int getTotal();
}
