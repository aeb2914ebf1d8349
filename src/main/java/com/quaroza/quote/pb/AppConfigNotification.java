package com.quaroza.quote.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * 中心推送通知
 *
 */
public final class AppConfigNotification extends
        GeneratedMessageLite<AppConfigNotification, AppConfigNotification.Builder> implements
        // @@protoc_insertion_point(message_implements:com.quaroza.quote.pb.AppConfigNotification)
        AppConfigNotificationOrBuilder {
    private AppConfigNotification() {
        msg_ = "";
    }

    public static final int MSG_FIELD_NUMBER = 1;
    private String msg_;
    /**
     * 配置变更内容
     * <code>string msg = 1;</code>
     */
    public String getMsg() {
        return msg_;
    }
    /**
     * 配置变更内容
     * <code>string msg = 1;</code>
     */
    public ByteString
    getMsgBytes() {
        return ByteString.copyFromUtf8(msg_);
    }
    /**
     * 配置变更内容
     * <code>string msg = 1;</code>
     */
    private void setMsg(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        msg_ = value;
    }
    /**
     * 配置变更内容
     * <code>string msg = 1;</code>
     */
    private void clearMsg() {

        msg_ = getDefaultInstance().getMsg();
    }
    /**
     * 配置变更内容
     * <code>string msg = 1;</code>
     */
    private void setMsgBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);
        msg_ = value.toStringUtf8();

    }

    public static final int TIMESTAMP_FIELD_NUMBER = 2;
    private long timestamp_;
    /**
     * 本次变更时间戳
     * <code>int64 timestamp = 2;</code>
     */
    public long getTimestamp() {
        return timestamp_;
    }
    /**
     * 本次变更时间戳
     * <code>int64 timestamp = 2;</code>
     */
    private void setTimestamp(long value) {

        timestamp_ = value;
    }
    /**
     * 本次变更时间戳
     * <code>int64 timestamp = 2;</code>
     */
    private void clearTimestamp() {

        timestamp_ = 0L;
    }

    public static AppConfigNotification parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static AppConfigNotification parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AppConfigNotification parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static AppConfigNotification parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AppConfigNotification parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static AppConfigNotification parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AppConfigNotification parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static AppConfigNotification parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AppConfigNotification parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static AppConfigNotification parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AppConfigNotification parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static AppConfigNotification parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(AppConfigNotification prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * 中心推送通知
     *
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    AppConfigNotification, Builder> implements
            // @@protoc_insertion_point(builder_implements:com.quaroza.quote.pb.AppConfigNotification)
            AppConfigNotificationOrBuilder {
        // Construct using com.quaroza.quote.pb.AppConfigNotification.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * 配置变更内容
         * <code>string msg = 1;</code>
         */
        public String getMsg() {
            return instance.getMsg();
        }
        /**
         * 配置变更内容
         * <code>string msg = 1;</code>
         */
        public ByteString
        getMsgBytes() {
            return instance.getMsgBytes();
        }
        /**
         * 配置变更内容
         * <code>string msg = 1;</code>
         */
        public Builder setMsg(
                String value) {
            copyOnWrite();
            instance.setMsg(value);
            return this;
        }
        /**
         * 配置变更内容
         * <code>string msg = 1;</code>
         */
        public Builder clearMsg() {
            copyOnWrite();
            instance.clearMsg();
            return this;
        }
        /**
         * 配置变更内容
         * <code>string msg = 1;</code>
         */
        public Builder setMsgBytes(
                ByteString value) {
            copyOnWrite();
            instance.setMsgBytes(value);
            return this;
        }

        /**
         * 本次变更时间戳
         * <code>int64 timestamp = 2;</code>
         */
        public long getTimestamp() {
            return instance.getTimestamp();
        }
        /**
         * 本次变更时间戳
         * <code>int64 timestamp = 2;</code>
         */
        public Builder setTimestamp(long value) {
            copyOnWrite();
            instance.setTimestamp(value);
            return this;
        }
        /**
         * 本次变更时间戳
         * <code>int64 timestamp = 2;</code>
         */
        public Builder clearTimestamp() {
            copyOnWrite();
            instance.clearTimestamp();
            return this;
        }

        // @@protoc_insertion_point(builder_scope:com.quaroza.quote.pb.AppConfigNotification)
    }
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new AppConfigNotification();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "msg_",
                        "timestamp_",
                };
                String info =
                        "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002\u0002";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<AppConfigNotification> parser = PARSER;
                if (parser == null) {
                    synchronized (AppConfigNotification.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<AppConfigNotification>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    // @@protoc_insertion_point(class_scope:com.quaroza.quote.pb.AppConfigNotification)
    private static final AppConfigNotification DEFAULT_INSTANCE;
    static {
        // New instances are implicitly immutable so no need to make
        // immutable.
        DEFAULT_INSTANCE = new AppConfigNotification();
        GeneratedMessageLite.registerDefaultInstance(
                AppConfigNotification.class, DEFAULT_INSTANCE);
    }

    public static AppConfigNotification getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<AppConfigNotification> PARSER;

    public static com.google.protobuf.Parser<AppConfigNotification> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
