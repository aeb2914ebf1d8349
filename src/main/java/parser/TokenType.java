package parser;

public enum TokenType {
    // price series
    HIGH, LOW, OPEN, CLOSE, VOL,
    // functions
    SMA, REF, ABS, IF, MAX, MIN, AND, OR, SUM, MA, EMA, DMA, HHV, LLV, STD, SAR, AVEDEV,
    // decorations
    COLORSTICK, CIRCLEDOT,
    // punctuation and operators
    NEW_ASSIGN, ASSIGN, TAB, COM, OP, LP, RP, COLON, GT, GTE, LT, LTE, EQ,
    // names and numbers
    VAR, NUMBER
}
