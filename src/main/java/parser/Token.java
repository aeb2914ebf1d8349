/*
 * Holds one token as final public fields: its type, its span from start line and column to end
 * line and column, its source text, an untyped value and a link to another token.
 */
package parser;

/**
 * One token of a formula with its place: lines and columns as Parser counts them.
 */
public class Token {
    public final TokenType type;
    public final int startLine;
    public final int endLine;
    public final int startColumn;
    public final int endColumn;
    public final String text;
    public final Object value;
    public final Token next;

    public Token(TokenType type, int startLine, int endLine, int startColumn, int endColumn, String text,
                 Object value, Token next) {
        this.type = type;
        this.startLine = startLine;
        this.endLine = endLine;
        this.startColumn = startColumn;
        this.endColumn = endColumn;
        this.text = text;
        this.value = value;
        this.next = next;
    }

    @Override
    public String toString() {
        // Shows type, text and start only, as in VAR(X)@2:5.
        return type + "(" + text + ")@" + startLine + ":" + startColumn;
    }
}
