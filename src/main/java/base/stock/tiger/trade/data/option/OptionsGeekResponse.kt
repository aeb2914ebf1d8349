/*
 * Shared response envelope: a typed payload, an error message, and a success flag that starts
 * false.
 */
package base.stock.tiger.trade.data.option

abstract class OptionsGeekResponse<T> {
    var data: T? = null
    var err_msg: String? = null
    var is_success: Boolean = false
}
