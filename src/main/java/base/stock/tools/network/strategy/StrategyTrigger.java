/*
 * Callback that AccumulateStrategy calls when an API reaches its exception limit.
 */
package base.stock.tools.network.strategy;

public interface StrategyTrigger {

    void onTrigger();

}
