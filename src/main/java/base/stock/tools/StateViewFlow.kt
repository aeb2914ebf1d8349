/*
 * Joins StateFlow and ViewFlow into one interface type, adding no members of its own.
 */
package base.stock.tools

import kotlinx.coroutines.flow.StateFlow

interface StateViewFlow<T> : StateFlow<T>, ViewFlow<T>
