/*
 * Computes the true range and its N-period moving average; N is read from the first ATR provider
 * parameter and added to the candle map as a ParamEntry.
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

public class ATR implements Calculator.Calculable {
    static String CODE = "PRECLOSE:=REF(CLOSE,1);\n" +
            "TR:MAX(MAX(HIGH-LOW,HIGH-PRECLOSE),PRECLOSE-LOW);\n" +
            "ATR:MA(TR,N);";

    public List<ResultEntry> calculate(Map<String, Entry> param) {
        int[] indexParams = GarviDexProvider.getInstance().getIndexParam(IndexType.ATR);
        // Only indexParams[0] is read, and any extra entries are ignored.
        param.put("N", new ParamEntry(indexParams[0]));
        return CalcRuntime.run(CODE, param);
    }
}
