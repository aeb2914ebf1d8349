/*
 * Computes UDL by binding five configured periods into the parameter map and running the formula
 * text through CalcRuntime.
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
 * 引力线
 */
public class UDL implements Calculator.Calculable {
    /**
     * Mean of four moving averages of CLOSE, and its M-bar average. Order is [0]=N1, [1]=N2, [2]=N3, [3]=N4, [4]=M.
     */
    static String CODE = "UDL:(MA(CLOSE,N1)+MA(CLOSE,N2)+MA(CLOSE,N3)+MA(CLOSE,N4))/4;\n" +
            "MAUDL:MA(UDL,M);\n";

    @Override
    public List<ResultEntry> calculate(Map<String, Entry> param) {
        // At least five values are needed, or indexing throws; {3, 5, 10, 20, 6} would bind N1=3,
        // N2=5, N3=10, N4=20 and M=6.
        int[] indexParams = GarviDexProvider.getInstance().getIndexParam(IndexType.UDL);
        // The caller's map is changed in place, and each key must match the name that CODE uses.
        param.put("N1", new ParamEntry(indexParams[0]));
        param.put("N2", new ParamEntry(indexParams[1]));
        param.put("N3", new ParamEntry(indexParams[2]));
        param.put("N4", new ParamEntry(indexParams[3]));
        param.put("M", new ParamEntry(indexParams[4]));
        return CalcRuntime.run(CODE, param);
    }
}
