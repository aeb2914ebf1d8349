/*
 * One chart series: lazy legend label, color, and per-item value extractor.
 */
package com.quaroza.stock.utils

class RenderElement<T>(val legendText: () -> String, val color: Int, val value: (T) -> Double)
