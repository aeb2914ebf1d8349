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
 * 威廉多空力度线
 */
public class WAD implements Calculator.Calculable {
    /**
     * Running total of accumulation on up bars and distribution on down bars, and its M-bar average. Order is [0]=M.
     */
    static String CODE = "MIDA:=CLOSE-MIN(REF(CLOSE,1),LOW);\n" +
            "MIDB:=IF(CLOSE<REF(CLOSE,1),CLOSE-MAX(REF(CLOSE,1),HIGH),0);\n" +
            "WAD:SUM(IF(CLOSE>REF(CLOSE,1),MIDA,MIDB),0);\n" +
            "MAWAD:MA(WAD,M);\n";

    @Override
    public List<ResultEntry> calculate(Map<String, Entry> param) {
        int[] indexParams = GarviDexProvider.getInstance().getIndexParam(IndexType.WAD);
        param.put("M", new ParamEntry(indexParams[0]));
        return CalcRuntime.run(CODE, param);
    }
}
