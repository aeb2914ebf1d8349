/*
 * Resumes a suspended coroutine with the option-combo calculation result when an asynchronous Java
 * callback fires, so coroutine code can await that result.
 */
package com.quaroza.option.ui

import com.elmerio.optionCalculation.CalcOptionComboStrategyResult
import java8.util.function.BiConsumer
import kotlinx.coroutines.CancellableContinuation

internal class CalcResultResumer(private val continuation: CancellableContinuation<CalcOptionComboStrategyResult?>)
    : BiConsumer<CalcOptionComboStrategyResult, Throwable> {
    override fun accept(result: CalcOptionComboStrategyResult?, ex: Throwable?) {
        // Passing null as the second argument means no cancellation handler is attached to this
        // resumption.
        continuation.resume(result, null)
    }
}
