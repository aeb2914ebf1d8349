package com.garvidex.interfaces;

/**
 * Calculator narrows high, low, close, open and volume to float.
 */
public interface ICandleEntry {
	int getXIndex();
	double getHigh();
	double getLow();
    double getClose();
    double getOpen();
    double getVolume();
    long getTime();
}
