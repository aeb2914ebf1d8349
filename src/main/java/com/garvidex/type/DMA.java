/*
 * Computes DDD as the difference between the M1-bar and M2-bar close averages, and AMA as DDD's
 * M1-bar average; M1 and M2 are the first two DMA provider parameters.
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

public class DMA implements Calculator.Calculable {
    static String CODE = "DDD:MA(CLOSE,M1) - MA(CLOSE,M2);\n" +
            "AMA:MA(DDD,M1);";

    public List<ResultEntry> calculate(Map<String, Entry> param) {
        int[] indexParams = GarviDexProvider.getInstance().getIndexParam(IndexType.DMA);
        // M1 sets both the first average and the AMA smoothing window.
        param.put("M1", new ParamEntry(indexParams[0]));
        param.put("M2", new ParamEntry(indexParams[1]));
        return CalcRuntime.run(CODE, param);
    }
}
