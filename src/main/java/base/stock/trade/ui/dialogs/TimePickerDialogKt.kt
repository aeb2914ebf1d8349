@file:JvmName("TimePickerDialogKt")

package base.stock.trade.ui.dialogs

//The date from which the picker can only start.
internal const val CONFIG_START_TIME_YEAR: Int = 2014
/**
 * Zero-based, matching java.util.Calendar.MONTH.
 */
internal const val CONFIG_START_TIME_MONTH: Int = 0 // January
internal const val CONFIG_START_TIME_DAY: Int = 1
