/*
 * Computes volume RSI for three periods by binding them into the parameter map and running CODE
 * through CalcRuntime.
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
 * 量相对强弱
 */
public class VRSI implements Calculator.Calculable {
    /**
     * RSI computed on volume instead of price, for three periods. Order is [0]=N1, [1]=N2, [2]=N3.
     */
    static String CODE = "LV:=REF(VOL,1);\n" +
            "VRSI1:SMA(MAX(VOL-LV,0),N1,1)/SMA(ABS(VOL-LV),N1,1)*100;\n" +
            "VRSI2:SMA(MAX(VOL-LV,0),N2,1)/SMA(ABS(VOL-LV),N2,1)*100;\n" +
            "VRSI3:SMA(MAX(VOL-LV,0),N3,1)/SMA(ABS(VOL-LV),N3,1)*100;\n";

    @Override
    public List<ResultEntry> calculate(Map<String, Entry> param) {
        // The first three configured values become N1, N2 and N3; fewer than three throw, and any
        // extra values are ignored.
        int[] indexParams = GarviDexProvider.getInstance().getIndexParam(IndexType.VRSI);
        param.put("N1", new ParamEntry(indexParams[0]));
        param.put("N2", new ParamEntry(indexParams[1]));
        param.put("N3", new ParamEntry(indexParams[2]));
        // The map passed in also holds N1 to N3 when CalcRuntime runs, and it keeps them
        // afterwards.
        return CalcRuntime.run(CODE, param);
    }
}
