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
 * 威廉变异离散量
 */
public class WVAD implements Calculator.Calculable {
    /**
     * Sum over N bars of volume weighted by where CLOSE ends against OPEN within the bar range. Order is [0]=N.
     */
    static String CODE = "WVAD:SUM((CLOSE-OPEN)/(HIGH-LOW)*VOL,N)/10000;\n";

    @Override
    public List<ResultEntry> calculate(Map<String, Entry> param) {
        int[] indexParams = GarviDexProvider.getInstance().getIndexParam(IndexType.WVAD);
        param.put("N", new ParamEntry(indexParams[0]));
        return CalcRuntime.run(CODE, param);
    }
}
