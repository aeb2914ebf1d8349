package base.stock.tools

/**
 * This interface declares no members, so T exists only at compile time.
 */
interface ViewFlowKey<T>
