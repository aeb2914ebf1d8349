/*
 * Evaluates a binary arithmetic or comparison expression element by element. Both children are
 * visited first, and either one may be a constant or a series. Positions before the later of the
 * two first valid (non-NaN) indices are set to NaN. The operator is then applied at every
 * remaining index, and the result goes into a fresh entry sized like the "high" series.
 */
package AST;

import entrties.Entry;

import java.util.Map;

public class BinaryOpNode extends ExprNode {

    private ExprNode l, r;
    private String op;

    public BinaryOpNode(ExprNode l, String op, ExprNode r) {
        this.l = l;
        this.r = r;
        this.op = op;
    }

    @Override
    public Entry visit(Map<String, Entry> st) {
        Entry e1 = l.visit(st);
        Entry e2 = r.visit(st);

        // A constant operand gets an empty array, and locateBadPointIndex returns 0 for an empty
        // array, so a constant never pushes the bad range forward.
        float[] arr1 = e1.isConstant() ? new float[0] : (float[]) e1.$();
        float[] arr2 = e2.isConstant() ? new float[0] : (float[]) e2.$();


        Entry e = buildEntry(st);
        float[] result = (float[]) e.$();

        // find bad point -> constant数组并不存在bad point
        int badPoint = Math.max(locateBadPointIndex(arr1), locateBadPointIndex(arr2));

        for (int i = 0; i < result.length; i++) {
            // bad range
            if (i < badPoint) {
                result[i] = Float.NaN;
                continue;
            }
            float val1 = getValueByIndex(e1, i);
            float val2 = getValueByIndex(e2, i);

            switch (op) {
                case "+":
                    result[i] = val1 + val2;
                    break;
                case "-":
                    result[i] = val1 - val2;
                    break;
                case "*":
                    result[i] = val1 * val2;
                    break;
                case "/":
                    // Division by zero yields 0 rather than Infinity or NaN.
                    result[i] = (val2 == 0) ? 0 : val1 / val2;
                    break;
                // Comparisons yield 1 for true and 0 for false, and IFNode tests conditions for
                // exactly 1.
                case ">":
                    result[i] = (val1 > val2) ? 1 : 0;
                    break;
                case "<":
                    result[i] = (val1 < val2) ? 1 : 0;
                    break;
                case ">=":
                    result[i] = (val1 >= val2) ? 1 : 0;
                    break;
                case "<=":
                    result[i] = (val1 <= val2) ? 1 : 0;
                    break;
                case "==":
                    result[i] = (val1 == val2) ? 1 : 0;
                    break;
                case "!=":
                    result[i] = (val1 != val2) ? 1 : 0;
                    break;
                // An unrecognised operator leaves the slot at 0, the default value of the new
                // float array.
                default:
                    break;
            }
        }
        return e;
    }
}
