/*
 * Computes CCI from the typical price (high+low+close)/3, its N-bar average and its N-bar mean
 * deviation scaled by 0.015; N is the first CCI provider parameter.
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

public class CCI implements Calculator.Calculable {

    static String CODE = "TYP := (HIGH + LOW + CLOSE)/3;\n" +
            "CCI:(TYP-MA(TYP,N))/(0.015*AVEDEV(TYP,N));";

    public List<ResultEntry> calculate(Map<String, Entry> param) {
        int[] indexParams = GarviDexProvider.getInstance().getIndexParam(IndexType.CCI);
        param.put("N", new ParamEntry(indexParams[0]));
        return CalcRuntime.run(CODE, param);
    }
}
