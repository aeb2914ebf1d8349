/*
 * Computes three RSI lines with periods N1 to N3, loading six provider parameters into the
 * caller's map and running the script through CalcRuntime.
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
 * 相对强弱指标
 *
 */
public class RSI implements Calculator.Calculable {
    /**
     * Each line is smoothed gain over smoothed absolute change times 100, so 0.6 against 1.0 gives
     * 60; a, b and c emit N4 to N6 as constant lines.
     */
    static String CODE = "LC:=REF(CLOSE,1);\n" +
            "RSI$1:SMA(MAX(CLOSE-LC,0),N1,1)/SMA(ABS(CLOSE-LC),N1,1)*100;\n" +
            "RSI$2:SMA(MAX(CLOSE-LC,0),N2,1)/SMA(ABS(CLOSE-LC),N2,1)*100;\n" +
            "RSI$3:SMA(MAX(CLOSE-LC,0),N3,1)/SMA(ABS(CLOSE-LC),N3,1)*100;\n" +
            "a:N4;\n" +
            "b:N5;\n" +
            "c:N6;";

    @Override
    public List<ResultEntry> calculate(Map<String, Entry> hashMap) {
        int[] rsiParam = GarviDexProvider.getInstance().getIndexParam(IndexType.RSI);
        hashMap.put("N1", new ParamEntry(rsiParam[0]));
        hashMap.put("N2", new ParamEntry(rsiParam[1]));
        hashMap.put("N3", new ParamEntry(rsiParam[2]));
        hashMap.put("N4", new ParamEntry(rsiParam[3]));
        hashMap.put("N5", new ParamEntry(rsiParam[4]));
        hashMap.put("N6", new ParamEntry(rsiParam[5]));
        return CalcRuntime.run(CODE, hashMap);
    }
}
