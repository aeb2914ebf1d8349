/*
 * Abstracts how a Bundle yields the current period, the period list and the title, and how a
 * period of type T turns into display text.
 */
package com.quaroza.stock.ui.dialogs

import android.os.Bundle

abstract class TypeStrategy<T> {

    abstract fun parseCurPeriod(arguments: Bundle?): T

    abstract fun parsePeriodList(arguments: Bundle?): List<T>

    abstract fun parseCurTitle(arguments: Bundle?): String

    abstract fun getPeriodText(t: T): String

}
