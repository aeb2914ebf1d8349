package com.quaroza.common;

import base.stock.data.Region;

import com.quaroza.kernel.data.quote.BaseQuoteTime;

/**
 * Market-hours checks per region, read from the flags that {@link BaseQuoteTime#update(long)}
 * sets from the server time.
 */
public class QuoteTime extends BaseQuoteTime {

    /**
     * Regular session of the region's market. A null region is never open; futures trade on
     * their own hours and count as open here.
     */
    public static boolean isDuringMarket(Region region) {
        if (region == null || region == Region.NULL) {
            return false;
        }
        switch (region) {
            case US:
                return duringUsMarket;
            case HK:
            case HKNTL:
                return duringHkMarket;
            case CN:
            case SH:
            case SZ:
                return duringCnMarket;
            case SI:
                return duringSiMarket;
            case AU:
                return duringAuMarket;
            case NZ:
                return isDuringNzMarket();
            case CC:
                return duringDigiccyMarket;
            case FUT:
                return true;
            default:
                return isDuringMarketWithOutLevel(region);
        }
    }

    /**
     * As {@link #isDuringMarket(Region)}, with the US pre- and post-market and overnight sessions.
     */
    public static boolean isDuringExtendedMarket(Region region) {
        if (region == Region.US) {
            return duringUsExtendedMarket || duringOverNightMarket;
        }
        return isDuringMarket(region);
    }
}
