/*
 * Computes the MIKE support and resistance bands, loading period N from the provider into the
 * caller's map and running the script through CalcRuntime.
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
 * 麦克指标
 *
 */
public class MIKE implements Calculator.Calculable {
    /**
     * HLC is the previous bar's N-bar average typical price and HV, LV are smoothed N-bar
     * extremes; STOR starts from 2*HV-LV, so HV 20 and LV 10 give 30 before its EMA.
     */
    static String CODE = "HLC:=REF(MA((HIGH+LOW+CLOSE)/3,N),1);\n" +
            "HV:=EMA(HHV(HIGH,N),3);\n" +
            "LV:=EMA(LLV(LOW,N),3);\n" +
            "STOR:EMA(2*HV-LV,3);\n" +
            "MIDR:EMA(HLC+HV-LV,3);\n" +
            "WEKR:EMA(HLC*2-LV,3);\n" +
            "WEKS:EMA(HLC*2-HV,3);\n" +
            "MIDS:EMA(HLC-HV+LV,3);\n" +
            "STOS:EMA(2*LV-HV,3);";

    @Override
    public List<ResultEntry> calculate(Map<String, Entry> hashMap) {
        int[] mikeParam = GarviDexProvider.getInstance().getIndexParam(IndexType.MIKE);
        hashMap.put("N", new ParamEntry(mikeParam[0]));
        return CalcRuntime.run(CODE, hashMap);
    }
}
