/*
 * Read accessors shared by DeviceSignIn and its builder. Both string fields also have UTF-8 byte
 * forms.
 */
package com.quaroza.auth.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface DeviceSignInOrBuilder extends
        MessageLiteOrBuilder {String getSigninDeviceId();
    ByteString getSigninDeviceIdBytes();
    String getSigninDevice();
    ByteString getSigninDeviceBytes();
    long getSigninAt();
}
