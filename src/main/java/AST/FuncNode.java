/*
 * Evaluates one named function of a formula over every bar and returns a series entry. The result
 * array comes from buildEntry(st) and is filled in place. The first argument is the input. The
 * second is a second operand (MAX, MIN, AND, OR), a period (MA, STD, AVEDEV, HHV, LLV, EMA, SMA)
 * or a per-bar weight (DMA). SMA also reads a third argument as its weight.
 */
package AST;

import entrties.Entry;

import java.util.Map;

/**
 * The formula functions without a node of their own: MA, EMA, SMA, DMA, HHV, LLV, STD, AVEDEV,
 * ABS, MAX, MIN, AND, OR. Leading bars that cannot be computed are NaN.
 */
public class FuncNode extends ExprNode {
    private final String func;
    private final ExprNode[] args;

    public FuncNode(String func, ExprNode... args) {
        this.func = func;
        this.args = args;
    }

    @Override
    public Entry visit(Map<String, Entry> st) {
        Entry e = buildEntry(st);
        // r is written in place and e is what every branch returns.
        float[] r = (float[]) e.$();
        Entry a = args[0].visit(st);
        switch (func) {
            case "ABS":
                for (int i = 0; i < r.length; i++) r[i] = Math.abs(getValueByIndex(a, i));
                return e;
            case "MAX":
            case "MIN":
            case "AND":
            case "OR":
                // Bar-by-bar pairs. For AND/OR any nonzero value, NaN included, counts as true,
                // and the result is 1 or 0.
                Entry b = args[1].visit(st);
                for (int i = 0; i < r.length; i++) {
                    float x = getValueByIndex(a, i), y = getValueByIndex(b, i);
                    switch (func) {
                        case "MAX": r[i] = Math.max(x, y); break;
                        case "MIN": r[i] = Math.min(x, y); break;
                        case "AND": r[i] = (x != 0 && y != 0) ? 1 : 0; break;
                        default: r[i] = (x != 0 || y != 0) ? 1 : 0; break;
                    }
                }
                return e;
            default:
                break;
        }
        // A constant input is spread over all bars, so the loops below can index x the same way
        // for either kind.
        float[] x = series(a, r.length);
        int start = locateBadPointIndex(x);
        Entry second = args[1].visit(st);
        // Bars before start get BAD_POINT; when start reaches past the last bar, nothing more can
        // be computed.
        for (int i = 0; i < Math.min(start, r.length); i++) r[i] = BAD_POINT;
        if (start >= r.length) return e;
        // The period is read once, not per bar, and the cast truncates: 5.9 gives 5.
        int n = (int) getValueByIndex(second, second.isConstant() ? 0 : locateBadPointIndex(second));
        switch (func) {
            case "MA":
                window(x, r, start, n, 0);
                break;
            case "STD":
                window(x, r, start, n, 1);
                break;
            case "AVEDEV":
                window(x, r, start, n, 2);
                break;
            case "HHV":
            case "LLV":
                for (int i = start; i < r.length; i++) {
                    // A period of zero or less widens the window back to start. With n = 3 at bar
                    // start + 1, from = max(start, start - 1) = start.
                    int from = n <= 0 ? start : Math.max(start, i - n + 1);
                    float m = x[from];
                    for (int k = from + 1; k <= i; k++) {
                        m = func.equals("HHV") ? Math.max(m, x[k]) : Math.min(m, x[k]);
                    }
                    r[i] = m;
                }
                break;
            case "EMA":
                r[start] = x[start];
                // With n = 3, each step weighs the new value and the previous result 2:2. So x =
                // 10 after 6 gives (20 + 12) / 4 = 8.
                for (int i = start + 1; i < r.length; i++) r[i] = (2 * x[i] + (n - 1) * r[i - 1]) / (n + 1);
                break;
            case "SMA":
                float m = getValueByIndex(args[2].visit(st), start);
                r[start] = x[start];
                // With n = 5 and m = 1, each bar gives (x + 4 * previous) / 5.
                for (int i = start + 1; i < r.length; i++) r[i] = (m * x[i] + (n - m) * r[i - 1]) / n;
                break;
            case "DMA":
                r[start] = x[start];
                for (int i = start + 1; i < r.length; i++) {
                    float w = getValueByIndex(second, i);
                    // A NaN weight carries the previous result forward.
                    r[i] = Float.isNaN(w) ? r[i - 1] : w * x[i] + (1 - w) * r[i - 1];
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown function in formula: " + func);
        }
        return e;
    }

    private static float[] series(Entry e, int n) {
        if (!e.isConstant()) return (float[]) e.$();
        float[] arr = new float[n];
        java.util.Arrays.fill(arr, getValueByIndex(e, 0));
        return arr;
    }

    /**
     * Moving windows of n bars ending at each bar: 0 = mean, 1 = sample standard deviation,
     * 2 = mean absolute deviation. Bars before the first full window are NaN.
     */
    private static void window(float[] x, float[] r, int start, int n, int kind) {
        for (int i = start; i < r.length; i++) {
            // A window that would reach before start, or a period of zero or less, stays
            // BAD_POINT.
            if (n <= 0 || i - n + 1 < start) {
                r[i] = BAD_POINT;
                continue;
            }
            double sum = 0;
            for (int k = i - n + 1; k <= i; k++) sum += x[k];
            double mean = sum / n;
            if (kind == 0) {
                r[i] = (float) mean;
                continue;
            }
            double dev = 0;
            for (int k = i - n + 1; k <= i; k++) {
                double d = x[k] - mean;
                dev += kind == 1 ? d * d : Math.abs(d);
            }
            // With one bar there is no spread, so STD is 0 rather than a division by zero.
            r[i] = kind == 1 ? (n > 1 ? (float) Math.sqrt(dev / (n - 1)) : 0f) : (float) (dev / n);
        }
    }
}
