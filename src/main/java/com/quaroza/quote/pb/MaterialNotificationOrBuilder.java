package com.quaroza.quote.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Implemented by MaterialNotification and its Builder, whose getters read its current instance.
 * Strings start as "" and the setters reject null, so getters never return null. Each Bytes getter
 * encodes a fresh UTF-8 ByteString on every call.
 */
public interface MaterialNotificationOrBuilder extends
        // @@protoc_insertion_point(interface_extends:MaterialNotification)
        MessageLiteOrBuilder {

    /**
     * <pre>
     * QU    实时行情
     * FFI   实时财务指标
     * NO    新闻
     * RE    研报
     * STM   short term marker
     * </pre>
     *
     * <p>
     * <code>string groupType = 1;</code>
     */
    String getGroupType();

    /**
     * <pre>
     * QU    实时行情
     * FFI   实时财务指标
     * NO    新闻
     * RE    研报
     * STM   short term marker
     * </pre>
     *
     * <p>
     * <code>string groupType = 1;</code>
     */
    ByteString
    getGroupTypeBytes();

    /**
     * <pre>
     * epoch ms
     * </pre>
     *
     * <p>
     * <code>int64 timestamp = 2;</code>
     */
    long getTimestamp();

    /**
     * <pre>
     * uuid
     * </pre>
     *
     * <p>
     * <code>string uuid = 3;</code>
     */
    String getUuid();

    /**
     * <pre>
     * uuid
     * </pre>
     *
     * <p>
     * <code>string uuid = 3;</code>
     */
    ByteString
    getUuidBytes();
}
