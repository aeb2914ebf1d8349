/*
 * Decodes the wire bytes by hand with CodedInputStream, keeping only masterDeviceId and skipping
 * other fields. The id stays empty when field 1 is absent, and the last copy wins when it repeats.
 */
package com.quaroza.auth.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Message of QuotePermission.proto: the quote permission was taken over by the device
 * masterDeviceId (field 1).
 */
public final class QuotePermissionPreemption {

    private String masterDeviceId = "";

    public String getMasterDeviceId() {
        return masterDeviceId;
    }

    public static QuotePermissionPreemption parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        QuotePermissionPreemption message = new QuotePermissionPreemption();
        CodedInputStream input = CodedInputStream.newInstance(bytes);
        try {
            int tag;
            while ((tag = input.readTag()) != 0) {
                // Tag 10 is field 1 as length-delimited (1 << 3 | 2); readStringRequireUtf8 throws
                // InvalidProtocolBufferException on invalid UTF-8.
                if (tag == 10) {
                    message.masterDeviceId = input.readStringRequireUtf8();
                } else if (!input.skipField(tag)) {
                    // skipField returns false on an end-group tag; reading then stops and the
                    // fields read so far are returned.
                    break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e);
        }
        return message;
    }
}
