/*
 * Counts exceptions for URLs matching a pattern and reports triggered once the count reaches
 * exceptionLimit. For example, with a limit of 3, the third record without a clear in between
 * triggers it.
 */
package base.stock.tools.network.strategy;

import base.stock.tools.network.InterceptableApi;

public class AccumulateApi extends InterceptableApi {

    private final int exceptionLimit;
    private int exceptionCount;

    public AccumulateApi(String urlPattern, int exceptionLimit) {
        super(urlPattern);
        this.exceptionLimit = exceptionLimit;
        this.exceptionCount = 0;
    }

    @Override
    public void clear() {
        exceptionCount = 0;
    }

    @Override
    public void record() {
        exceptionCount++;
    }

    @Override
    public boolean isTriggered() {
        // A limit of zero or less counts as triggered even before any record.
        return exceptionCount >= exceptionLimit;
    }
}
