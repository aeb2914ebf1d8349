/*
 * Computes five moving averages of the bar mean by binding the configured periods into the
 * parameter map and then running CODE through CalcRuntime.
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
 * 变异平均线
 */
public class VMA implements Calculator.Calculable {
    /**
     * Five moving averages of the bar mean (HIGH+OPEN+LOW+CLOSE)/4, one per period. Order is [0]=M1, [1]=M2, [2]=M3, [3]=M4, [4]=M5.
     */
    static String CODE = "VV:=(HIGH+OPEN+LOW+CLOSE)/4;\n" +
            "VMA1:MA(VV,M1);\n" +
            "VMA2:MA(VV,M2);\n" +
            "VMA3:MA(VV,M3);\n" +
            "VMA4:MA(VV,M4);\n" +
            "VMA5:MA(VV,M5);\n";

    @Override
    public List<ResultEntry> calculate(Map<String, Entry> param) {
        // At least five periods are needed, or indexing throws; {5, 10, 20, 30, 60} would give
        // M1=5 through M5=60.
        int[] indexParams = GarviDexProvider.getInstance().getIndexParam(IndexType.VMA);
        // These puts change the caller's map, and their keys must match M1 to M5 in CODE, which
        // reads parameters by name.
        param.put("M1", new ParamEntry(indexParams[0]));
        param.put("M2", new ParamEntry(indexParams[1]));
        param.put("M3", new ParamEntry(indexParams[2]));
        param.put("M4", new ParamEntry(indexParams[3]));
        param.put("M5", new ParamEntry(indexParams[4]));
        return CalcRuntime.run(CODE, param);
    }
}
