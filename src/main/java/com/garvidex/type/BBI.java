/*
 * Averages four close-price moving averages whose periods M1 to M4 are the first four BBI provider
 * parameters, in array order.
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

public class BBI implements Calculator.Calculable {
    static String CODE = "BBI:(MA(CLOSE,M1)+MA(CLOSE,M2)+MA(CLOSE,M3)+MA(CLOSE,M4))/4;";

    public List<ResultEntry> calculate(Map<String, Entry> param) {
        int[] indexParams = GarviDexProvider.getInstance().getIndexParam(IndexType.BBI);
        param.put("M1", new ParamEntry(indexParams[0]));
        param.put("M2", new ParamEntry(indexParams[1]));
        param.put("M3", new ParamEntry(indexParams[2]));
        // Fewer than four parameters throw ArrayIndexOutOfBoundsException; a three-entry array,
        // for example, fails here, and Calculator then resets BBI's parameters.
        param.put("M4", new ParamEntry(indexParams[3]));
        return CalcRuntime.run(CODE, param);
    }
}
