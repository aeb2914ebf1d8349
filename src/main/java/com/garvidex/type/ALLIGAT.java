/*
 * Runs a fixed Alligator formula through CalcRuntime and reads no provider parameters, so its MA
 * periods 5, 8, 13 and REF offsets 3, 5, 8 never change.
 */
package com.garvidex.type;

import entrties.Entry;
import entrties.ResultEntry;

import java.util.List;
import java.util.Map;

import runtime.CalcRuntime;

/**
 * 鳄鱼线Alligator
 */
public class ALLIGAT implements Calculator.Calculable {
    static String CODE = "NN:=(high+low)/2;\n" +
            "UPPER:REF(MA(NN,5),3),COLOR40FF40;\n" +
            "MID:REF(MA(NN,8),5),COLOR0000C0;\n" +
            "LOWER:REF(MA(NN,13),8),COLORFF4040;";

    public List<ResultEntry> calculate(Map<String, Entry> param) {
        return CalcRuntime.run(CODE, param);
    }
}
