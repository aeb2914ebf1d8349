/*
 * Computes a weighted average of the midpoint (3*close+low+open+high)/6 over past bars, then its
 * M-bar moving average; M is the first DKX provider parameter.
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

public class DKX implements Calculator.Calculable {
    /**
     * The weights run from 20 down to 1 and sum to 210, which is the divisor, so equal midpoints
     * give a DKX equal to that midpoint.
     */
    static String CODE = "MID:=(3*CLOSE+LOW+OPEN+HIGH)/6;\n" +
            "DKX:(20*MID+19*REF(MID,1)+18*REF(MID,2)+17*REF(MID,3)+\n" +
            "16*REF(MID,4)+15*REF(MID,5)+14*REF(MID,6)+\n" +
            "13*REF(MID,7)+12*REF(MID,8)+11*REF(MID,9)+\n" +
            "10*REF(MID,10)+9*REF(MID,11)+8*REF(MID,12)+\n" +
            "7*REF(MID,13)+6*REF(MID,14)+5*REF(MID,15)+\n" +
            "4*REF(MID,16)+3*REF(MID,17)+2*REF(MID,18)+REF(MID,20))/210;\n" +
            "MADKX:MA(DKX,M);\n";

    public List<ResultEntry> calculate(Map<String, Entry> param) {
        int[] indexParams = GarviDexProvider.getInstance().getIndexParam(IndexType.DKX);
        param.put("M", new ParamEntry(indexParams[0]));
        return CalcRuntime.run(CODE, param);
    }
}
