/*
 * Computes three percentage deviations of close from its moving average, one for each of the
 * periods N1, N2 and N3 taken from the first three BIAS provider parameters.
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

public class BIAS implements Calculator.Calculable {
    /**
     * Example: a close of 110 against an average of 100 gives (110-100)/100*100 = 10.
     */
    static String CODE = "BIAS1 :(CLOSE-MA(CLOSE,N1))/MA(CLOSE,N1)*100;\n" +
            "BIAS2 :(CLOSE-MA(CLOSE,N2))/MA(CLOSE,N2)*100;\n" +
            "BIAS3 :(CLOSE-MA(CLOSE,N3))/MA(CLOSE,N3)*100;\n";

    public List<ResultEntry> calculate(Map<String, Entry> param) {
        int[] indexParams = GarviDexProvider.getInstance().getIndexParam(IndexType.BIAS);
        param.put("N1", new ParamEntry(indexParams[0]));
        param.put("N2", new ParamEntry(indexParams[1]));
        param.put("N3", new ParamEntry(indexParams[2]));
        return CalcRuntime.run(CODE, param);
    }
}
