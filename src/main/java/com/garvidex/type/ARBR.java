/*
 * Computes AR and BR over a window M1, taken from the first ARBR provider parameter and put into
 * the candle map before CalcRuntime runs the formula.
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

public class ARBR implements Calculator.Calculable {
    static String CODE = "" +
            "AR:SUM(HIGH-OPEN,M1)/SUM(OPEN-LOW,M1)*100;\n" +
            "BR:SUM(MAX(0,HIGH-REF(CLOSE,1)),M1)/SUM(MAX(0,REF(CLOSE,1)-LOW),M1)*100;";

    public List<ResultEntry> calculate(Map<String, Entry> param) {
        int[] indexParams = GarviDexProvider.getInstance().getIndexParam(IndexType.ARBR);
        // An empty parameter array throws ArrayIndexOutOfBoundsException here; Calculator catches
        // it and resets ARBR's parameters.
        param.put("M1", new ParamEntry(indexParams[0]));
        return CalcRuntime.run(CODE, param);
    }
}
