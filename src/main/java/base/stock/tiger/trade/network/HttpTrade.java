/*
 * Keeps three lazily built HttpConnect clients for the trade code: one that tags virtual-mode
 * requests with the account, one with only the API version header, and a bare one for uploads.
 * Each is built on its first call and the same instance is returned afterwards.
 */
package base.stock.tiger.trade.network;

import android.net.Uri;

import base.stock.data.config.UriConfigs;
import base.stock.tiger.trade.model.TigerAccountModel;
import base.stock.tools.network.HttpConnect;

import com.quaroza.kernel.KernelService;

import okhttp3.Interceptor;
import okhttp3.Request;

public class HttpTrade {
    private static HttpConnect picHttp;
    private static HttpConnect subTrade;
    private static HttpConnect trade;

    public static HttpConnect instance() {
        if (trade == null) {
            HttpConnect.Builder builder = new HttpConnect.Builder().
                    addInterceptor((Interceptor) chain -> {
                        Request request = chain.request();
                        Request.Builder newBuilder = request.newBuilder();
                        // Append the virtual account to safe urls while in virtual trading mode
                        if (UriConfigs.isSafeUrl(request.url().toString()) && KernelService.getTradeService().isUsingVirtual()) {
                            // The check runs per request, so switching virtual mode takes effect
                            // without rebuilding the client; the account is appended as the
                            // __v_account__ query parameter, after any query the URL already has.
                            Uri.Builder uriBuilder = Uri.parse(request.url().toString()).buildUpon();
                            uriBuilder.appendQueryParameter("__v_account__", TigerAccountModel.getVirtualAccount());
                            newBuilder.url(uriBuilder.toString());
                        }
                        return chain.proceed(newBuilder.build());
                    });
            // Same v2 version header as instanceWithoutAccount, whose client differs only by
            // lacking the interceptor.
            builder.addHeader("X-API-Version", "v2");
            trade = builder.build();
        }
        return trade;
    }

    public static HttpConnect instanceUpload() {
        if (picHttp == null) {
            picHttp = new HttpConnect.Builder().build();
        }
        return picHttp;
    }

    public static HttpConnect instanceWithoutAccount() {
        if (subTrade == null) {
            HttpConnect.Builder builder = new HttpConnect.Builder();
            builder.addHeader("X-API-Version", "v2");
            subTrade = builder.build();
        }
        return subTrade;
    }
}
