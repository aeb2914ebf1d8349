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
 * 动态买卖气指标
 */
public class ADTM implements Calculator.Calculable {
    /**
     * Buying strength against selling strength from the open over N bars, from -1 to 1, and its M-bar average. Order is [0]=N, [1]=M.
     */
    static String CODE = "DTM:=IF(OPEN<=REF(OPEN,1),0,MAX((HIGH-OPEN),(OPEN-REF(OPEN,1))));\n" +
            "DBM:=IF(OPEN>=REF(OPEN,1),0,MAX((OPEN-LOW),(OPEN-REF(OPEN,1))));\n" +
            "STM:=SUM(DTM,N);\n" +
            "SBM:=SUM(DBM,N);\n" +
            "ADTM:IF(STM>SBM,(STM-SBM)/STM,IF(STM==SBM,0,(STM-SBM)/SBM));\n" +
            "MAADTM:MA(ADTM,M);\n";

    @Override
    public List<ResultEntry> calculate(Map<String, Entry> param) {
        int[] indexParams = GarviDexProvider.getInstance().getIndexParam(IndexType.ADTM);
        param.put("N", new ParamEntry(indexParams[0]));
        param.put("M", new ParamEntry(indexParams[1]));
        return CalcRuntime.run(CODE, param);
    }
}
