/*
 * Computes CR from the prior bar's (high+low+close)/3 midpoint over N bars, plus three moving
 * averages of CR shifted back by M/2.5+1 bars; N, M1, M2 and M3 are the first four CR provider
 * parameters, in that order.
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

public class CR implements Calculator.Calculable {
    static String CODE = "" +
            "MID:=(HIGH+LOW+CLOSE)/3;\n" +
            "CR:SUM(MAX(0,HIGH-REF(MID,1)),N)/SUM(MAX(0,REF(MID,1)-LOW),N)*100;\n" +
            "MA1:REF(MA(CR,M1),M1/2.5+1);\n" +
            "MA2:REF(MA(CR,M2),M2/2.5+1);\n" +
            "MA3:REF(MA(CR,M3),M3/2.5+1);";

    public List<ResultEntry> calculate(Map<String, Entry> param) {
        int[] indexParam = GarviDexProvider.getInstance().getIndexParam(IndexType.CR);
        param.put("N", new ParamEntry(indexParam[0]));
        param.put("M1", new ParamEntry(indexParam[1]));
        param.put("M2", new ParamEntry(indexParam[2]));
        param.put("M3", new ParamEntry(indexParam[3]));
        return CalcRuntime.run(CODE, param);
    }
}
