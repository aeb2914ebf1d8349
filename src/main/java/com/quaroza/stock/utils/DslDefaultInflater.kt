/*
 * Specializes DslInflater by fixing its parent view type to ViewGroup.
 */
package com.quaroza.stock.utils

import android.view.View
import android.view.ViewGroup

class DslDefaultInflater<CURRENT : View>(view: CURRENT) : DslInflater<CURRENT, ViewGroup>(view)
