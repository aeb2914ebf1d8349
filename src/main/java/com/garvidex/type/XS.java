/*
 * Runs the Xue Si channel formula: reads its one configured period from the provider, stores it
 * under N in the caller's map, and returns the result list that CalcRuntime.run produces from the
 * formula text and that map.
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
 * 薛斯通道
 */
public class XS implements Calculator.Calculable {
    /**
     * A short channel around the volume-weighted price and a long channel around the 9-bar EMA. Order is [0]=N.
     */
    static String CODE = "VAR2:=CLOSE*VOL;\n" +
            "VAR3:=EMA((EMA(VAR2,3)/EMA(VOL,3)+EMA(VAR2,6)/EMA(VOL,6)+EMA(VAR2,12)/EMA(VOL,12)+EMA(VAR2,24)/EMA(VOL,24))/4,N);\n" +
            "SUP:1.06*VAR3;\n" +
            "SDN:VAR3*0.94;\n" +
            "VAR4:=EMA(CLOSE,9);\n" +
            "LUP:EMA(VAR4*1.14,5);\n" +
            "LDN:EMA(VAR4*0.86,5);\n";

    @Override
    public List<ResultEntry> calculate(Map<String, Entry> param) {
        int[] indexParams = GarviDexProvider.getInstance().getIndexParam(IndexType.XS);
        // The caller's map is changed in place, so N is still in it after the call, and any
        // earlier N is replaced.
        param.put("N", new ParamEntry(indexParams[0]));
        return CalcRuntime.run(CODE, param);
    }
}
