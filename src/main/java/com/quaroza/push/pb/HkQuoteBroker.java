/*
 * Decodes a protobuf HK broker queue by hand into plain fields and lists, without generated
 * message classes. Both public parseFrom overloads wrap their input in a CodedInputStream, and the
 * private parseFrom walks it tag by tag. Each nested price level is taken out as a
 * length-delimited block and decoded by Brokers.parseFrom. Both loops share readInts for repeated
 * int32 fields. An instance is filled only while parsing, and its getters then expose read-only
 * views of the lists.
 */
package com.quaroza.push.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The HK broker queue pushed for a stock (protobuf, read by hand). Fields, numbered in the order
 * of {@link HkQuoteBrokerOrBuilder}: 1 symbol, 2 timestamp, 3 bid levels, 4 ask levels, 5 type,
 * 6 compact (delta-encoded) broker ids, 7 broker ids, 8 broker names. Each level
 * ({@link Brokers}): 1 level, 2 price, 3 indices into the id/name lists.
 */
public final class HkQuoteBroker {

    /**
     * The defaults match protobuf's values for absent fields: empty strings, zero and empty lists.
     */
    private String symbol = "";
    private long timestamp;
    private final List<Brokers> bidBrokers = new ArrayList<>();
    private final List<Brokers> askBrokers = new ArrayList<>();
    private String type = "";
    /**
     * Values are kept exactly as read, and nothing here undoes the delta encoding.
     */
    private final List<Integer> compactBrokerIds = new ArrayList<>();
    private final List<String> brokerIds = new ArrayList<>();
    private final List<String> brokerNames = new ArrayList<>();

    public static HkQuoteBroker parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return parseFrom(CodedInputStream.newInstance(data));
    }

    public static HkQuoteBroker parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return parseFrom(data.newCodedInput());
    }

    private static HkQuoteBroker parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        HkQuoteBroker result = new HkQuoteBroker();
        try {
            int tag;
            // readTag returns 0 at the end of input, which ends the loop.
            while ((tag = input.readTag()) != 0) {
                // Only the field number is switched on. Scalar fields keep the last value seen,
                // and repeated fields append one entry for each occurrence.
                switch (WireFormat.getTagFieldNumber(tag)) {
                    case 1:
                        result.symbol = input.readStringRequireUtf8();
                        break;
                    case 2:
                        result.timestamp = input.readInt64();
                        break;
                    case 3:
                        // readBytes takes just this level's bytes, so the nested decoder's tag
                        // loop stops at the end of the level and not at the end of the whole
                        // message.
                        result.bidBrokers.add(Brokers.parseFrom(input.readBytes()));
                        break;
                    case 4:
                        result.askBrokers.add(Brokers.parseFrom(input.readBytes()));
                        break;
                    case 5:
                        result.type = input.readStringRequireUtf8();
                        break;
                    case 6:
                        // The tag is passed along so that readInts can tell a packed block from a
                        // single value.
                        readInts(input, tag, result.compactBrokerIds);
                        break;
                    case 7:
                        result.brokerIds.add(input.readStringRequireUtf8());
                        break;
                    case 8:
                        result.brokerNames.add(input.readStringRequireUtf8());
                        break;
                    default:
                        // Unknown fields are skipped. skipField returns false on an end-group tag,
                        // and parsing then stops and returns whatever was read so far.
                        if (!input.skipField(tag)) return result;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // InvalidProtocolBufferException is an IOException, so it is rethrown here first to
            // keep the next clause from wrapping it a second time.
            throw e;
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e);
        }
        return result;
    }

    /** Reads a repeated int32 sent either packed or one value per tag. */
    static void readInts(CodedInputStream input, int tag, List<Integer> into) throws IOException {
        if (WireFormat.getTagWireType(tag) == WireFormat.WIRETYPE_LENGTH_DELIMITED) {
            // For a packed field, pushLimit confines the reads to the block's byte length. For
            // example, the values 3 and 5 arrive as a length of 2 followed by two varint bytes,
            // and the loop adds 3 and then 5.
            int limit = input.pushLimit(input.readRawVarint32());
            while (input.getBytesUntilLimit() > 0) {
                into.add(input.readInt32());
            }
            // This restores the outer limit so the enclosing tag loop can go on past the block.
            input.popLimit(limit);
        } else {
            into.add(input.readInt32());
        }
    }

    public String getSymbol() {
        return symbol;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The returned view cannot be modified, but it reads through to the backing list.
     */
    public List<Brokers> getBidBrokersList() {
        return Collections.unmodifiableList(bidBrokers);
    }

    /**
     * Throws IndexOutOfBoundsException when the index is outside 0 to getBidBrokersCount() minus
     * 1.
     */
    public Brokers getBidBrokers(int index) {
        return bidBrokers.get(index);
    }

    public int getBidBrokersCount() {
        return bidBrokers.size();
    }

    public List<Brokers> getAskBrokersList() {
        return Collections.unmodifiableList(askBrokers);
    }

    public Brokers getAskBrokers(int index) {
        return askBrokers.get(index);
    }

    public int getAskBrokersCount() {
        return askBrokers.size();
    }

    public String getType() {
        return type;
    }

    public List<Integer> getCompactBrokerIdsList() {
        return Collections.unmodifiableList(compactBrokerIds);
    }

    public int getCompactBrokerIdsCount() {
        return compactBrokerIds.size();
    }

    public int getCompactBrokerIds(int index) {
        return compactBrokerIds.get(index);
    }

    public List<String> getBrokerIdsList() {
        return Collections.unmodifiableList(brokerIds);
    }

    public int getBrokerIdsCount() {
        return brokerIds.size();
    }

    public String getBrokerIds(int index) {
        return brokerIds.get(index);
    }

    public List<String> getBrokerNamesList() {
        return Collections.unmodifiableList(brokerNames);
    }

    public int getBrokerNamesCount() {
        return brokerNames.size();
    }

    public String getBrokerNames(int index) {
        return brokerNames.get(index);
    }

    /** One price level of the queue: its number, its price and indices into the id/name lists. */
    public static final class Brokers {
        private int level;
        private double price;
        private final List<Integer> indices = new ArrayList<>();

        /**
         * An IOException raised here propagates to the outer parseFrom, which wraps it as
         * InvalidProtocolBufferException.
         */
        static Brokers parseFrom(ByteString data) throws IOException {
            Brokers result = new Brokers();
            CodedInputStream input = data.newCodedInput();
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (WireFormat.getTagFieldNumber(tag)) {
                    case 1:
                        result.level = input.readInt32();
                        break;
                    case 2:
                        result.price = input.readDouble();
                        break;
                    case 3:
                        // Indices may arrive packed or one per tag. Matching them against
                        // brokerIds and brokerNames is left to the caller.
                        readInts(input, tag, result.indices);
                        break;
                    default:
                        if (!input.skipField(tag)) return result;
                }
            }
            return result;
        }

        public int getLevel() {
            return level;
        }

        public double getPrice() {
            return price;
        }

        public List<Integer> getIndicesList() {
            return Collections.unmodifiableList(indices);
        }

        public int getIndicesCount() {
            return indices.size();
        }

        public int getIndices(int index) {
            return indices.get(index);
        }
    }
}
