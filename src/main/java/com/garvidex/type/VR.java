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
 * 成交量变异率
 */
public class VR implements Calculator.Calculable {
    /**
     * Volume of up bars against volume of down bars over N bars, flat bars counted half to each side. Order is [0]=N, [1]=M.
     */
    static String CODE = "TH:=SUM(IF(CLOSE>REF(CLOSE,1),VOL,0),N);\n" +
            "TL:=SUM(IF(CLOSE<REF(CLOSE,1),VOL,0),N);\n" +
            "TQ:=SUM(IF(CLOSE==REF(CLOSE,1),VOL,0),N);\n" +
            "VR:100*(TH*2+TQ)/(TL*2+TQ);\n" +
            "MAVR:MA(VR,M);\n";

    @Override
    public List<ResultEntry> calculate(Map<String, Entry> param) {
        int[] indexParams = GarviDexProvider.getInstance().getIndexParam(IndexType.VR);
        param.put("N", new ParamEntry(indexParams[0]));
        param.put("M", new ParamEntry(indexParams[1]));
        return CalcRuntime.run(CODE, param);
    }
}
