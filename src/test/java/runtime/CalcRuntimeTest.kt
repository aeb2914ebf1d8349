/*
 * Runs CalcRuntime.run on a five-bar price series. A formula script is parsed, its := lines are
 * kept out of the results, and its named lines come back with values and decorations in script
 * order. A broken formula or an unknown name must throw IllegalArgumentException.
 */
package runtime

import entrties.Entry
import entrties.ParamEntry
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import parser.Decoration

class CalcRuntimeTest {

    /**
     * Open and close each get their own copy of the input, high is close + 1, low is close − 1 and
     * vol is 100 on every bar.
     */
    private fun series(vararg close: Float): MutableMap<String, Entry> = linkedMapOf(
        "high" to Entry(close.map { it + 1 }.toFloatArray()),
        "open" to Entry(close.copyOf()),
        "close" to Entry(close.copyOf()),
        "low" to Entry(close.map { it - 1 }.toFloatArray()),
        "vol" to Entry(FloatArray(close.size) { 100f }),
    )

    @Test
    fun userFormulaIsParsedAndEvaluated() {
        val st = series(1f, 2f, 4f, 3f, 5f)
        // N = 2 is both the SUM window and the value that replaces $1 in the name S$1.
        st["N"] = ParamEntry(2)
        val results = CalcRuntime.run(
            "PREV:=REF(CLOSE,1);\n" +
                "UP:IF(CLOSE>PREV,1,0),COLORSTICK;\n" +
                "S$1:SUM(CLOSE,N);\n" +
                "TOP:HHV(HIGH,3)-1;", st
        )
        // Intermediate values (:=) are not results; $1 becomes the first parameter's value.
        assertEquals(listOf("UP", "S2", "TOP"), results.map { it.name })
        // UP compares each close with the one before: 2>1, 4>2, 3<4 and 5>3 give 1, 1, 0, 1 for
        // bars 1 to 4; bar 0 has no earlier close and gives 0.
        assertArrayEquals(floatArrayOf(0f, 1f, 1f, 0f, 1f), results[0].values(), 0f)
        assertEquals(listOf(Decoration.COLORSTICK), results[0].decorations)
        val sum = results[1].values()
        assertTrue(sum[0].isNaN() && sum[1].isNaN())
        // Two-bar sums of the closes: 2+4 = 6, 4+3 = 7, 3+5 = 8.
        assertArrayEquals(floatArrayOf(6f, 7f, 8f), sum.copyOfRange(2, 5), 0f)
        // HIGH is close + 1, so HHV(HIGH,3) − 1 is the highest close of the last three bars. That
        // gives 1, 2, 4, 4, 5, with bars 0 and 1 using the bars they have.
        assertArrayEquals(floatArrayOf(1f, 2f, 4f, 4f, 5f), results[2].values(), 1e-6f)
    }

    @Test(expected = IllegalArgumentException::class)
    fun badFormulaIsRejected() {
        // The second MA argument is missing after the comma, so parsing fails.
        CalcRuntime.run("X:MA(CLOSE,;", series(1f, 2f, 3f))
    }

    @Test(expected = IllegalArgumentException::class)
    fun unknownNameIsRejected() {
        CalcRuntime.run("X:NOSUCH+1;", series(1f, 2f, 3f))
    }
}
