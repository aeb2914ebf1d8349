/*
 * Computes the slow stochastic by loading N, M and M1 to M3 from the provider into the caller's
 * map and running the script through CalcRuntime.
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
 * 慢速随机波动KDJ
 *
 */
public class SKDJ implements Calculator.Calculable {
    /**
     * RSV is already EMA-smoothed over M before K smooths it again, and D is a simple M-bar
     * average of K; a, b and c emit M1 to M3 as constants.
     */
    static String CODE = "LOWV:=LLV(LOW,N);\n" +
            "HIGHV:=HHV(HIGH,N);\n" +
            "RSV:=EMA((CLOSE-LOWV)/(HIGHV-LOWV)*100,M);\n" +
            "K:EMA(RSV,M);\n" +
            "D:MA(K,M);\n" +
            "a:M1;\n" +
            "b:M2;\n" +
            "c:M3;";

    @Override
    public List<ResultEntry> calculate(Map<String, Entry> hashMap) {
        int[] skdjParam = GarviDexProvider.getInstance().getIndexParam(IndexType.SKDJ);
        hashMap.put("N", new ParamEntry(skdjParam[0]));
        hashMap.put("M", new ParamEntry(skdjParam[1]));
        hashMap.put("M1", new ParamEntry(skdjParam[2]));
        hashMap.put("M2", new ParamEntry(skdjParam[3]));
        hashMap.put("M3", new ParamEntry(skdjParam[4]));
        return CalcRuntime.run(CODE, hashMap);
    }
}
