/*
 * Holds the outcome of one OkHttp call in one of three shapes: a transport failure with its
 * IOException, a Response whose body may be read eagerly into result, or a Response paired with
 * text read elsewhere. The first two constructors log the outcome through L. Accessors fall back
 * to -1, null or an empty string when no Response is held.
 */
package base.stock.tools.network;

import base.stock.tools.L;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URL;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpResponse {
    static final String TAG = "HttpResponse";

    private static final String CONTENT_NOT_PROCESS = "content body not processed";

    boolean successful;
    String result;

    public boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public IOException getE() {
        return e;
    }

    public void setE(IOException e) {
        this.e = e;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    /**
     * Set only by the failure constructor or setE; isException and isTimeout read it.
     */
    IOException e;
    Response response;

    /**
     * Failure path: result and response stay null, so code() returns -1 and isException() is true.
     */
    public HttpResponse(Call call, IOException e) {
        L.network(TAG, "onFailure - " + call.request().url());
        L.exception(e);
        this.successful = false;
        this.e = e;
    }

    /**
     * With readBody the whole body is read here and decoded with the platform default charset; the
     * body is then consumed, so later reads must use result. Without it the body is left unread
     * and the log shows a placeholder.
     */
    public HttpResponse(Call call, Response response, boolean readBody) throws IOException {
        HttpUrl resUrl = call.request().url();
        if (readBody) {
            ResponseBody responseBody = response.body();
            byte[] bytes = responseBody.bytes();
            this.result = new String(bytes);
        }

        this.response = response;

        this.successful = response.isSuccessful();

        L.network(TAG, "onResponse\n" +
                response.protocol() + "\t" +
                response.request().method() + "\t" +
                response.code() + "\t" +
                response.message() + "\n" + resUrl + "\n" +
                (readBody ? this.result : CONTENT_NOT_PROCESS));
    }

    public HttpResponse(Response response, String result) {
        this.response = response;
        this.successful = response.isSuccessful();
        this.result = result;
    }

    public boolean isException() {
        return e != null;
    }

    public boolean isTimeout() {
        return (e instanceof SocketTimeoutException);
    }

    /**
     * Prefers result, encoded with the default charset; otherwise reads the response body, which
     * works only if it was not consumed before. A read failure is logged and yields null.
     */
    public byte[] getBytes() {
        try {
            if (result != null) {
                return result.getBytes();
            }
            return response != null ? response.body().bytes() : null;
        } catch (IOException e) {
            L.exception(e);
            return null;
        }
    }

    public int code() {
        return response != null ? response.code() : -1;
    }

    public URL url() {
        return response != null ? response.request().url().url() : null;
    }

    /**
     * Reads the header from the request that produced the response; returns "" when there is no
     * response.
     */
    public String header(String name) {
        return response != null ? response.request().header(name) : "";
    }
}
