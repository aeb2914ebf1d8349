/*
 * Computes a rolling sum over a window whose length comes from the second child. Positions before
 * the first valid input, and the first len values after it, are NaN. Each later slot holds the
 * running window sum, kept by adding the new value and dropping the oldest one.
 */
package AST;

import entrties.Entry;

import java.util.Map;

/**
 * SUM
 */
public class SUMNode extends ExprNode {
    ExprNode t1, t2;

    public SUMNode(ExprNode t1, ExprNode t2) {
        this.t1 = t1;
        this.t2 = t2;
    }

    @Override
    public Entry visit(Map<String, Entry> st) {
        float[] arr1 = (float[]) t1.visit(st).$();
        Entry e1 = buildEntry(st);
        Entry e2 = t2.visit(st);
        int badPoint = locateBadPointIndex(arr1);
        // The window length is read at the first valid index, either from a constant or from a
        // series.
        int len = (int) getValueByIndex(e2, badPoint);
        float[] result = (float[]) e1.$();
        // number of values currently in the window
        int count = 0;
        // bad range
        int j = 0;
        while (j < badPoint) {
            result[j] = Float.NaN;
            j++;
        }

        int i = badPoint;
        // Example: for [1, 2, 3, 4] with len 3, indices 0 to 2 are NaN and sum is 6. At index 3,
        // sum becomes 10, then arr[0] is subtracted, giving 9.
        double sum = 0;
        while (i < badPoint + len && i < arr1.length) {
            sum += arr1[i];
            count++;
            // bad range
            result[i++] = Float.NaN;
        }

        i = badPoint + len;
        while (i < arr1.length) {
            sum += arr1[i];
            // With len 0, nothing is ever subtracted, so the result is a cumulative sum from
            // badPoint.
            if (count + 1 > len && len != 0)
                sum -= arr1[i - count];
            else
                count++;
            result[i++] = (float) sum;
        }
        return e1;
    }
}
