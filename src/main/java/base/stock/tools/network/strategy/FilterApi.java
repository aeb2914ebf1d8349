/*
 * Matches a pattern but never counts or triggers, so as the first match it keeps later patterns
 * from seeing those URLs.
 */
package base.stock.tools.network.strategy;

import base.stock.tools.network.InterceptableApi;

public class FilterApi extends InterceptableApi {

    public FilterApi(String urlPattern) {
        super(urlPattern);
    }

    @Override
    public void clear() {
    }

    @Override
    public boolean isTriggered() {
        return false;
    }

    @Override
    public void record() {
    }

}
