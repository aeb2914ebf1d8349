package com.quaroza.quote.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class MaterialNotification extends
        GeneratedMessageLite<MaterialNotification, MaterialNotification.Builder> implements
        // @@protoc_insertion_point(message_implements:MaterialNotification)
        MaterialNotificationOrBuilder {
    private static final MaterialNotification DEFAULT_INSTANCE;
    public static final int GROUPTYPE_FIELD_NUMBER = 1;
    public static final int TIMESTAMP_FIELD_NUMBER = 2;
    public static final int UUID_FIELD_NUMBER = 3;
    private static volatile Parser<MaterialNotification> PARSER;
    private long timestamp_;
    private String groupType_;
    private String uuid_;

    static {
        DEFAULT_INSTANCE = new MaterialNotification();
        GeneratedMessageLite.registerDefaultInstance(MaterialNotification.class, DEFAULT_INSTANCE);
    }

    private MaterialNotification() {
        groupType_ = "";
        uuid_ = "";
    }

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
    @Override
    public String getGroupType() {
        return groupType_;
    }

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
    @Override
    public ByteString
    getGroupTypeBytes() {
        return ByteString.copyFromUtf8(groupType_);
    }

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
    private void setGroupType(
            String value) {
        value.getClass();

        groupType_ = value;
    }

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
    private void clearGroupType() {

        groupType_ = getDefaultInstance().getGroupType();
    }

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
    private void setGroupTypeBytes(
            ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        groupType_ = value.toStringUtf8();

    }

    /**
     * <pre>
     * epoch ms
     * </pre>
     *
     * <p>
     * <code>int64 timestamp = 2;</code>
     */
    @Override
    public long getTimestamp() {
        return timestamp_;
    }

    /**
     * <pre>
     * epoch ms
     * </pre>
     *
     * <p>
     * <code>int64 timestamp = 2;</code>
     */
    private void setTimestamp(long value) {

        timestamp_ = value;
    }

    /**
     * <pre>
     * epoch ms
     * </pre>
     *
     * <p>
     * <code>int64 timestamp = 2;</code>
     */
    private void clearTimestamp() {

        timestamp_ = 0L;
    }

    /**
     * <pre>
     * uuid
     * </pre>
     *
     * <p>
     * <code>string uuid = 3;</code>
     */
    @Override
    public String getUuid() {
        return uuid_;
    }

    /**
     * <pre>
     * uuid
     * </pre>
     *
     * <p>
     * <code>string uuid = 3;</code>
     */
    @Override
    public ByteString
    getUuidBytes() {
        return ByteString.copyFromUtf8(uuid_);
    }

    /**
     * <pre>
     * uuid
     * </pre>
     *
     * <p>
     * <code>string uuid = 3;</code>
     */
    private void setUuid(
            String value) {
        value.getClass();

        uuid_ = value;
    }

    /**
     * <pre>
     * uuid
     * </pre>
     *
     * <p>
     * <code>string uuid = 3;</code>
     */
    private void clearUuid() {

        uuid_ = getDefaultInstance().getUuid();
    }

    /**
     * <pre>
     * uuid
     * </pre>
     *
     * <p>
     * <code>string uuid = 3;</code>
     */
    private void setUuidBytes(
            ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        uuid_ = value.toStringUtf8();

    }

    public static MaterialNotification parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static MaterialNotification parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static MaterialNotification parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static MaterialNotification parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static MaterialNotification parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static MaterialNotification parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static MaterialNotification parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static MaterialNotification parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static MaterialNotification parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static MaterialNotification parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static MaterialNotification parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static MaterialNotification parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(MaterialNotification prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static MaterialNotification getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<MaterialNotification> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new MaterialNotification();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "groupType_",
                        "timestamp_",
                        "uuid_",
                };
                String info =
                        "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001Ȉ\u0002\u0002" +
                                "\u0003Ȉ";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<MaterialNotification> parser = PARSER;
                if (parser == null) {
                    synchronized (MaterialNotification.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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

    /**
     * Protobuf type {@code MaterialNotification}
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    MaterialNotification, Builder> implements
            // @@protoc_insertion_point(builder_implements:MaterialNotification)
            MaterialNotificationOrBuilder {
        // Construct using com.quaroza.quote.pb.MaterialNotification.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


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
        @Override
        public String getGroupType() {
            return instance.getGroupType();
        }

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
        @Override
        public ByteString
        getGroupTypeBytes() {
            return instance.getGroupTypeBytes();
        }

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
        public Builder setGroupType(
                String value) {
            copyOnWrite();
            instance.setGroupType(value);
            return this;
        }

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
        public Builder clearGroupType() {
            copyOnWrite();
            instance.clearGroupType();
            return this;
        }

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
        public Builder setGroupTypeBytes(
                ByteString value) {
            copyOnWrite();
            instance.setGroupTypeBytes(value);
            return this;
        }

        /**
         * <pre>
         * epoch ms
         * </pre>
         *
         * <p>
         * <code>int64 timestamp = 2;</code>
         */
        @Override
        public long getTimestamp() {
            return instance.getTimestamp();
        }

        /**
         * <pre>
         * epoch ms
         * </pre>
         *
         * <p>
         * <code>int64 timestamp = 2;</code>
         */
        public Builder setTimestamp(long value) {
            copyOnWrite();
            instance.setTimestamp(value);
            return this;
        }

        /**
         * <pre>
         * epoch ms
         * </pre>
         *
         * <p>
         * <code>int64 timestamp = 2;</code>
         */
        public Builder clearTimestamp() {
            copyOnWrite();
            instance.clearTimestamp();
            return this;
        }

        /**
         * <pre>
         * uuid
         * </pre>
         *
         * <p>
         * <code>string uuid = 3;</code>
         */
        @Override
        public String getUuid() {
            return instance.getUuid();
        }

        /**
         * <pre>
         * uuid
         * </pre>
         *
         * <p>
         * <code>string uuid = 3;</code>
         */
        @Override
        public ByteString
        getUuidBytes() {
            return instance.getUuidBytes();
        }

        /**
         * <pre>
         * uuid
         * </pre>
         *
         * <p>
         * <code>string uuid = 3;</code>
         */
        public Builder setUuid(
                String value) {
            copyOnWrite();
            instance.setUuid(value);
            return this;
        }

        /**
         * <pre>
         * uuid
         * </pre>
         *
         * <p>
         * <code>string uuid = 3;</code>
         */
        public Builder clearUuid() {
            copyOnWrite();
            instance.clearUuid();
            return this;
        }

        /**
         * <pre>
         * uuid
         * </pre>
         *
         * <p>
         * <code>string uuid = 3;</code>
         */
        public Builder setUuidBytes(
                ByteString value) {
            copyOnWrite();
            instance.setUuidBytes(value);
            return this;
        }

        // @@protoc_insertion_point(builder_scope:MaterialNotification)
    }
}
