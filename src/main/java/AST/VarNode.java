package AST;

import entrties.Entry;

import java.util.Map;

import parser.TokenType;

/**
 * A name in a formula: a price series (HIGH, LOW ...), a parameter or an earlier statement's value.
 */
public class VarNode extends ExprNode {
    private final String name;
    private final TokenType type;

    public VarNode(TokenType type, String name) {
        this.type = type;
        this.name = name;
    }

    @Override
    public Entry visit(Map<String, Entry> st) {
        Entry e = type == TokenType.VAR ? st.get(name) : getValByType(type, st);
        if (e == null) {
            // DRAWNULL draws nothing at a bar.
            if ("DRAWNULL".equals(name)) {
                return buildConstantEntry(Float.NaN);
            }
            throw new IllegalArgumentException("Unknown name in formula: " + name);
        }
        return e;
    }
}
