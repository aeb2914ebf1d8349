package base.stock.tools

/**
 * This class declares no members, so T exists only at compile time. Each anonymous subclass is
 * its own key.
 */
abstract class ViewFlowKey<T>
