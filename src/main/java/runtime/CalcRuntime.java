/*
 * Evaluates formula text against a symbol map: $-placeholders are replaced by constant values, the
 * text is tokenized and compiled into statements, each statement is evaluated with the map, and
 * every entry that then reports itself as a result is returned. One static Parser and one static
 * IndexCompiler are reset and reused by every call, so all calls share that state.
 */
package runtime;

import AST.StmtNode;

import entrties.Entry;
import entrties.ResultEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import parser.IndexCompiler;
import parser.Parser;
import parser.Token;

public class CalcRuntime {
    private static Parser parser = new Parser("");
    private static IndexCompiler compiler = new IndexCompiler();

    public static List<ResultEntry> run(String judgeResult, Map<String, Entry> judgeSymbol) {
        judgeResult = preprocessor(judgeResult, judgeSymbol);

        parser.resetCode(judgeResult);
        List<Token> tokens = parser.getTokens();
        compiler.resetTokens(tokens);
        List<StmtNode> stmtNodes = compiler.buildAST();

        for (StmtNode node : stmtNodes) {
            node.evalE(judgeSymbol);
        }

        // Results are read back from the same map the statements were evaluated against, in the
        // map's iteration order.
        List<ResultEntry> results = new ArrayList<>();
        // got result entries
        for (Map.Entry<String, Entry> entry : judgeSymbol.entrySet()) {
            Entry e = entry.getValue();
            if (e.isResult(entry.getKey())) {
                results.add(new ResultEntry(entry.getKey(), (float[]) e.$(), e.getDecorations()));
            }
        }

        return results;
    }

    /**
     * [处理器]将原始公式转化为稍简单的公式，用常量的整数值代替$1等占位符
     */
    private static String preprocessor(String judgeResult, Map<String, Entry> judgeSymbol) {
        // Constants are numbered in the map's iteration order, and $1 takes the first one.
        List<Entry> camps = new ArrayList<>();
        for (Map.Entry<String, Entry> entry : judgeSymbol.entrySet()) {
            if (entry.getValue().isConstant()) {
                camps.add(entry.getValue());
            }
        }

        while (judgeResult.contains("$")) {
            int i = judgeResult.indexOf("$");
            if (i != -1 && i != judgeResult.length() - 1) {
                if (Character.isDigit(judgeResult.charAt(i + 1))) {
                    // 找到了符号$
                    char c = judgeResult.charAt(i + 1);
                    // Only one digit after $ is read, and replace swaps every occurrence of that
                    // placeholder at once; with the second constant at 14.7, "$2" becomes "14".
                    judgeResult = judgeResult.replace("$" + (c - '0'), "" + ((Float) camps.get(c - '1').$()).intValue()); // 向内取整
                }
            }
        }
        return judgeResult;
    }

}
