/*
 * Declares a callback contract for flipping an arrow's direction or hiding it.
 */
package com.quaroza.stockdetail.ui

public interface PrePostMarketInterface {

    fun switchArrow(isDown:Boolean)

    fun hideArrow()


}
