package com.garvidex.type;

import entrties.Entry;
import entrties.ResultEntry;

import java.util.List;
import java.util.Map;

import runtime.CalcRuntime;

/**
 * 能量潮
 */
public class OBV implements Calculator.Calculable {
    /**
     * Running total of volume, added on up bars and taken off on down bars; no parameters.
     */
    static String CODE = "VA:=IF(CLOSE>REF(CLOSE,1),VOL,-VOL);\n" +
            "OBV:SUM(IF(CLOSE==REF(CLOSE,1),0,VA),0);\n";

    @Override
    public List<ResultEntry> calculate(Map<String, Entry> param) {
        return CalcRuntime.run(CODE, param);
    }
}
