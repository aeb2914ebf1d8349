/*
 * Splits formula text into tokens one at a time: getNextToken scans from the shared column index,
 * skips spaces and newlines, and returns a single token, or null once the end is reached, and
 * getTokens calls it until that null. Punctuation and comparison operators are matched by
 * character with one character of lookahead, words are looked up in the static keyword table, and
 * digit runs become numbers. The column and line fields are the only scan state, so resetCode must
 * be called before an instance is reused on new text.
 */
package parser;

import AST.StmtNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Parser {
    /**
     * Index into the whole code string, not within the current line; it is never reset when a
     * newline is crossed.
     */
    int column = 0;
    /**
     * Count of newline characters passed so far, starting at zero.
     */
    int line = 0;
    String code;
    /**
     * Shared by all instances; lookups are exact and case-sensitive, so "ma" is a variable while
     * "MA" is a keyword.
     */
    static Map<String, TokenType> keyWords;

    static {
        keyWords = new HashMap<>();
        keyWords.put("SMA", TokenType.SMA);
        keyWords.put(":=", TokenType.NEW_ASSIGN);

        keyWords.put("HIGH", TokenType.HIGH);
        keyWords.put("LOW", TokenType.LOW);
        keyWords.put("OPEN", TokenType.OPEN);
        keyWords.put("CLOSE", TokenType.CLOSE);
        keyWords.put("REF", TokenType.REF);
        keyWords.put("ABS", TokenType.ABS);
        keyWords.put("IF", TokenType.IF);
        keyWords.put("MAX", TokenType.MAX);
        keyWords.put("MIN", TokenType.MIN);
        keyWords.put("AND", TokenType.AND);
        keyWords.put("OR", TokenType.OR);
        keyWords.put("SUM", TokenType.SUM);
        keyWords.put("MA", TokenType.MA);
        keyWords.put("EMA", TokenType.EMA);
        keyWords.put("DMA", TokenType.DMA);
        keyWords.put("VOL", TokenType.VOL);
        keyWords.put("COLORSTICK", TokenType.COLORSTICK);
        keyWords.put("CIRCLEDOT", TokenType.CIRCLEDOT);
        keyWords.put("HHV", TokenType.HHV);
        keyWords.put("LLV", TokenType.LLV);
        keyWords.put("STD", TokenType.STD);
        keyWords.put("SAR", TokenType.SAR);
        keyWords.put("AVEDEV", TokenType.AVEDEV);
    }

    public Parser(String c) {
        code = c;
    }

    private Token getNextToken() {
        while (column < code.length()) {
            char c = code.charAt(column);

            // Tabs are returned as TAB tokens, unlike spaces and newlines, which are skipped.
            if (c == '\t') {
                column++;
                return new Token(TokenType.TAB, line, line, column - 1, column, "" + c, null, null);
            } else if (c == '\n') {
                column++;
                line++;
                continue;
            } else if (c == ' ') {
                column++;
                continue;
            } else if (c == ',') {
                column++;
                return new Token(TokenType.COM, line, line, column - 1, column, "" + c, null, null);
            } else if (c == '+' || c == '-' || c == '*' || c == '/') {
                column++;
                return new Token(TokenType.OP, line, line, column - 1, column, "" + c, null, null);
            } else if (c == '(') {
                column++;
                return new Token(TokenType.LP, line, line, column - 1, column, "" + c, null, null);
            } else if (c == ')') {
                column++;
                return new Token(TokenType.RP, line, line, column - 1, column, "" + c, null, null);
            } else if (c == ':') {
                // One character of lookahead chooses between the two-character ":=" and the single
                // ":"; the comparison branches below work the same way.
                char next = code.charAt(column + 1);
                if (next == '=') {
                    column += 2;
                    return new Token(TokenType.NEW_ASSIGN, line, line, column - 2, column, ":=", null, null);
                } else {
                    column++;
                    return new Token(TokenType.ASSIGN, line, line, column - 1, column, "" + c, null, null);
                }
            } else if (c == ';') {
                column++;
                return new Token(TokenType.COLON, line, line, column - 1, column, "" + c, null, null);
            } else if (c == '>') {
                char next = code.charAt(column + 1);
                if (next == '=') {
                    column += 2;
                    return new Token(TokenType.GTE, line, line, column - 2, column, ">=", null, null);
                } else {
                    column++;
                    return new Token(TokenType.GT, line, line, column - 1, column, "" + c, null, null);
                }
            } else if (c == '<') {
                char next = code.charAt(column + 1);
                if (next == '=') {
                    column += 2;
                    return new Token(TokenType.LTE, line, line, column - 2, column, "<=", null, null);
                } else {
                    column++;
                    return new Token(TokenType.LT, line, line, column - 1, column, "" + c, null, null);
                }
            } else if (c == '=') {
                // Both "=" and "==" yield EQ; only the text and the column span differ.
                char next = code.charAt(column + 1);
                if (next == '=') {
                    column += 2;
                    return new Token(TokenType.EQ, line, line, column - 2, column, "==", null, null);
                } else {
                    column++;
                    return new Token(TokenType.EQ, line, line, column - 1, column, "" + c, null, null);
                }
            } else {
                // A word must start with a letter and may then continue with letters or digits, so
                // "MA5" is read as one word, is not in the table and becomes VAR, while "5MA" is
                // read as the number "5" followed by the keyword "MA".
                StringBuilder sb = new StringBuilder();
                while (Character.isLetter(c) || (sb.length() > 0 && Character.isLetterOrDigit(c))) {
                    sb.append(c);
                    // On the last character the loop cannot read further, so column is advanced by
                    // hand; this keeps column - sb.length() at the word's start and lets the outer
                    // loop end.
                    if (column >= code.length() - 1) {
                        column++; // step past the last character of the input
                        break;
                    }
                    c = code.charAt(++column);
                }
                if (sb.length() != 0) {
                    if (keyWords.containsKey(sb.toString())) {
                        return new Token(keyWords.get(sb.toString()), line, line, column - sb.length(), column, sb.toString(), null, null);
                    } else {
                        return new Token(TokenType.VAR, line, line, column - sb.length(), column, sb.toString(), null, null);
                    }
                } else {
                    // Digits and dots are taken together with no check on their count, so "3.5"
                    // and "1.2.3" each form one NUMBER token.
                    while (Character.isDigit(c) || c == '.') {
                        sb.append(c);
                        if (column >= code.length() - 1) {
                            column++; // step past the last character of the input
                            break;
                        }
                        c = code.charAt(++column);
                    }
                    return new Token(TokenType.NUMBER, line, line, column - sb.length(), column, sb.toString(), null, null);
                }
            }
        }
        return null;
    }

    /**
     * Continues from the current column, so a second call without resetCode returns an empty list.
     */
    public List<Token> getTokens() {
        List<Token> result = new ArrayList<>();

        Token token = getNextToken();
        while (token != null) {
            result.add(token);
            token = getNextToken();
        }

        return result;
    }

    /**
     * Tokenizes an empty formula, builds its statements and prints COMPLETE.
     */
    public static void main(String[] args) {
        String code = "";

        List<Token> tokens = new Parser(code).getTokens();
        for (StmtNode stmtNode : new IndexCompiler(tokens).buildAST()) {

        }
        System.out.print("COMPLETE");
    }

    /**
     * Rewinds both counters so one instance can scan new text.
     */
    public void resetCode(String code) {
        this.column = 0;
        this.line = 0;
        this.code = code;
    }
}
