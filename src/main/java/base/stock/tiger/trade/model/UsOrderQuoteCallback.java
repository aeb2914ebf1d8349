package base.stock.tiger.trade.model;

import base.stock.consts.Event;
import base.stock.tiger.trade.data.ParseOrderExtra;
import base.stock.tools.network.HttpConnect;

import java.util.List;

/**
 * Response callback that forwards the result, with the orders, event, parse options and request id
 * held at creation, to ElmeRioModel.
 */
public final class UsOrderQuoteCallback implements HttpConnect.Callback {
    public final List orders;
    public final Event event;
    public final ParseOrderExtra extra;
    public final long requestId;

    public UsOrderQuoteCallback(List orders, Event event, ParseOrderExtra extra, long requestId) {
        this.orders = orders;
        this.event = event;
        this.extra = extra;
        this.requestId = requestId;
    }

    @Override
    public final void onResponse(boolean success, String response, Throwable throwable) {
        ElmeRioModel.onUsOrderQuoteResponse(this.orders, this.event, this.extra, this.requestId, success, response, throwable);
    }
}
