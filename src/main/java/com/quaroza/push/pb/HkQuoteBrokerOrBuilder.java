/*
 * Read accessors shared by a protobuf-lite broker quote message and its builder: symbol, timestamp
 * and type, repeated bid and ask Brokers entries, integer compact broker ids, and string broker
 * ids and names. Each string has a ByteString twin holding its UTF-8 bytes, and each repeated
 * field has list, count and indexed getters.
 */
package com.quaroza.push.pb;

public interface HkQuoteBrokerOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  java.lang.String getSymbol();

  com.google.protobuf.ByteString getSymbolBytes();

  long getTimestamp();

  java.util.List<HkQuoteBroker.Brokers>
  getBidBrokersList();

  HkQuoteBroker.Brokers getBidBrokers(int index);

  int getBidBrokersCount();

  java.util.List<HkQuoteBroker.Brokers>
  getAskBrokersList();

  HkQuoteBroker.Brokers getAskBrokers(int index);

  int getAskBrokersCount();

  java.lang.String getType();

  com.google.protobuf.ByteString getTypeBytes();

  java.util.List<Integer> getCompactBrokerIdsList();

  int getCompactBrokerIdsCount();

  int getCompactBrokerIds(int index);

  java.util.List<java.lang.String>
  getBrokerIdsList();

  int getBrokerIdsCount();

  java.lang.String getBrokerIds(int index);

  com.google.protobuf.ByteString
  getBrokerIdsBytes(int index);

  java.util.List<java.lang.String>
  getBrokerNamesList();

  int getBrokerNamesCount();

  java.lang.String getBrokerNames(int index);

  com.google.protobuf.ByteString
  getBrokerNamesBytes(int index);
}
