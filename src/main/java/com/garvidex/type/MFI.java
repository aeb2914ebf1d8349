/*
 * Computes the money flow index by loading N, N1 and N2 from the provider into the caller's map
 * and running the script through CalcRuntime.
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
 * 资金流向指标
 *
 */
public class MFI implements Calculator.Calculable {
    /**
     * V1 is rising typical-price money flow over falling flow across N bars; V1 of 3 gives MFI
     * 100-100/4 = 75, and a, b emit N1, N2 as constants.
     */
    static String CODE = "TYP := (HIGH + LOW + CLOSE)/3;\n" +
            "V1:=SUM(IF(TYP>REF(TYP,1),TYP*VOL,0),N)/SUM(IF(TYP<REF(TYP,1),TYP*VOL,0),N);\n" +
            "MFI:100-(100/(1+V1));\n" +
            "a:N1;\n" +
            "b:N2;";

    @Override
    public List<ResultEntry> calculate(Map<String, Entry> hashMap) {
        int[] mfiParam = GarviDexProvider.getInstance().getIndexParam(IndexType.MFI);
        hashMap.put("N", new ParamEntry(mfiParam[0]));
        hashMap.put("N1", new ParamEntry(mfiParam[1]));
        hashMap.put("N2", new ParamEntry(mfiParam[2]));
        return CalcRuntime.run(CODE, hashMap);
    }
}
