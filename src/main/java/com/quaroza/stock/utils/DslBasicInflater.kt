/*
 * Holds a view and a layout-params callback, defaulting to EMPTY_LAMBDA.
 */
package com.quaroza.stock.utils

import android.view.View

open class DslBasicInflater<out PARENT : View>(val view: View, var setLayoutParams: () -> Unit = EMPTY_LAMBDA)
