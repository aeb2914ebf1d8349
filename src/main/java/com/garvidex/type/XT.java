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
 * 箱体
 */
public class XT implements Calculator.Calculable {
    /**
     * The box of the last N bars: its highest high and lowest low. Order is [0]=N.
     */
    static String CODE = "UPPER:HHV(HIGH,N);\n" +
            "LOWER:LLV(LOW,N);\n";

    @Override
    public List<ResultEntry> calculate(Map<String, Entry> param) {
        int[] indexParams = GarviDexProvider.getInstance().getIndexParam(IndexType.XT);
        param.put("N", new ParamEntry(indexParams[0]));
        return CalcRuntime.run(CODE, param);
    }
}
