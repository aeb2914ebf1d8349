/*
 * Builds a BBI line from fixed 3, 6, 12 and 24 period averages, then places bands M standard
 * deviations of that line, taken over N bars, above and below it.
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

public class BBIBOLL implements Calculator.Calculable {

    static String CODE = "CV:=CLOSE;\n" +
            "BBIBOLL:(MA(CV,3)+MA(CV,6)+MA(CV,12)+MA(CV,24))/4;\n" +
            "UPR:BBIBOLL+M*STD(BBIBOLL,N);\n" +
            "DWN:BBIBOLL-M*STD(BBIBOLL,N);";

    public List<ResultEntry> calculate(Map<String, Entry> param) {
        int[] indexParams = GarviDexProvider.getInstance().getIndexParam(IndexType.BBIBOLL);
        // Order matters: the provider array holds N first and the multiplier M second.
        param.put("N", new ParamEntry(indexParams[0]));
        param.put("M", new ParamEntry(indexParams[1]));
        return CalcRuntime.run(CODE, param);
    }
}
