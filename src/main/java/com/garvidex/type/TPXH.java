/*
 * Computes the breakout signal from the close's position in the N-bar high-low range, loading N
 * from the provider and running the script through CalcRuntime.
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
 * 突破信号
 *
 */
public class TPXH implements Calculator.Calculable {
    /**
     * The 21 and 5 smoothing periods are fixed in the script; a close at 80% of the range
     * contributes 0.3 after subtracting 0.5.
     */
    static String CODE = "VAR1:=HHV(HIGH,N);\n" +
            "VAR2:=LLV(LOW,N);\n" +
            "阻力线:EMA((CLOSE-VAR2)/(VAR1-VAR2),21)-0.5;\n" +
            "操作线:EMA((CLOSE-VAR2)/(VAR1-VAR2),5)-0.5;"
            + "红绿棒:(操作线-阻力线),COLORSTICK;";

    @Override
    public List<ResultEntry> calculate(Map<String, Entry> hashMap) {
        int[] tpxhParam = GarviDexProvider.getInstance().getIndexParam(IndexType.TPXH);
        hashMap.put("N", new ParamEntry(tpxhParam[0]));
        return CalcRuntime.run(CODE, hashMap);
    }
}
