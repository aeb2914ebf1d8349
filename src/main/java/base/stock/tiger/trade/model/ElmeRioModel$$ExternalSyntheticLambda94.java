package base.stock.tiger.trade.model;

import base.stock.consts.Event;
import base.stock.tiger.trade.data.ParseOrderExtra;
import base.stock.tools.network.HttpConnect;

import java.util.List;

/**
 * Response callback that forwards the result, with the list, event, parse options and long value
 * held at creation, to ElmeRioModel.
 */
public final class ElmeRioModel$$ExternalSyntheticLambda94 implements HttpConnect.Callback {
    public final List f$0;
    public final Event f$1;
    public final ParseOrderExtra f$2;
    public final long f$3;

    public ElmeRioModel$$ExternalSyntheticLambda94(List list, Event event, ParseOrderExtra parseOrderExtra, long value) {
        this.f$0 = list;
        this.f$1 = event;
        this.f$2 = parseOrderExtra;
        this.f$3 = value;
    }

    @Override
    public final void onResponse(boolean success, String response, Throwable throwable) {
        ElmeRioModel._lambda$loadUsOrderQuoteAndBroadcast$81(this.f$0, this.f$1, this.f$2, this.f$3, success, response, throwable);
    }
}
