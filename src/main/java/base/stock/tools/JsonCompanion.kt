/*
 * Marker with no members; companions implementing it gain GsonHelper.kt's fromJson.
 */
package base.stock.tools

interface JsonCompanion<T> {
}
