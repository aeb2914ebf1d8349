/*
 * Computes six waterfall lines, each from its own base period M1 to M6 loaded from the provider
 * into the caller's map, then runs the script through CalcRuntime.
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
 * 瀑布线
 *
 */
public class PBX implements Calculator.Calculable {
    /**
     * Each line averages an EMA of its period with simple averages of twice and four times that
     * period, so M1 of 4 mixes EMA(4), MA(8) and MA(16).
     */
    static String CODE = "CV:=CLOSE;\n" +
            "PBX1:(EMA(CLOSE,M1)+MA(CLOSE,M1*2)+MA(CLOSE,M1*4))/3;\n" +
            "PBX2:(EMA(CLOSE,M2)+MA(CLOSE,M2*2)+MA(CLOSE,M2*4))/3;\n" +
            "PBX3:(EMA(CLOSE,M3)+MA(CLOSE,M3*2)+MA(CLOSE,M3*4))/3;\n" +
            "PBX4:(EMA(CLOSE,M4)+MA(CLOSE,M4*2)+MA(CLOSE,M4*4))/3;\n" +
            "PBX5:(EMA(CLOSE,M5)+MA(CLOSE,M5*2)+MA(CLOSE,M5*4))/3;\n" +
            "PBX6:(EMA(CLOSE,M6)+MA(CLOSE,M6*2)+MA(CLOSE,M6*4))/3;";

    @Override
    public List<ResultEntry> calculate(Map<String, Entry> hashMap) {
        // The array must hold at least six entries, one per line.
        int[] pbxParam = GarviDexProvider.getInstance().getIndexParam(IndexType.PBX);
        hashMap.put("M1", new ParamEntry(pbxParam[0]));
        hashMap.put("M2", new ParamEntry(pbxParam[1]));
        hashMap.put("M3", new ParamEntry(pbxParam[2]));
        hashMap.put("M4", new ParamEntry(pbxParam[3]));
        hashMap.put("M5", new ParamEntry(pbxParam[4]));
        hashMap.put("M6", new ParamEntry(pbxParam[5]));
        return CalcRuntime.run(CODE, hashMap);
    }
}
