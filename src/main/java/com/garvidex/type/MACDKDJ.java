/*
 * Computes MACD and KDJ lines in one script, reusing the parameter sets of both indicators:
 * calculate copies them into the caller's map and runs CalcRuntime once.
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
 * MACD与KDJ组合指标
 *
 */
public class MACDKDJ implements Calculator.Calculable {
    /**
     * Unlike the plain MACD script, DIF is scaled by 100 and MACD is the undoubled DIF-DEA, so DIF
     * 1.5 and DEA 1.0 give 0.5.
     */
    static String CODE = "DIF:(EMA(CLOSE,N1)-EMA(CLOSE,N2))*100;\n" +
            "DEA:EMA(DIF,N3);\n" +
            "MACD:(DIF-DEA),COLORSTICK;" +
            "RSV:=(CLOSE-LLV(LOW,N))/(HHV(HIGH,N)-LLV(LOW,N))*100;\n" +
            "K:SMA(RSV,M1,1);\n" +
            "D:SMA(K,M2,1);\n" +
            "J:3*K-2*D;";

    @Override
    public List<ResultEntry> calculate(Map<String, Entry> hashMap) {
        int[] macdParam = GarviDexProvider.getInstance().getIndexParam(IndexType.MACD);
        hashMap.put("N1", new ParamEntry(macdParam[0]));
        hashMap.put("N2", new ParamEntry(macdParam[1]));
        hashMap.put("N3", new ParamEntry(macdParam[2]));

        // Only the first three KDJ parameters are read here, since the script uses N, M1 and M2
        // but not M3 to M5.
        int[] kdjParam = GarviDexProvider.getInstance().getIndexParam(IndexType.KDJ);
        hashMap.put("N", new ParamEntry(kdjParam[0]));
        hashMap.put("M1", new ParamEntry(kdjParam[1]));
        hashMap.put("M2", new ParamEntry(kdjParam[2]));
        return CalcRuntime.run(CODE, hashMap);
    }
}
