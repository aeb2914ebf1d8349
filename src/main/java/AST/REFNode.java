/*
 * Shifts a series right by a number of positions. Each value moves later in the result, and the
 * vacated leading slots are filled with NaN.
 */
package AST;

import entrties.Entry;

import java.util.Map;

public class REFNode extends ExprNode {
    ExprNode lhs;
    ExprNode num;

    public REFNode(ExprNode lhs, ExprNode num) {
        this.lhs = lhs;
        this.num = num;
    }

    @Override
    public Entry visit(Map<String, Entry> st) {
        Entry e = lhs.visit(st);
        float[] arr = (float[]) e.$();
        Entry e2 = buildEntry(st);
        float[] result = (float[]) e2.$();

        Entry e3 = num.visit(st);


        // When the shift is itself a series, the offset is read at the first valid index of the
        // shifted series.
        start = locateBadPointIndex(arr);
        if (e3.isConstant()) {
            start = ((Number) e3.$()).intValue();
        } else {
            float v = ((float[]) e3.$())[start];
            start = (int) v;
        }


        // Example: for length 5 and shift 2, result[2..4] = arr[0..2] and result[0..1] = NaN. A
        // shift at or beyond the length skips the copy, so every slot becomes NaN.
        int len = arr.length - start;
        int i;
        if (len > 0)
            System.arraycopy(arr, 0, result, start, len);

        for (i = 0; i < start && i < result.length; i++)
            result[i] = BAD_POINT;
        return e2;
    }
}
