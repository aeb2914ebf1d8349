/*
 * Answers display questions for a contract: whether grey trading is on, which depth, tick,
 * distribution, trade-detail and OTC panels to show, and what text to use for the five-level tab.
 * Implementations decide each flag; callers only query them.
 */
package com.quaroza.common;

import base.stock.data.contract.Contract;

public interface MarketLevel {

    boolean isGreyTrading();

    boolean showOptionTick(Contract contract);

    boolean showOptionLv2(Contract contract);

    boolean showNZDepth(Contract contract);

    boolean showAUDepth(Contract contract);

    boolean showSIDepth(Contract contract);

    boolean showFive(Contract contract);

    boolean showFiveMiddleText(Contract contract);

    boolean showTen(Contract contract);

    boolean showFutureLv2Ten(Contract contract);

    boolean showDistribution(Contract contract);

    boolean showTradeDetail(Contract contract);

    boolean showOTCLv1(Contract contract);

    boolean showOTCLv2(Contract contract);

    boolean showUsLv2Forty(Contract contract);

    boolean showDigiccyLv2Forty(Contract contract);

    String customFiveTabText(Contract contract);
}
