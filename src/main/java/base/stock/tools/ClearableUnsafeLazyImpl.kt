/*
 * Lazy value that can be cleared so the next read runs the initializer again; reads are not
 * synchronized.
 */
package base.stock.tools

class ClearableUnsafeLazyImpl<T>(private val initializer: () -> T, private val getDefault: () -> T) : Lazy<T> {
    /**
     * UNINITIALIZED_VALUE marks "compute on next read".
     */
    private var _value: Any? = UNINITIALIZED_VALUE
    private var oldValue : Any? = null

    override val value: T
        get() {
            if (_value === UNINITIALIZED_VALUE) {
                try {
                    _value = initializer()
                    oldValue = null
                } catch (t: Throwable) {
                    return if (oldValue != null && oldValue !== UNINITIALIZED_VALUE) {
                        oldValue as T
                    } else {
                        getDefault()
                    }
                }
            }
            return _value as T
        }

    override fun isInitialized(): Boolean = _value !== UNINITIALIZED_VALUE

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

    /**
     * Clearing twice before a read leaves oldValue unset, so a failing initializer then falls back
     * to getDefault().
     */
    fun clear() {
        oldValue = _value
        _value = UNINITIALIZED_VALUE
    }
}
