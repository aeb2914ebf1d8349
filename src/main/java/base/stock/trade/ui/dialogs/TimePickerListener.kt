/*
 * Callback that receives the chosen start and end dates on confirm.
 */
package base.stock.trade.ui.dialogs

import kotlin.Triple

interface TimePickerListener {
    fun onSelected(startTime: Triple<Int, Int, Int>, endTime: Triple<Int, Int, Int>)
}
