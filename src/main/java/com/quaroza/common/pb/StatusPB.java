/*
 * Decodes the status by hand from a ByteString through newCodedInput, keeping fields 1 and 2 and
 * skipping others. Absent fields stay false and 0, so a reply without field 1 reads as disabled.
 */
package com.quaroza.common.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * The MQTT request gateway's status (protobuf): whether requests may go through it (field 1) and
 * the seconds until the status should be asked again (field 2).
 */
public final class StatusPB {

    private boolean enable;
    private long nextRequestInterval;

    public boolean getEnable() {
        return enable;
    }

    public long getNextRequestInterval() {
        return nextRequestInterval;
    }

    public static StatusPB parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
        StatusPB status = new StatusPB();
        CodedInputStream input = bytes.newCodedInput();
        try {
            int tag;
            while ((tag = input.readTag()) != 0) {
                // Tag 8 is field 1 and tag 16 is field 2, both varints (field << 3 | 0).
                if (tag == 8) {
                    status.enable = input.readBool();
                } else if (tag == 16) {
                    status.nextRequestInterval = input.readInt64();
                } else if (!input.skipField(tag)) {
                    break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Rethrown unchanged; it is an IOException too and would otherwise be wrapped a second
            // time.
            throw e;
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e);
        }
        return status;
    }
}
