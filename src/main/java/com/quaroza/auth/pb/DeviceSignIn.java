package com.quaroza.auth.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class DeviceSignIn extends
        GeneratedMessageLite<DeviceSignIn, DeviceSignIn.Builder> implements
        DeviceSignInOrBuilder {
    private DeviceSignIn() { }
    public static final int SIGNIN_DEVICE_ID_FIELD_NUMBER = 1;
    private String signinDeviceId_ = "";

    @Override
    public String getSigninDeviceId() {
        return signinDeviceId_;
    }

    @Override
    public ByteString
    getSigninDeviceIdBytes() {
        return ByteString.copyFromUtf8(signinDeviceId_);
    }
    private void setSigninDeviceId(
            String value) {
        value.getClass();

        signinDeviceId_ = value;
    }
    private void clearSigninDeviceId() {

        signinDeviceId_ = getDefaultInstance().getSigninDeviceId();
    }
    private void setSigninDeviceIdBytes(
            ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        signinDeviceId_ = value.toStringUtf8();

    }
   public static final int SIGNIN_DEVICE_FIELD_NUMBER = 2;
    private String signinDevice_ = "";

    @Override
    public String getSigninDevice() {
        return signinDevice_;
    }
    @Override
    public ByteString
    getSigninDeviceBytes() {
        return ByteString.copyFromUtf8(signinDevice_);
    }
    private void setSigninDevice(
            String value) {
        value.getClass();

        signinDevice_ = value;
    }
    private void clearSigninDevice() {

        signinDevice_ = getDefaultInstance().getSigninDevice();
    }
    private void setSigninDeviceBytes(
            ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        signinDevice_ = value.toStringUtf8();
    }
    public static final int SIGNIN_AT_FIELD_NUMBER = 3;
    private long signinAt_;
    @Override
    public long getSigninAt() {
        return signinAt_;
    }
    private void setSigninAt(long value) {

        signinAt_ = value;
    }
    private void clearSigninAt() {

        signinAt_ = 0L;
    }
    public static DeviceSignIn parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static DeviceSignIn parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static DeviceSignIn parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static DeviceSignIn parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static DeviceSignIn parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static DeviceSignIn parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static DeviceSignIn parseFrom(java.io.InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static DeviceSignIn parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static DeviceSignIn parseDelimitedFrom(java.io.InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static DeviceSignIn parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static DeviceSignIn parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static DeviceSignIn parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(DeviceSignIn prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new DeviceSignIn();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "signinDeviceId_",
                        "signinDevice_",
                        "signinAt_",
                };
                String info =
                        "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002" +
                                "\u0208\u0003\u0002";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<DeviceSignIn> parser = PARSER;
                if (parser == null) {
                    synchronized (DeviceSignIn.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<DeviceSignIn>(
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
    private static final DeviceSignIn DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new DeviceSignIn();
        GeneratedMessageLite.registerDefaultInstance(
                DeviceSignIn.class, DEFAULT_INSTANCE);
    }
    public static DeviceSignIn getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<DeviceSignIn> PARSER;
    public static Parser<DeviceSignIn> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }



    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    DeviceSignIn, Builder> implements
            DeviceSignInOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        @Override
        public String getSigninDeviceId() {
            return instance.getSigninDeviceId();
        }
        @Override
        public ByteString
        getSigninDeviceIdBytes() {
            return instance.getSigninDeviceIdBytes();
        }

        public Builder setSigninDeviceId(
                String value) {
            copyOnWrite();
            instance.setSigninDeviceId(value);
            return this;
        }

        public Builder clearSigninDeviceId() {
            copyOnWrite();
            instance.clearSigninDeviceId();
            return this;
        }

        public Builder setSigninDeviceIdBytes(
                ByteString value) {
            copyOnWrite();
            instance.setSigninDeviceIdBytes(value);
            return this;
        }
        @Override
        public String getSigninDevice() {
            return instance.getSigninDevice();
        }
        @Override
        public ByteString
        getSigninDeviceBytes() {
            return instance.getSigninDeviceBytes();
        }

        public Builder setSigninDevice(
                String value) {
            copyOnWrite();
            instance.setSigninDevice(value);
            return this;
        }

        public Builder clearSigninDevice() {
            copyOnWrite();
            instance.clearSigninDevice();
            return this;
        }

        public Builder setSigninDeviceBytes(
                ByteString value) {
            copyOnWrite();
            instance.setSigninDeviceBytes(value);
            return this;
        }
        @Override
        public long getSigninAt() {
            return instance.getSigninAt();
        }

        public Builder setSigninAt(long value) {
            copyOnWrite();
            instance.setSigninAt(value);
            return this;
        }
        public Builder clearSigninAt() {
            copyOnWrite();
            instance.clearSigninAt();
            return this;
        }


    }

}
