/*
 * Computes five moving averages of the high price, one per period M1 to M5, by loading those
 * periods from the provider into the caller's map and running the script through CalcRuntime.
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
 * 高价均线
 *
 */
public class HMA implements Calculator.Calculable {
    static String CODE = "HMA1:MA(HIGH,M1);\n" +
            "HMA2:MA(HIGH,M2);\n" +
            "HMA3:MA(HIGH,M3);\n" +
            "HMA4:MA(HIGH,M4);\n" +
            "HMA5:MA(HIGH,M5);";

    @Override
    public List<ResultEntry> calculate(Map<String, Entry> hashMap) {
        // The parameter array must hold at least five entries, otherwise indexing throws
        // ArrayIndexOutOfBoundsException before the script runs; existing M1 to M5 entries in the
        // map are replaced.
        int[] hmaParam = GarviDexProvider.getInstance().getIndexParam(IndexType.HMA);
        hashMap.put("M1", new ParamEntry(hmaParam[0]));
        hashMap.put("M2", new ParamEntry(hmaParam[1]));
        hashMap.put("M3", new ParamEntry(hmaParam[2]));
        hashMap.put("M4", new ParamEntry(hmaParam[3]));
        hashMap.put("M5", new ParamEntry(hmaParam[4]));
        return CalcRuntime.run(CODE, hashMap);
    }
}
