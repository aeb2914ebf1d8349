/*
 * Leaf holding a numeric literal that is parsed once; each visit wraps it in a constant entry.
 */
package AST;

import entrties.Entry;

import java.util.Map;

public class NumberNode extends ExprNode {
    float val;

    public NumberNode(String txt) {
        try {
            // If the text cannot be parsed, the stack trace is printed and val stays 0.
            val = Float.parseFloat(txt);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Entry visit(Map<String, Entry> st) {
        return buildConstantEntry(val);
    }
}
