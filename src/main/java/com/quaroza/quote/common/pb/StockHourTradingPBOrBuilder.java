package com.quaroza.quote.common.pb;

/**
 * Read side shared by StockHourTradingPB and its Builder, so code can accept either. Unset strings
 * read as "" and numbers as 0; the Bytes getters build a fresh UTF-8 ByteString from the stored
 * string on every call.
 */
public interface StockHourTradingPBOrBuilder extends
        // @@protoc_insertion_point(interface_extends:StockHourTradingPB)
        com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>string tag = 1;</code>
     * @return The tag.
     */
    String getTag();
    /**
     * <code>string tag = 1;</code>
     * @return The bytes for tag.
     */
    com.google.protobuf.ByteString
    getTagBytes();

    /**
     * <code>double latestPrice = 2;</code>
     * @return The latestPrice.
     */
    double getLatestPrice();

    /**
     * <code>double preClose = 3;</code>
     * @return The preClose.
     */
    double getPreClose();

    /**
     * <code>string latestTime = 4;</code>
     * @return The latestTime.
     */
    String getLatestTime();
    /**
     * <code>string latestTime = 4;</code>
     * @return The bytes for latestTime.
     */
    com.google.protobuf.ByteString
    getLatestTimeBytes();

    /**
     * <code>int64 volume = 5;</code>
     * @return The volume.
     */
    long getVolume();

    /**
     * <code>double amount = 6;</code>
     * @return The amount.
     */
    double getAmount();

    /**
     * <code>int64 timestamp = 7;</code>
     * @return The timestamp.
     */
    long getTimestamp();
}
