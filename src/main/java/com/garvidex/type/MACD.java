/*
 * Computes MACD: calculate loads N1, N2 and N3 from the provider into the caller's map and runs
 * the script through CalcRuntime.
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
 * 平滑异同移动平均线
 *
 */
public class MACD implements Calculator.Calculable {
    /**
     * DIF is the gap between EMAs of periods N1 and N2, DEA smooths it over N3, and MACD doubles
     * their difference, so DIF 1.5 and DEA 1.0 give 1.0.
     */
    static String CODE = "DIF:(EMA(CLOSE,N1)-EMA(CLOSE,N2));\n" +
            "DEA:EMA(DIF,N3);\n" +
            "MACD:(DIF-DEA)*2,COLORSTICK;";

    @Override
    public List<ResultEntry> calculate(Map<String, Entry> hashMap) {
        int[] macdParam = GarviDexProvider.getInstance().getIndexParam(IndexType.MACD);
        hashMap.put("N1", new ParamEntry(macdParam[0]));
        hashMap.put("N2", new ParamEntry(macdParam[1]));
        hashMap.put("N3", new ParamEntry(macdParam[2]));
        return CalcRuntime.run(CODE, hashMap);
    }
}
