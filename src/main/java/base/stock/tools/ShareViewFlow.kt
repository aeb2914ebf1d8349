/*
 * Combines SharedFlow with ViewFlow and adds no members of its own.
 */
package base.stock.tools

import kotlinx.coroutines.flow.SharedFlow

interface ShareViewFlow<T> : SharedFlow<T>, ViewFlow<T>
