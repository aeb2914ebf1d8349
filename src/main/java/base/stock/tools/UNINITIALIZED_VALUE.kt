/*
 * An object with no members, usable as a marker value.
 */
package base.stock.tools

object UNINITIALIZED_VALUE
