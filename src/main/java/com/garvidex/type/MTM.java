/*
 * Computes momentum and its average, loading M1 and M2 from the provider into the caller's map
 * before running the script through CalcRuntime.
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
 * 动量指标
 *
 */
public class MTM implements Calculator.Calculable {
    /**
     * MTM is the close minus the close M1 bars back, e.g. 105 against 100 gives 5; MAMTM averages
     * it over M2.
     */
    static String CODE = "MTM:CLOSE-REF(CLOSE,M1);\n" +
            "MAMTM:MA(MTM,M2);\n";

    @Override
    public List<ResultEntry> calculate(Map<String, Entry> hashMap) {
        int[] mtmParam = GarviDexProvider.getInstance().getIndexParam(IndexType.MTM);
        hashMap.put("M1", new ParamEntry(mtmParam[0]));
        hashMap.put("M2", new ParamEntry(mtmParam[1]));
        return CalcRuntime.run(CODE, hashMap);
    }
}
