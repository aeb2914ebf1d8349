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
 * 威廉指标
 */
public class WR implements Calculator.Calculable {
    /**
     * Where CLOSE sits below the highest high of N and N1 bars, from 0 (at the high) to 100. Order is [0]=N, [1]=N1.
     */
    static String CODE = "WR1:100*(HHV(HIGH,N)-CLOSE)/(HHV(HIGH,N)-LLV(LOW,N));\n" +
            "WR2:100*(HHV(HIGH,N1)-CLOSE)/(HHV(HIGH,N1)-LLV(LOW,N1));\n";

    @Override
    public List<ResultEntry> calculate(Map<String, Entry> param) {
        int[] indexParams = GarviDexProvider.getInstance().getIndexParam(IndexType.WR);
        param.put("N", new ParamEntry(indexParams[0]));
        param.put("N1", new ParamEntry(indexParams[1]));
        return CalcRuntime.run(CODE, param);
    }
}
