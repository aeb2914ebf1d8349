/*
 * Encodes a protobuf message by hand with CodedOutputStream and checks that
 * HkQuoteBroker.parseFrom maps each field number to the broker-queue accessors. A nested level
 * message is encoded first, with its indices written packed, and is embedded as bytes. The outer
 * message then repeats fields 6 and 8, and the test resolves one of the level's indices into the
 * names list.
 */
package com.quaroza.kernel

import com.google.protobuf.ByteString
import com.google.protobuf.CodedOutputStream
import com.quaroza.push.pb.HkQuoteBroker
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The HK broker queue push is read by hand from its protobuf fields: levels, prices, packed
 * compact ids and names.
 */
class PushMessageParsingTest {

    /**
     * Runs the given writes against a stream over an in-memory buffer. The flush is required
     * because CodedOutputStream buffers internally, and the returned bytes would otherwise be
     * incomplete.
     */
    private fun message(write: CodedOutputStream.() -> Unit): ByteArray {
        val bytes = ByteArrayOutputStream()
        val out = CodedOutputStream.newInstance(bytes)
        out.write()
        out.flush()
        return bytes.toByteArray()
    }

    @Test
    fun readsBrokerQueue() {
        val level = message {
            writeInt32(1, 1)
            writeDouble(2, 12.34)
            // packed indices 0 and 1
            writeTag(3, com.google.protobuf.WireFormat.WIRETYPE_LENGTH_DELIMITED)
            // Packed length 2 is the byte count of the two one-byte varints that follow.
            writeUInt32NoTag(2)
            writeInt32NoTag(0)
            writeInt32NoTag(1)
        }
        val bytes = message {
            writeString(1, "00700")
            writeInt64(2, 1700000000000L)
            // Field 4 carries the level as length-delimited bytes and becomes the one ask entry;
            // no other level is written, so the bid count is 0.
            writeBytes(4, ByteString.copyFrom(level))
            writeString(5, "ask")
            writeInt32(6, 3)
            writeInt32(6, 2)
            writeString(8, "Broker A")
            writeString(8, "Broker B")
        }

        val broker = HkQuoteBroker.parseFrom(bytes)

        assertEquals("00700", broker.symbol)
        assertEquals(1700000000000L, broker.timestamp)
        assertEquals(0, broker.bidBrokersCount)
        assertEquals(1, broker.askBrokersCount)
        val ask = broker.getAskBrokers(0)
        assertEquals(1, ask.level)
        assertEquals(12.34, ask.price, 1e-9)
        assertEquals(listOf(0, 1), ask.indicesList)
        assertEquals(listOf(3, 2), broker.compactBrokerIdsList)
        // getIndices(1) is 1, so the name is the second value written to field 8.
        assertEquals("Broker B", broker.getBrokerNames(ask.getIndices(1)))
    }
}
