/*
 * Turns a token list into statement trees by recursive descent: one method per precedence level,
 * from expr down to primary, each calling the next tighter level and looping over its own
 * operators, so chains group to the left. All of them share the token list and the cursor pos,
 * which only peek, peekType, accept, expect and next read or move. buildAST calls statement until
 * the tokens run out, and statement rewrites a conditional assignment as an ordinary one whose
 * value is an IFNode.
 */
package parser;

import AST.BinaryOpNode;
import AST.ExprNode;
import AST.FuncNode;
import AST.IFNode;
import AST.NumberNode;
import AST.REFNode;
import AST.SARNode;
import AST.SUMNode;
import AST.StmtNode;
import AST.UnaryOpNode;
import AST.VarNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the statements of a formula from Parser's tokens.
 * <pre>
 * stmt := NAME (':' | ':=') expr (',' decoration)* ';'
 *       | IF '(' expr ')' NAME ':=' expr ';'      (assigns only where the condition holds)
 * expr := or; or := and (OR and)*; and := cmp (AND cmp)*; cmp := add (('>'|'>='|'<'|'<='|'=') add)*
 * add := mul (('+'|'-') mul)*; mul := unary (('*'|'/') unary)*; unary := '-' unary | primary
 * primary := NUMBER | NAME | '(' expr ')' | FUNCTION '(' expr (',' expr)* ')'
 * </pre>
 * A malformed formula throws IllegalArgumentException.
 */
public class IndexCompiler {
    /**
     * A filtered copy of the caller's list, so the caller's list is left as it was; pos is the
     * index of the next unread token and moves back only in resetTokens and the IF rewind in
     * statement.
     */
    private List<Token> tokens;
    private int pos;

    public IndexCompiler() {
        this(Collections.<Token>emptyList());
    }

    public IndexCompiler(List<Token> tokens) {
        resetTokens(tokens);
    }

    public void resetTokens(List<Token> tokens) {
        this.tokens = new ArrayList<>();
        // Tabs only indent a line.
        for (Token t : tokens) {
            if (t.type != TokenType.TAB) this.tokens.add(t);
        }
        this.pos = 0;
    }

    public List<StmtNode> buildAST() {
        List<StmtNode> stmts = new ArrayList<>();
        while (peek() != null) {
            // Extra terminators between statements, as in "A:=1;;B:=2;", are skipped as empty
            // statements.
            if (accept(TokenType.COLON) != null) continue;
            stmts.add(statement());
        }
        return stmts;
    }

    private StmtNode statement() {
        ExprNode cond = null;
        // Tells a conditional assignment such as IF(C>O) X:=1; from other statements: the
        // condition is parsed first, then peekType(1) looks past the name for an assign token.
        if (peek().type == TokenType.IF && peekType(1) == TokenType.LP) {
            int save = pos;
            pos++;
            expect(TokenType.LP);
            ExprNode c = expr();
            expect(TokenType.RP);
            if (peekType(1) == TokenType.NEW_ASSIGN || peekType(1) == TokenType.ASSIGN) {
                cond = c;
            } else {
                // With no assignment after it, the cursor returns to the IF, which is then read
                // below as the statement's name, and the '(' after it fails the assign check.
                pos = save;
            }
        }
        Token name = next();
        Token assign = next();
        if (assign.type != TokenType.ASSIGN && assign.type != TokenType.NEW_ASSIGN) {
            throw error(assign, "':' or ':=' expected");
        }
        ExprNode value = expr();
        if (cond != null) {
            // Where the condition is false the variable keeps its own value: IF(C>O) X:=1; becomes
            // X := IF(C>O, 1, X).
            value = new IFNode(cond, value, new VarNode(TokenType.VAR, name.text));
        }
        List<Decoration> decorations = new ArrayList<>();
        while (accept(TokenType.COM) != null) {
            // Any token may follow a comma and only its text is matched, so BROKENLINE is found by
            // name although TokenType has no such type; valueOf needs the exact upper-case
            // spelling.
            Token d = next();
            try {
                decorations.add(Decoration.valueOf(d.text));
            } catch (IllegalArgumentException ignored) {
                // colours and line widths are not drawn differently
            }
        }
        // The terminator may be left off only after the last statement, where the tokens end.
        if (peek() != null) expect(TokenType.COLON);
        return new StmtNode(name.text, value, assign.type == TokenType.ASSIGN, decorations);
    }

    /**
     * Infix AND and OR build the same FuncNode as the AND(a,b) and OR(a,b) calls in primary, so
     * both spellings give one tree.
     */
    private ExprNode expr() {
        ExprNode l = and();
        while (accept(TokenType.OR) != null) l = new FuncNode("OR", l, and());
        return l;
    }

    private ExprNode and() {
        ExprNode l = compare();
        while (accept(TokenType.AND) != null) l = new FuncNode("AND", l, compare());
        return l;
    }

    private ExprNode compare() {
        ExprNode l = add();
        while (peek() != null) {
            String op;
            switch (peek().type) {
                case GT: op = ">"; break;
                case GTE: op = ">="; break;
                case LT: op = "<"; break;
                case LTE: op = "<="; break;
                // '=' in a formula becomes the "==" operator; comparisons chain leftwards, so
                // a<b<c compares the result of a<b with c.
                case EQ: op = "=="; break;
                default: return l;
            }
            pos++;
            l = new BinaryOpNode(l, op, add());
        }
        return l;
    }

    private ExprNode add() {
        ExprNode l = mul();
        // Operators arrive as OP tokens told apart by their text; left grouping reads 8-3-2 as
        // (8-3)-2 = 3.
        while (peek() != null && peek().type == TokenType.OP && (peek().text.equals("+") || peek().text.equals("-"))) {
            String op = next().text;
            l = new BinaryOpNode(l, op, mul());
        }
        return l;
    }

    private ExprNode mul() {
        ExprNode l = unary();
        while (peek() != null && peek().type == TokenType.OP && (peek().text.equals("*") || peek().text.equals("/"))) {
            String op = next().text;
            l = new BinaryOpNode(l, op, unary());
        }
        return l;
    }

    private ExprNode unary() {
        if (peek() != null && peek().type == TokenType.OP && peek().text.equals("-")) {
            pos++;
            // A minus right before a number is folded into the literal, so -2*3 multiplies the
            // literal -2 by 3; any other operand gets a UnaryOpNode.
            if (peek() != null && peek().type == TokenType.NUMBER) {
                return new NumberNode("-" + next().text);
            }
            return new UnaryOpNode("-", unary());
        }
        return primary();
    }

    private ExprNode primary() {
        Token t = next();
        switch (t.type) {
            case NUMBER:
                return new NumberNode(t.text);
            case VAR:
            case HIGH:
            case LOW:
            case OPEN:
            case CLOSE:
            case VOL:
                return new VarNode(t.type, t.text);
            case LP:
                ExprNode e = expr();
                expect(TokenType.RP);
                return e;
            default:
                break;
        }
        // Any other token is taken as a function name; '(' and the arguments are read before the
        // type check, so a stray token reports a missing '(' or, if one follows, an unexpected
        // name.
        expect(TokenType.LP);
        List<ExprNode> args = new ArrayList<>();
        args.add(expr());
        while (accept(TokenType.COM) != null) args.add(expr());
        expect(TokenType.RP);
        int arity;
        switch (t.type) {
            case ABS: arity = 1; break;
            case IF: case SMA: case SAR: arity = 3; break;
            case REF: case SUM: case MAX: case MIN: case MA: case EMA: case DMA: case HHV: case LLV:
            case STD: case AVEDEV: case AND: case OR: arity = 2; break;
            default: throw error(t, "unexpected '" + t.text + "'");
        }
        // Counts are fixed: MA(CLOSE,5) passes, while MA(CLOSE) throws "MA takes 2 arguments".
        if (args.size() != arity) throw error(t, t.text + " takes " + arity + " arguments");
        // IF, REF, SUM and SAR get their own node types; every other function becomes a FuncNode
        // named by the token text as written.
        switch (t.type) {
            case IF: return new IFNode(args.get(0), args.get(1), args.get(2));
            case REF: return new REFNode(args.get(0), args.get(1));
            case SUM: return new SUMNode(args.get(0), args.get(1));
            case SAR: return new SARNode(args.get(0), args.get(1), args.get(2));
            default: return new FuncNode(t.text, args.toArray(new ExprNode[0]));
        }
    }

    private Token peek() {
        return pos < tokens.size() ? tokens.get(pos) : null;
    }

    private TokenType peekType(int ahead) {
        return pos + ahead < tokens.size() ? tokens.get(pos + ahead).type : null;
    }

    private Token next() {
        Token t = peek();
        // The end of input has no token, so this message carries no line or column.
        if (t == null) throw new IllegalArgumentException("Formula ends too early");
        pos++;
        return t;
    }

    private Token accept(TokenType type) {
        Token t = peek();
        if (t != null && t.type == type) {
            pos++;
            return t;
        }
        return null;
    }

    private void expect(TokenType type) {
        Token t = next();
        if (t.type != type) throw error(t, type + " expected");
    }

    private static IllegalArgumentException error(Token t, String msg) {
        return new IllegalArgumentException("Formula error at line " + t.startLine + ", column " + t.startColumn + ": " + msg);
    }
}
