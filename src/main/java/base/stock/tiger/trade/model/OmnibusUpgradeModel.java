/*
 * Posts the upgrade parameters from TradeApi to the old-user omnibus endpoint through HttpTrade,
 * then broadcasts the parsed success flag and message under the Event the caller supplies.
 */
package base.stock.tiger.trade.model;

import android.content.Intent;

import base.stock.consts.Event;
import base.stock.data.Response;
import base.stock.tiger.trade.network.HttpTrade;
import base.stock.tiger.trade.network.TradeResponses;
import base.stock.tiger.trade.network.api.TradeApi;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;

import java.util.Map;

public class OmnibusUpgradeModel {
	public static void oldUserUpgrade(Event event) {
		Map<String, String> params = TradeApi.makeUpgradeOldBsUserParams();
		// The callback takes successful, result and exception separately, and parseOmnibusTrade
		// expects them in the order successful, exception, result.
		HttpTrade.instance().postForm(TradeApi.URL_OMNIBUS_OLD_USER_SHORT, params, (successful, result, exception) -> {
			Response response = TradeResponses.parseOmnibusTrade(successful, exception, result);
			Intent intent = IntentUtil.makeIntent(event, response.success, response.msg);
			BroadcastUtil.sendBroadcast(intent);
		});
	}
}
