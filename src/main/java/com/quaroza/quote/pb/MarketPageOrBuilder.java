package com.quaroza.quote.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Unset string fields read as empty, never null. getIndices(i) needs 0 <= i < getIndicesCount(),
 * and an empty indices list gives a count of 0. Only field numbers reach the wire, so names may
 * change but numbers must not.
 */
public interface MarketPageOrBuilder extends
        // @@protoc_insertion_point(interface_extends:MarketPage)
        MessageLiteOrBuilder {

    /**
     * <pre>
     * 数据类型，为market
     * </pre>
     * <p>
     * <code>string type = 1;</code>
     */
    String getType();

    /**
     * <pre>
     * 数据类型，为market
     * </pre>
     * <p>
     * <code>string type = 1;</code>
     */
    ByteString
    getTypeBytes();

    /**
     * * 市场
     * * Hk(港股)
     * * US(美股)
     * * CN(沪深)
     * * SG(新加坡)
     * <p>
     * <code>string market = 2;</code>
     */
    String getMarket();

    /**
     * * 市场
     * * Hk(港股)
     * * US(美股)
     * * CN(沪深)
     * * SG(新加坡)
     * <p>
     * <code>string market = 2;</code>
     */
    ByteString
    getMarketBytes();

    /**
     * <pre>
     * 指数信息
     * </pre>
     * <p>
     * <code>repeated .Index indices = 3;</code>
     */
    List<MarketPage.Index>
    getIndicesList();

    /**
     * <pre>
     * 指数信息
     * </pre>
     * <p>
     * <code>repeated .Index indices = 3;</code>
     */
    MarketPage.Index getIndices(int index);

    /**
     * <pre>
     * 指数信息
     * </pre>
     * <p>
     * <code>repeated .Index indices = 3;</code>
     */
    int getIndicesCount();
}
