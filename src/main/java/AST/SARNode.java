/*
 * Computes a stop-and-reverse trailing series from the high and low series. Three constant
 * parameters drive it: a lookback count, an acceleration step and an acceleration cap. Each bar
 * tracks whether the trend is long, the acceleration factor, the window high and the window low. A
 * bar's SAR value depends on the previous bar's values, so bars are processed strictly in order
 * starting at the first valid high. The SAR array is then copied into the result.
 */
package AST;

import entrties.Entry;

import java.util.Map;

import parser.TokenType;

public class SARNode extends ExprNode {
    ExprNode t1;
    ExprNode t2;
    ExprNode t3;

    public SARNode(ExprNode t1, ExprNode t2, ExprNode t3) {
        this.t1 = t1;
        this.t2 = t2;
        this.t3 = t3;
    }

    @Override
    public Entry visit(Map<String, Entry> st) {
        Entry e = buildEntry(st);
        // All three arguments must evaluate to constants, because each value is cast to Float.
        SAR((Float) t1.visit(st).$(), (Float) t2.visit(st).$(), (Float) t3.visit(st).$(), (float[]) e.$(), st);
        return e;
    }

    private void SAR(Float s1, float s2, float s3, float[] result, Map<String, Entry> st) {

        float[] high = (float[]) getValByType(TokenType.HIGH, st).$();
        float[] low = (float[]) getValByType(TokenType.LOW, st).$();
        // Processing starts at the first non-NaN high, and slots before it stay 0.
        this.start = locateBadPointIndex(high);
        int n = result.length;

        float[] af = new float[low.length];

        float[] sar = new float[low.length];
        float[] lowest = new float[low.length];
        float[] ep = new float[low.length];
        int[] islong = new int[low.length];

        for (int t = this.start; t < n; t++) {
            // 1. init
            if (t + 1 < s1) {
                islong[t] = 1;
                continue;
            }

            // 2. 第一次初始化
            if (t + 1 == s1) {
                // 对第s1天的af、ep、sar进行初始化
                af[t] = s2;
                islong[t] = 1;

                // 初始化赋值
                ep[t] = -Float.MAX_VALUE;
                lowest[t] = Float.MAX_VALUE;
                // 计算最近s1天的最高价、最低价
                for (int time = (int) (t - s1 + 1); time <= t; time++) {
                    ep[t] = Math.max(high[time], ep[t]);
                    lowest[t] = Math.min(low[time], lowest[t]);
                }
                // 确定初始的sar的值
                if (low[t] > lowest[t]) {
                    sar[t] = lowest[t];
                } else {
                    islong[t] = 0;
                    sar[t] = ep[t];
                }
            }
            // 已经初始化完成
            else if (t + 1 > s1) {
                ep[t] = -Float.MAX_VALUE;
                lowest[t] = Float.MAX_VALUE;
                // ep is the highest high and lowest is the lowest low over the s1 bars ending at
                // t, recomputed on every bar.
                for (int time = (int) (t - s1 + 1); time <= t; time++) {
                    ep[t] = Math.max(high[time], ep[t]);
                    lowest[t] = Math.min(low[time], lowest[t]);
                }

                // A long trend flips when the low breaks the previous bar's projected SAR.
                // Example: with sar 10, af 0.02 and ep 20, the threshold is 10.2.
                if (islong[t - 1] == 1) {
                    if (low[t] < sar[t - 1] + af[t - 1] * (ep[t - 1] - sar[t - 1]))
                        islong[t] = 0;
                    else
                        islong[t] = 1;
                } else {
                    if (high[t] > sar[t - 1] + af[t - 1] * (lowest[t - 1] - sar[t - 1]))
                        islong[t] = 1;
                    else
                        islong[t] = 0;
                }


                // af[t]
                if (islong[t - 1] != islong[t]) {
                    af[t] = s2;
                } else if (islong[t] == 1) {
                    // 多头
                    if (ep[t] > ep[t - 1])
                        af[t] = af[t - 1] + s2;
                    else
                        af[t] = af[t - 1];
                } else {
                    // 空头
                    if (lowest[t] < lowest[t - 1])
                        af[t] = af[t - 1] + s2;
                    else
                        af[t] = af[t - 1];
                }

                if (af[t] > s3)
                    af[t] = s3;


                // sar[t]
                // update sar
                if (islong[t - 1] == islong[t]) {
                    // 多头
                    if (islong[t] == 1) {
                        sar[t] = sar[t - 1] + af[t - 1] * (ep[t] - sar[t - 1]);
                    } else {
                        sar[t] = sar[t - 1] + af[t - 1] * (lowest[t] - sar[t - 1]);
                    }
                } else {
                    // 多空翻转：转多取区间最低价，转空取区间最高价
                    if (islong[t] == 1) {
                        sar[t] = lowest[t];
                    } else {
                        sar[t] = ep[t];
                    }
                }


            }

        }

        // finit result: copy sar
        for (int t = this.start; t < n; t++) {
            result[t] = sar[t];
        }

    }
}
