/*
 * Abstract base for expression nodes, each of which evaluates its subtree through visit against a
 * map of named entries. The helpers let subclasses read the price and volume series by token type
 * and build a result entry with the same length as the "high" series. They also read a value that
 * may be a constant or a series, and find where a series first holds a real number.
 */
package AST;

import entrties.ConstantEntry;
import entrties.Entry;

import java.util.Map;

import parser.TokenType;

/**
 * 一行表达式即一个表达式节点ExprNode
 */
public abstract class ExprNode {
    /**
     * NaN marks positions that have no defined value. The field is static and not final.
     */
    protected static float BAD_POINT = Float.NaN;

    // 存储变量最早出现时的位置，便于后续运算
    protected int start;

    /**
     * Only the five listed token types map to keys. Any other type returns null.
     */
    protected Entry getValByType(TokenType type, Map<String, Entry> st) {
        switch (type) {
            case HIGH:
                return st.get("high");
            case VOL:
                return st.get("vol");
            case OPEN:
                return st.get("open");
            case LOW:
                return st.get("low");
            case CLOSE:
                return st.get("close");
            default:
                return null;
        }
    }

    // 构造entry
    protected Entry buildEntry(Map<String, Entry> st) {
        // The map must contain "high", because every result array takes its length from that
        // series.
        float[] temp = (float[]) st.get("high").$();
        return new Entry(new float[temp.length]);
    }

    protected Entry buildConstantEntry(float c) {
        return new ConstantEntry(c);
    }

    /**
     * @param e Entry: 可能为常数或变量
     * @param i 下标，如果是constant便没有意义，直接返回
     * @return float
     */
    public static float getValueByIndex(Entry e, int i) {
        return e.isConstant() ? ((Number) e.$()).floatValue() : ((float[]) e.$())[i];
    }

    /**
     * A constant has no undefined positions, so its first valid index is 0.
     */
    protected static int locateBadPointIndex(Entry e) {
        return e.isConstant() ? 0 : locateBadPointIndex((float[]) e.$());
    }

    /**
     * Returns the index of the first non-NaN element. Example: [NaN, NaN, 2, 3] gives 2. An
     * all-NaN or empty array gives its length.
     */
    protected static int locateBadPointIndex(float[] input) {
        // location of the bad point
        for (int i = 0; i < input.length; i++) {
            if (Float.isNaN(input[i]))
                continue;
            return i;
        }
        return input.length;
    }

    public abstract Entry visit(Map<String, Entry> st);

}
