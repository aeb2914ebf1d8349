/*
 * Selects, per index, between a then-value and an else-value according to a condition series. A
 * constant then-value is spread across an array the length of the condition. Filling starts at the
 * later of the two branches' first valid indices.
 */
package AST;

import entrties.Entry;

import java.util.Arrays;
import java.util.Map;

public class IFNode extends ExprNode {
    ExprNode expr;
    ExprNode v1;
    ExprNode v2;

    public IFNode(ExprNode expr, ExprNode v1, ExprNode v2) {
        this.expr = expr;
        this.v1 = v1;
        this.v2 = v2;
    }


    @Override
    public Entry visit(Map<String, Entry> st) {
        Entry e0 = expr.visit(st);
        // The condition must evaluate to a series, because its value is cast to float[].
        float[] arr0 = (float[]) e0.$();

        Entry e = buildEntry(st);
        float[] result = (float[]) e.$();

        Entry e1 = v1.visit(st);
        float[] arr1;
        if (e1.isConstant()) {
            float c = (Float) e1.$();
            arr1 = new float[arr0.length];
            Arrays.fill(arr1, c);
        } else {
            arr1 = (float[]) e1.$();
        }

        Entry e2 = v2.visit(st);
        // Positions below this index are not written and keep the array default of 0.
        int badPoint1 = Math.max(locateBadPointIndex(arr1), locateBadPointIndex(e2));

        this.start = badPoint1;
        for (int i = start; i < result.length; i++) {
            // Only a condition value of exactly 1 picks the then-branch. Any other value,
            // including NaN, picks the else-branch.
            if (arr0[i] == 1) {
                result[i] = arr1[i];
            } else {
                result[i] = getValueByIndex(e2, i);
            }
        }
        return e;
    }
}
