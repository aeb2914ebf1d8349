/*
 * Computes the 济安线 indicator: calculate loads period N from the provider into the caller's map and
 * runs the script through CalcRuntime.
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
 * 济安线指标
 *
 */
public class JAX implements Calculator.Calculable {
    /**
     * AA, the absolute relative gap between weighted price and the N-bar close average, is the DMA
     * weight; J and X draw only on bars where TMP is at or below 济安线, otherwise DRAWNULL.
     */
    static String CODE = "AA:=ABS((2*CLOSE+HIGH+LOW)/4-MA(CLOSE,N))/MA(CLOSE,N);\n" +
            "济安线:DMA((2*CLOSE+LOW+HIGH)/4,AA),LINETHICK3,COLORMAGENTA;\n" +
            "CC:=(CLOSE/济安线);\n" +
            "MA1:=MA(CC*(2*CLOSE+HIGH+LOW)/4,3);\n" +
            "MAAA:=((MA1-济安线)/济安线)/3;\n" +
            "TMP:=MA1-MAAA*MA1;\n" +
            "J:IF(TMP<=济安线,济安线,DRAWNULL),LINETHICK3,COLORCYAN;\n" +
            "A:TMP,LINETHICK2,COLORYELLOW;\n" +
            "X:IF(TMP<=济安线,TMP,DRAWNULL),LINETHICK2,COLORGREEN;";

    @Override
    public List<ResultEntry> calculate(Map<String, Entry> hashMap) {
        int[] jaxParam = GarviDexProvider.getInstance().getIndexParam(IndexType.JAX);
        hashMap.put("N", new ParamEntry(jaxParam[0]));
        return CalcRuntime.run(CODE, hashMap);
    }
}
