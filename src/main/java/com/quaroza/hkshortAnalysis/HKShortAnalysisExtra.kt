/*
 * Declares a read-write IBContract extension property, callable only where an implementer is in
 * scope.
 */
package com.quaroza.hkshortAnalysis

import com.quaroza.kernel.data.IBContract
import com.quaroza.stock.utils.NonProguard

interface HKShortAnalysisExtra : NonProguard {
    var HKShortAnalysisExtra.extraContract: IBContract
}
