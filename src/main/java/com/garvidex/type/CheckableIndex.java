/*
 * Base for indicators whose formula is assembled from a per-line template. updateCode repeats
 * getBaseCode once for each checked position, replacing NUM with the 1-based position. calculate
 * binds every provider parameter as N1, N2 and so on before running the assembled code. code stays
 * empty until updateCode runs with a non-empty status.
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

abstract public class CheckableIndex implements Calculator.Calculable {
    String code = "";

    abstract String getBaseCode();

    abstract IndexType getIndexType();

    public List<ResultEntry> calculate(Map<String, Entry> param) {
        int[] indexParams = GarviDexProvider.getInstance().getIndexParam(getIndexType());
        int i = 0;
        for (int indexParam : indexParams) {
            param.put("N" + (++i), new ParamEntry(indexParam));
        }
        return CalcRuntime.run(code, param);
    }

    // 生成这种形式的计算公式 : MA1:MA(CLOSE,N1);MA2:MA(CLOSE,N2);MA3:MA(CLOSE,N3);
    public void updateCode() {
        int[] status = GarviDexProvider.getInstance().getCheckStatus(getIndexType());
        if (status == null || status.length == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < status.length; i++) {
            if (status[i] == 1) {
                String baseCode = getBaseCode().replace("NUM", String.valueOf(i + 1));
                sb.append(baseCode);
            }
        }
        this.code = sb.toString();
    }
}
