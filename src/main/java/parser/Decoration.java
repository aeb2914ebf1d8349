package parser;

/**
 * How a result line is drawn, written after its expression: "MACD:(DIF-DEA)*2,COLORSTICK;".
 * Other words there (colours, line widths) are ignored.
 */
public enum Decoration {
    /** two-coloured bars from zero */
    COLORSTICK,
    /** one dot per bar */
    CIRCLEDOT,
    /** dashed line */
    BROKENLINE
}
