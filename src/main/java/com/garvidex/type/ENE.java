/*
 * Computes an envelope around the N-bar close average: calculate loads N, M1 and M2 from the
 * provider into the caller's map and runs the script.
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
 * 轨道线
 *
 */
public class ENE implements Calculator.Calculable {
    /**
     * UPPER widens the average by M1 percent, LOWER narrows it by M2 percent, and ENE is the
     * midpoint of the two.
     */
    static String CODE = "CV:=CLOSE;\n" +
            "UPPER:(1+M1/100)*MA(CLOSE,N);\n" +
            "LOWER:(1-M2/100)*MA(CLOSE,N);\n" +
            "ENE:(UPPER+LOWER)/2;";

    @Override
    public List<ResultEntry> calculate(Map<String, Entry> hashMap) {
        int[] eneParam = GarviDexProvider.getInstance().getIndexParam(IndexType.ENE);
        hashMap.put("N", new ParamEntry(eneParam[0]));
        hashMap.put("M1", new ParamEntry(eneParam[1]));
        hashMap.put("M2", new ParamEntry(eneParam[2]));
        return CalcRuntime.run(CODE, hashMap);
    }
}
