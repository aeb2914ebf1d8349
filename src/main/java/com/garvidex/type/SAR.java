/*
 * Computes the parabolic stop-and-reverse line, loading its three provider parameters into the
 * caller's map and running a one-line script.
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
 * 抛物线转向
 *
 */
public class SAR implements Calculator.Calculable {
    static String CODE = "SAR1:SAR(N1,N2,N3),CIRCLEDOT;";

    @Override
    public List<ResultEntry> calculate(Map<String, Entry> hashMap) {
        int[] sarParam = GarviDexProvider.getInstance().getIndexParam(IndexType.SAR);
        hashMap.put("N1", new ParamEntry(sarParam[0]));
        // Step and limit are stored in hundredths and divided by the float 100f, so 2 becomes
        // 0.02; integer division would truncate it to 0.
        hashMap.put("N2", new ParamEntry(sarParam[1] / 100f));
        hashMap.put("N3", new ParamEntry(sarParam[2] / 100f));
        return CalcRuntime.run(CODE, hashMap);
    }
}
