/*
 * Computes five moving averages of the low price, one per period M1 to M5, loading those periods
 * from the provider into the caller's map before running the script through CalcRuntime.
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
 * 低价均线
 *
 */
public class LMA implements Calculator.Calculable {
    static String CODE = "LMA1:MA(LOW,M1);\n" +
            "LMA2:MA(LOW,M2);\n" +
            "LMA3:MA(LOW,M3);\n" +
            "LMA4:MA(LOW,M4);\n" +
            "LMA5:MA(LOW,M5);";

    @Override
    public List<ResultEntry> calculate(Map<String, Entry> hashMap) {
        // Needs at least five parameter entries; any existing M1 to M5 entries in the map are
        // replaced.
        int[] lmaParam = GarviDexProvider.getInstance().getIndexParam(IndexType.LMA);
        hashMap.put("M1", new ParamEntry(lmaParam[0]));
        hashMap.put("M2", new ParamEntry(lmaParam[1]));
        hashMap.put("M3", new ParamEntry(lmaParam[2]));
        hashMap.put("M4", new ParamEntry(lmaParam[3]));
        hashMap.put("M5", new ParamEntry(lmaParam[4]));
        return CalcRuntime.run(CODE, hashMap);
    }
}
