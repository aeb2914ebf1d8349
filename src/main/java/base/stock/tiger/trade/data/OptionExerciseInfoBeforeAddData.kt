/*
 * Groups three nullable Double quantities: availableQuantity, position and stkPosition.
 */
package base.stock.tiger.trade.data

data class OptionExerciseInfoBeforeAddData(

    val availableQuantity: Double?,

    val position: Double?,

    val stkPosition: Double?
) {
}
