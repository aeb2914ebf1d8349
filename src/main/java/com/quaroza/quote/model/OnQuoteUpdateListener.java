package com.quaroza.quote.model;

import com.quaroza.kernel.data.quote.StockMarket;

/**
 * The before hook receives both snapshots with oldMarket first; the after hook receives only the
 * resulting snapshot.
 */
public interface OnQuoteUpdateListener {

    /**
     * 行情更新之前调用
     * @param newMarket 新行情快照
     * @param oldMarket 旧行情快照
     * @param isCurrent 是否为当前的quote
     */
    void onQuoteUpdateBefore(StockMarket oldMarket, StockMarket newMarket, boolean isCurrent);

    /**
     * 行情更新成功之后调用
     * @param market 行情快照
     * @param isHit 是否命中快照
     * @param isCurrent 是否为当前的quote
     */
    void onQuoteUpdateAfter(StockMarket market, boolean isHit, boolean isCurrent);

    /**
     * 刷新短期行情
     */
    void updateCurrentGroup();
}
