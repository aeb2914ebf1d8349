/*
 * Decodes the wire bytes by hand with CodedInputStream: parseFrom reads tags until readTag returns
 * 0 at end of input and keeps only permVersion. An absent field leaves it 0, a repeated one keeps
 * the last value, and other fields are skipped.
 */
package com.quaroza.auth.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Message of QuotePermission.proto: the user's quote permissions changed; permVersion (field 1)
 * is the new permission version.
 */
public final class QuotePermissionChange {

    private long permVersion;

    public long getPermVersion() {
        return permVersion;
    }

    public static QuotePermissionChange parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        QuotePermissionChange message = new QuotePermissionChange();
        CodedInputStream input = CodedInputStream.newInstance(bytes);
        try {
            int tag;
            while ((tag = input.readTag()) != 0) {
                // Tag 8 is field 1 with varint wire type (1 << 3 | 0).
                if (tag == 8) {
                    message.permVersion = input.readInt64();
                } else if (!input.skipField(tag)) {
                    break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Rethrown as is, since it is itself an IOException and the next catch would wrap it a
            // second time.
            throw e;
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e);
        }
        return message;
    }
}
