/*
 * Computes the ease-of-movement indicator by putting two provider parameters into the caller's map
 * as N and M and running the script through CalcRuntime.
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
 * 简易波动指标
 *
 */
public class EMV implements Calculator.Calculable {
    /**
     * TEMP scales the percent change of HIGH+LOW by the volume ratio and the bar range, and is
     * forced to 0 on bars where HIGH equals LOW.
     */
    static String CODE = "VOLUME:=MA(VOL,N)/VOL; \n" +
            "MID:=100*(HIGH+LOW-REF(HIGH+LOW,1))/(HIGH+LOW); \n" +
            "TEMP:= MID*VOLUME*(HIGH-LOW); \n" +
            "IF (HIGH == LOW) \n" +
            "\tTEMP:=0;\n" +
            "EMV:MA(TEMP/MA(HIGH-LOW,N),N); \n" +
            "MAEMV:MA(EMV,M);";

    @Override
    public List<ResultEntry> calculate(Map<String, Entry> hashMap) {
        int[] emvParam = GarviDexProvider.getInstance().getIndexParam(IndexType.EMV);
        hashMap.put("N", new ParamEntry(emvParam[0]));
        hashMap.put("M", new ParamEntry(emvParam[1]));
        return CalcRuntime.run(CODE, hashMap);
    }
}
