/*
 * Keeps two process-wide interceptor lists, one filled by addGlobalInterceptor and one by
 * addGlobalInterceptorAtEnd, and hands out read-only views of them for client setup.
 */
package base.stock.tools.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.internal.connection.RealConnectionPool;

public class OkHttpUtil {

    private static ArrayList<okhttp3.Interceptor> interceptors = new ArrayList<>();
    private static ArrayList<okhttp3.Interceptor> interceptorsEnd = new ArrayList<>();

    public static void addGlobalInterceptor(okhttp3.Interceptor interceptor) {
        interceptors.add(interceptor);
    }

    public static void addGlobalInterceptorAtEnd(okhttp3.Interceptor interceptor) {
        interceptorsEnd.add(interceptor);
    }

    /**
     * The view is unmodifiable but live, so interceptors added later show up in it.
     */
    public static List<Interceptor> interceptors() {
        return Collections.unmodifiableList(interceptors);
    }

    public static List<Interceptor> interceptorsAtEnd() {
        return Collections.unmodifiableList(interceptorsEnd);
    }

    /**
     * Wraps an existing RealConnectionPool in the public ConnectionPool type.
     */
    public static ConnectionPool createConnectionPool(RealConnectionPool realConnectionPool) {
        return new ConnectionPool(realConnectionPool);
    }
}
