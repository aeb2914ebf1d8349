package com.quaroza.quote.common.pb;

import java.util.List;

/**
 * Read-only view shared by BondKLineRespPB and its Builder, so callers can accept either.
 * getDetail returns the default BondDetailPB when unset, so only hasDetail tells absence; unset
 * strings read as "".
 */
public interface BondKLineRespPBOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>string symbol = 1;</code>
     */
    String getSymbol();

    /**
     * <code>string symbol = 1;</code>
     */
    com.google.protobuf.ByteString
    getSymbolBytes();

    /**
     * <code>string period = 2;</code>
     */
    String getPeriod();

    /**
     * <code>string period = 2;</code>
     */
    com.google.protobuf.ByteString
    getPeriodBytes();

    /**
     * <code>double preClose = 3;</code>
     */
    double getPreClose();

    /**
     * <code>int32 maxScale = 4;</code>
     */
    int getMaxScale();

    /**
     * <code>.BondDetailPB detail = 5;</code>
     */
    boolean hasDetail();

    /**
     * <code>.BondDetailPB detail = 5;</code>
     */
    BondDetailPB getDetail();

    /**
     * <code>repeated .BondKlinePB items = 6;</code>
     */
    List<BondKlinePB>
    getItemsList();

    /**
     * <code>repeated .BondKlinePB items = 6;</code>
     */
    BondKlinePB getItems(int index);

    /**
     * <code>repeated .BondKlinePB items = 6;</code>
     */
    int getItemsCount();
}
