/*
 * Applies a unary operator element by element over a series. Only negation is handled, and any
 * other operator leaves the result at zeros.
 */
package AST;

import entrties.Entry;

import java.util.Map;

public class UnaryOpNode extends ExprNode {

    String OP;
    ExprNode exprNode;

    public UnaryOpNode(String OP, ExprNode exprNode) {
        this.OP = OP;
        this.exprNode = exprNode;
    }

    @Override
    public Entry visit(Map<String, Entry> st) {
        Entry e1 = exprNode.visit(st);
        // The child must evaluate to a series, because its value is cast to float[]. NaN values
        // stay NaN after negation.
        float[] arr = (float[]) e1.$();
        Entry e = buildEntry(st);
        float[] result = (float[]) e.$();

        for (int i = 0; i < result.length; i++) {
            switch (OP) {
                case "-":
                    result[i] = -arr[i];
                    break;
                default:
                    break;
            }
        }
        return e;
    }
}
