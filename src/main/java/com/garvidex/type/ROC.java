/*
 * Computes rate of change and its average, loading N and M from the provider into the caller's map
 * before running the script through CalcRuntime.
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
 * 变动率
 *
 */
public class ROC implements Calculator.Calculable {
    /**
     * ROC divides by the close N bars back, so 110 against 100 gives 10.
     */
    static String CODE = "ROC:100*(CLOSE-REF(CLOSE,N))/REF(CLOSE,N);\n" +
            "MAROC:MA(ROC,M);\n";

    @Override
    public List<ResultEntry> calculate(Map<String, Entry> hashMap) {
        int[] rocParam = GarviDexProvider.getInstance().getIndexParam(IndexType.ROC);
        hashMap.put("N", new ParamEntry(rocParam[0]));
        hashMap.put("M", new ParamEntry(rocParam[1]));
        return CalcRuntime.run(CODE, hashMap);
    }
}
