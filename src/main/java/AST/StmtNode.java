package AST;

import entrties.Entry;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import parser.Decoration;

/**
 * One statement of a formula: "NAME:expr,DECORATION;" gives a result line, "NAME:=expr;" an
 * intermediate value. The value is stored in the symbol table under NAME.
 */
public class StmtNode extends ExprNode {
    private final String name;
    private final ExprNode expr;
    private final boolean result;
    private final List<Decoration> decorations;

    public StmtNode(String name, ExprNode expr, boolean result, List<Decoration> decorations) {
        this.name = name;
        this.expr = expr;
        this.result = result;
        this.decorations = decorations;
    }

    public String getName() {
        return name;
    }

    @Override
    public Entry visit(Map<String, Entry> st) {
        return expr.visit(st);
    }

    /**
     * Evaluates the statement and stores its value. A result always becomes a series, a constant
     * filling every bar; the stored entry is a new one, so a name that only renames another value
     * (CV:=CLOSE) never marks that value as a result.
     */
    public Entry evalE(Map<String, Entry> st) {
        Entry e = visit(st);
        Entry out;
        if (e.isConstant()) {
            if (!result) {
                out = e;
            } else {
                float[] arr = (float[]) buildEntry(st).$();
                Arrays.fill(arr, getValueByIndex(e, 0));
                out = new Entry(arr);
            }
        } else {
            out = new Entry((float[]) e.$());
        }
        if (result) {
            out.setResult(name);
            out.setDecorations(decorations);
        }
        st.put(name, out);
        return out;
    }
}
