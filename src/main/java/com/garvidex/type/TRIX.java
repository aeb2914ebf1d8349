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
 * 三重指数平滑平均线
 */
public class TRIX implements Calculator.Calculable {
    /**
     * Percent change of a triple N-bar EMA of CLOSE, and its M-bar average. Order is [0]=N, [1]=M.
     */
    static String CODE = "MTR:=EMA(EMA(EMA(CLOSE,N),N),N);\n" +
            "TRIX:(MTR-REF(MTR,1))/REF(MTR,1)*100;\n" +
            "MATRIX:MA(TRIX,M);\n";

    @Override
    public List<ResultEntry> calculate(Map<String, Entry> param) {
        int[] indexParams = GarviDexProvider.getInstance().getIndexParam(IndexType.TRIX);
        param.put("N", new ParamEntry(indexParams[0]));
        param.put("M", new ParamEntry(indexParams[1]));
        return CalcRuntime.run(CODE, param);
    }
}
