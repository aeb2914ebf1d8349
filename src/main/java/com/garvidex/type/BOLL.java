/*
 * Computes Bollinger bands: MID is the N-bar close average, and UPPER and LOWER sit P standard
 * deviations of close away from it; N and P are the first two BOLL provider parameters.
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

public class BOLL implements Calculator.Calculable {
    static String CODE = "MID:MA(CLOSE,N);\n" +
            "UPPER:MID + P*STD(CLOSE,N);\n" +
            "LOWER:MID - P*STD(CLOSE,N);";

    public List<ResultEntry> calculate(Map<String, Entry> param) {
        int[] indexParams = GarviDexProvider.getInstance().getIndexParam(IndexType.BOLL);
        param.put("N", new ParamEntry(indexParams[0]));
        // P comes from an int array, so the multiplier is a whole number, such as 2.
        param.put("P", new ParamEntry(indexParams[1]));
        return CalcRuntime.run(CODE, param);
    }
}
