package base.stock.tools.network.strategy;

import base.stock.tools.network.InterceptableApi;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * interceptor 拦截网络请求策略<br>
 * 该策略指定：<br>
 * 1.interceptor拦截网络请求后如何处理<br>
 * 2.异常计数器如何累计（网络请求异常或成功返回）<br>
 */
public interface Strategy {

    /**
     * @param apis 监控接口
     */
    void setMonitoringApis(final ArrayList<InterceptableApi> apis);

    /**
     * reset counter
     */
    void reset();

    /**
     * @param url      请求地址
     * @param response 返回
     * @param timeMs   消耗时间
     */
    void onIntercept(HttpUrl url, Response response, long timeMs);

    /**
     * @param url 请求地址
     * @param e   异常
     */
    void onException(HttpUrl url, IOException e);

}
