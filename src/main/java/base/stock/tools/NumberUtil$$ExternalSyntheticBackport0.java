/*
 * An empty final class declaring no fields or methods.
 */
package base.stock.tools;

public final class NumberUtil$$ExternalSyntheticBackport0 {}
