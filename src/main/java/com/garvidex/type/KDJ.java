/*
 * Computes the KDJ stochastic: calculate loads six provider parameters into the caller's map as N
 * and M1 to M5 and runs the script through CalcRuntime.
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
 * @description: KDJ线指标
 *
 */
public class KDJ implements Calculator.Calculable {
    /**
     * RSV places the close within the N-bar low-high range, e.g. close 12, low 10, high 15 gives
     * 40; with K 50 and D 40, J is 70; a, b and c emit M3 to M5 as constant lines.
     */
    static String CODE = "RSV:=(CLOSE-LLV(LOW,N))/(HHV(HIGH,N)-LLV(LOW,N))*100;\n" +
            "K:SMA(RSV,M1,1);\n" +
            "D:SMA(K,M2,1);\n" +
            "J:3*K-2*D;\n" +
            "a:M3;\n" +
            "b:M4;\n" +
            "c:M5;";

    @Override
    public List<ResultEntry> calculate(Map<String, Entry> hashMap) {
        int[] kdjParam = GarviDexProvider.getInstance().getIndexParam(IndexType.KDJ);
        hashMap.put("N", new ParamEntry(kdjParam[0]));
        hashMap.put("M1", new ParamEntry(kdjParam[1]));
        hashMap.put("M2", new ParamEntry(kdjParam[2]));
        hashMap.put("M3", new ParamEntry(kdjParam[3]));
        hashMap.put("M4", new ParamEntry(kdjParam[4]));
        hashMap.put("M5", new ParamEntry(kdjParam[5]));
        return CalcRuntime.run(CODE, hashMap);
    }
}
