/*
 * Read accessors shared by DeviceSwitch and its builder for master.
 */
package com.quaroza.auth.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface DeviceSwitchOrBuilder extends
        MessageLiteOrBuilder {String getMaster();
    ByteString getMasterBytes();
}
