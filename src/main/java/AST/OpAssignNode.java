/*
 * Combines two series element by element with +, -, * or /, covering every index. No NaN range is
 * handled here, and any other operator leaves zeros.
 */
package AST;

import entrties.Entry;

import java.util.Map;

public class OpAssignNode extends ExprNode {
    ExprNode l, r;
    String op;

    public OpAssignNode(ExprNode l, String op, ExprNode r) {
        this.l = l;
        this.r = r;
        this.op = op;
    }

    @Override
    public Entry visit(Map<String, Entry> st) {
        // Both children must evaluate to series, because each value is cast to float[].
        float[] arr1 = (float[]) l.visit(st).$();
        float[] arr2 = (float[]) r.visit(st).$();
        Entry e = buildEntry(st);
        float[] result = (float[]) e.$();

        for (int i = 0; i < result.length; i++) {
            switch (op) {
                case "+":
                    result[i] = arr1[i] + arr2[i];
                    break;
                case "-":
                    result[i] = arr1[i] - arr2[i];
                    break;
                case "*":
                    result[i] = arr1[i] * arr2[i];
                    break;
                case "/":
                    // Division is unguarded here, so a zero divisor follows float rules and gives
                    // Infinity or NaN.
                    result[i] = arr1[i] / arr2[i];
                    break;
            }
        }
        return e;
    }
}
