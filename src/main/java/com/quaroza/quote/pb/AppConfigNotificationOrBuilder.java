package com.quaroza.quote.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Implemented by both the message and its Builder, so msg and timestamp can be read from either.
 */
public interface AppConfigNotificationOrBuilder extends
        // @@protoc_insertion_point(interface_extends:com.quaroza.quote.pb.AppConfigNotification)
        MessageLiteOrBuilder {

    /**
     * 配置变更内容
     * <code>string msg = 1;</code>
     */
    String getMsg();
    /**
     * 配置变更内容
     * <code>string msg = 1;</code>
     */
    ByteString
    getMsgBytes();

    /**
     * 本次变更时间戳
     * <code>int64 timestamp = 2;</code>
     */
    long getTimestamp();
}
