/*
 * Reads and writes the reply by hand with CodedInputStream and CodedOutputStream: parseFrom fills
 * ret and data from bytes, of builds one directly, and toByteArray writes it back in a form
 * parseFrom reads again. data is never null, since it starts as the default Any and of swaps a
 * null for it.
 */
package com.quaroza.common.pb;

import com.google.protobuf.Any;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The reply of an MQTT request (protobuf): ret (field 1, 0 is success) and the payload wrapped in
 * a google.protobuf.Any (field 2).
 */
public final class ApiResultPB {

    private int ret;
    private Any data = Any.getDefaultInstance();

    public int getRet() {
        return ret;
    }

    public Any getData() {
        return data;
    }

    public static ApiResultPB of(int ret, Any data) {
        ApiResultPB result = new ApiResultPB();
        result.ret = ret;
        result.data = data == null ? Any.getDefaultInstance() : data;
        return result;
    }

    public static ApiResultPB parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        ApiResultPB result = new ApiResultPB();
        CodedInputStream input = CodedInputStream.newInstance(bytes);
        try {
            int tag;
            while ((tag = input.readTag()) != 0) {
                if (tag == 8) {
                    result.ret = input.readInt32();
                } else if (tag == 18) {
                    // Tag 18 is field 2 as length-delimited; its bytes are parsed as a nested Any,
                    // and bad bytes throw InvalidProtocolBufferException.
                    result.data = Any.parseFrom(input.readBytes());
                } else if (!input.skipField(tag)) {
                    break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e);
        }
        return result;
    }

    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream output = CodedOutputStream.newInstance(bytes);
            // A zero ret is left out, as protobuf does for defaults; parseFrom reads the absence
            // back as 0.
            if (ret != 0) {
                output.writeInt32(1, ret);
            }
            // Written even when data is the empty default Any, as a zero-length field 2.
            output.writeBytes(2, data.toByteString());
            // CodedOutputStream buffers its writes, so without flush the byte stream may hold none
            // of the fields.
            output.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
