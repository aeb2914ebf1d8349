/*
 * Computes the bar-to-bar percent change and its EMA, loading the smoothing period M from the
 * provider into the caller's map.
 */
package com.garvidex.type;

import com.garvidex.GarviDexProvider;
import com.garvidex.IndexType;

import entrties.Entry;
import entrties.ParamEntry;
import entrties.ResultEntry;

import java.util.List;
import java.util.Map;

import runtime.CalcRuntime;

/**
 * 涨幅把握
 *
 */
public class PCNT implements Calculator.Calculable {
    /**
     * The change is divided by the current close, not the previous one: 110 after 100 gives about
     * 9.09.
     */
    static String CODE = "PCNT:(CLOSE-REF(CLOSE,1))/CLOSE*100;\n" +
            "MAPCNT:EMA(PCNT,M);\n";

    @Override
    public List<ResultEntry> calculate(Map<String, Entry> hashMap) {
        int[] pcntParam = GarviDexProvider.getInstance().getIndexParam(IndexType.PCNT);
        hashMap.put("M", new ParamEntry(pcntParam[0]));
        return CalcRuntime.run(CODE, hashMap);
    }
}
