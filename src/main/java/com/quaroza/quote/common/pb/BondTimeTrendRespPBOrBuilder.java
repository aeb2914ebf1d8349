package com.quaroza.quote.common.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read-only view shared by the message and its Builder, so callers can accept either. Unset
 * strings read as empty and unset numbers as zero, so those getters cannot tell "unset" from a
 * real empty or zero value. getDetail returns the default instance when nothing is set, so use
 * hasDetail to detect absence.
 */
public interface BondTimeTrendRespPBOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * <pre>
     * 标识
     * </pre>
     * <p>
     * <code>string symbol = 1;</code>
     *
     * @return The symbol.
     */
    String getSymbol();

    /**
     * <pre>
     * 标识
     * </pre>
     * <p>
     * <code>string symbol = 1;</code>
     *
     * @return The bytes for symbol.
     */
    ByteString
    getSymbolBytes();

    /**
     * <pre>
     * 周期
     * </pre>
     * <p>
     * <code>string period = 2;</code>
     *
     * @return The period.
     */
    String getPeriod();

    /**
     * <pre>
     * 周期
     * </pre>
     * <p>
     * <code>string period = 2;</code>
     *
     * @return The bytes for period.
     */
    ByteString
    getPeriodBytes();

    /**
     * <pre>
     * 昨收
     * </pre>
     * <p>
     * <code>double preClose = 3;</code>
     *
     * @return The preClose.
     */
    double getPreClose();

    /**
     * <pre>
     * 最大刻度
     * </pre>
     * <p>
     * <code>int32 maxScale = 4;</code>
     *
     * @return The maxScale.
     */
    int getMaxScale();

    /**
     * <pre>
     * 债券详情
     * </pre>
     * <p>
     * <code>.BondDetailPB detail = 5;</code>
     */
    boolean hasDetail();

    /**
     * <pre>
     * 债券详情
     * </pre>
     * <p>
     * <code>.BondDetailPB detail = 5;</code>
     *
     * @return The detail.
     */
    BondDetailPB getDetail();

    /**
     * <pre>
     * 分时价格列表
     * </pre>
     * <p>
     * <code>repeated .BondMutiTimeLinePB items = 6;</code>
     */
    List<BondMutiTimeLinePB> getItemsList();

    /**
     * <pre>
     * 分时价格列表
     * </pre>
     * <p>
     * <code>repeated .BondMutiTimeLinePB items = 6;</code>
     */
    int getItemsCount();

    /**
     * <pre>
     * 分时价格列表
     * </pre>
     * <p>
     * <code>repeated .BondMutiTimeLinePB items = 6;</code>
     */
    BondMutiTimeLinePB getItems(int index);

}
