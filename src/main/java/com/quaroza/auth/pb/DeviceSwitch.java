package com.quaroza.auth.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class DeviceSwitch extends
        GeneratedMessageLite<DeviceSwitch, DeviceSwitch.Builder> implements
        DeviceSwitchOrBuilder {
    private DeviceSwitch() { }
    public static final int MASTER_FIELD_NUMBER = 1;
    private String master_ = "";
    @Override
    public String getMaster() {
        return master_;
    }
    @Override
    public ByteString
    getMasterBytes() {
        return ByteString.copyFromUtf8(master_);
    }
    private void setMaster(
            String value) {
        value.getClass();

        master_ = value;
    }
    private void clearMaster() {

        master_ = getDefaultInstance().getMaster();
    }
    private void setMasterBytes(
            ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        master_ = value.toStringUtf8();

    }
    public static DeviceSwitch parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static DeviceSwitch parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static DeviceSwitch parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static DeviceSwitch parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static DeviceSwitch parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static DeviceSwitch parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static DeviceSwitch parseFrom(java.io.InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static DeviceSwitch parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static DeviceSwitch parseDelimitedFrom(java.io.InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static DeviceSwitch parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static DeviceSwitch parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static DeviceSwitch parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(DeviceSwitch prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }
    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new DeviceSwitch();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "master_",
                };
                String info =
                        "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<DeviceSwitch> parser = PARSER;
                if (parser == null) {
                    synchronized (DeviceSwitch.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<DeviceSwitch>(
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

    private static final DeviceSwitch DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new DeviceSwitch();
        GeneratedMessageLite.registerDefaultInstance(
                DeviceSwitch.class, DEFAULT_INSTANCE);
    }
    public static DeviceSwitch getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<DeviceSwitch> PARSER;
    public static Parser<DeviceSwitch> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }



    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    DeviceSwitch, Builder> implements
            DeviceSwitchOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
        @Override
        public String getMaster() {
            return instance.getMaster();
        }
        @Override
        public ByteString
        getMasterBytes() {
            return instance.getMasterBytes();
        }


        public Builder setMaster(
                String value) {
            copyOnWrite();
            instance.setMaster(value);
            return this;
        }

        public Builder clearMaster() {
            copyOnWrite();
            instance.clearMaster();
            return this;
        }

        public Builder setMasterBytes(
                ByteString value) {
            copyOnWrite();
            instance.setMasterBytes(value);
            return this;
        }



    }

}
