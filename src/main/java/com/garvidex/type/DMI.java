/*
 * Computes the directional movement indicator: calculate puts two provider parameters into the
 * caller's map as N and M, then runs the script below through CalcRuntime and returns its results.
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
 * 趋向指标
 *
 */
public class DMI implements Calculator.Calculable {
    /**
     * PDI and MDI are the N-bar sums of qualifying up and down moves per 100 of summed true range;
     * with PDI 25 and MDI 15 the ADX input is 10/40*100 = 25.
     */
    static String DMI = "TR := SUM(MAX(MAX(HIGH-LOW,ABS(HIGH-REF(CLOSE,1))),ABS(LOW-REF(CLOSE,1))),N);\n" +
            "HD := HIGH-REF(HIGH,1);\n" +
            "LD := REF(LOW,1)-LOW;\n" +
            "DMP:= SUM(IF(HD>0 AND HD>LD,HD,0),N);\n" +
            "DMM:= SUM(IF(LD>0 AND LD>HD,LD,0),N);\n" +
            "PDI:DMP*100/TR;\n" +
            "MDI:DMM*100/TR;\n" +
            "ADX:MA(ABS(MDI-PDI)/(MDI+PDI)*100,M);\n" +
            "ADXR:(ADX+REF(ADX,M))/2;";

    @Override
    public List<ResultEntry> calculate(Map<String, Entry> hashMap) {
        int[] dmimParam = GarviDexProvider.getInstance().getIndexParam(IndexType.DMI);
        hashMap.put("N", new ParamEntry(dmimParam[0]));
        hashMap.put("M", new ParamEntry(dmimParam[1]));
        return CalcRuntime.run(DMI, hashMap);
    }
}
