package com.quaroza.quote.model;

import base.stock.data.contract.Contract;
import base.stock.tools.ResourceUtil;

import com.quaroza.common.MarketLevel;
import com.quaroza.service.quote.R;

/**
 * The market level of a grey-market stock (an HK new listing traded before its listing day). The
 * grey market sends five levels of ask and bid, named after the grey market, and its own trade
 * ticks and distribution; none of the other markets' depth views apply.
 */
public class GreyTradingMarketLevelImpl implements MarketLevel {

    @Override
    public boolean isGreyTrading() {
        return true;
    }

    @Override
    public boolean showOptionTick(Contract contract) {
        return false;
    }

    @Override
    public boolean showOptionLv2(Contract contract) {
        return false;
    }

    @Override
    public boolean showNZDepth(Contract contract) {
        return false;
    }

    @Override
    public boolean showAUDepth(Contract contract) {
        return false;
    }

    @Override
    public boolean showSIDepth(Contract contract) {
        return false;
    }

    @Override
    public boolean showFive(Contract contract) {
        return true;
    }

    @Override
    public boolean showFiveMiddleText(Contract contract) {
        return true;
    }

    @Override
    public boolean showTen(Contract contract) {
        return false;
    }

    @Override
    public boolean showFutureLv2Ten(Contract contract) {
        return false;
    }

    @Override
    public boolean showDistribution(Contract contract) {
        return true;
    }

    @Override
    public boolean showTradeDetail(Contract contract) {
        return true;
    }

    @Override
    public boolean showOTCLv1(Contract contract) {
        return false;
    }

    @Override
    public boolean showOTCLv2(Contract contract) {
        return false;
    }

    @Override
    public boolean showUsLv2Forty(Contract contract) {
        return false;
    }

    @Override
    public boolean showDigiccyLv2Forty(Contract contract) {
        return false;
    }

    @Override
    public String customFiveTabText(Contract contract) {
        return ResourceUtil.getString(R.string.common_grey_mkt);
    }
}
