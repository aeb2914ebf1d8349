/*
 * Logs each OkHttp exchange as two messages through a pluggable Logger: a "-->" summary of the
 * outgoing request and a "<--" summary of the response or failure, with timing and, at BODY level,
 * the body text. The level field decides per call whether anything is logged. intercept builds
 * each message in a StringBuilder before handing it to the logger. isPlaintext and bodyEncoded
 * decide whether a body may be printed as text.
 */
package base.stock.tools.network;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.platform.Platform;

import okio.Buffer;
import okio.BufferedSource;

/**
 * An OkHttp interceptor which logs request and response information.
 */
public final class HttpLoggingInterceptor implements Interceptor {
    /**
     * Fallback charset for bodies whose Content-Type has no charset parameter, or that have no
     * Content-Type at all.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public interface Logger {
        Logger DEFAULT = message -> Platform.get().log(message, Platform.INFO, null);

        void log(String message);
    }

    private final Logger logger;

    public HttpLoggingInterceptor() {
        this(Logger.DEFAULT);
    }

    public HttpLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    public enum Level {
        /** No logs. */
        NONE,
        /** Logs request and response lines. */
        BASIC,
        /** Logs request and response lines and their bodies (if present). */
        BODY
    }

    /**
     * Volatile so a level set on one thread is seen by requests on other threads; NONE by default,
     * so nothing is logged until setLevel is called.
     */
    private volatile Level level = Level.NONE;

    /** Change the level at which this interceptor logs. */
    public HttpLoggingInterceptor setLevel(Level level) {
        // Rejecting null means intercept never has to handle a missing level; returning this
        // allows chaining after construction.
        if (level == null) throw new NullPointerException("level == null. Use Level.NONE instead.");
        this.level = level;
        return this;
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Read once into a local so a concurrent setLevel cannot change the level halfway through
        // one exchange.
        Level level = this.level;

        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }

        boolean logBody = level == Level.BODY;

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        Connection connection = chain.connection();
        // With no connection, as for an application interceptor, the line reports HTTP/1.1.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;

        StringBuilder sb = new StringBuilder().append("--> ")
                .append(request.method())
                .append(' ')
                .append(request.url())
                .append(' ')
                .append(protocol);
        if (hasRequestBody) {
            sb.append(" (").append(requestBody.contentLength()).append("-byte body)");
        }

        // Only the last four characters of the first Authorization value are logged, e.g. "Bearer
        // abcd1234" gives "tk:1234"; values of four characters or fewer are logged whole.
        if (!request.headers("Authorization").isEmpty()) {
            String tk = request.headers("Authorization").get(0);
            sb.append("\ntk:" +
                    (tk.length() > 4 ? tk.substring(tk.length() - 4) : tk));
        }

        if (logBody && hasRequestBody) {
            // A compressed request body, such as one with Content-Encoding gzip, is not decoded,
            // only noted.
            if (bodyEncoded(request.headers())) {
                sb.append("\n  (encoded body omitted)");
            } else {
                // The body is written into a separate buffer, so reading it for the log consumes
                // only this copy.
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);

                Charset charset = UTF8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(UTF8);
                }

                logger.log("");

                // Only a prefix is sampled; a body with control characters there is reported by
                // its declared length instead.
                if (isPlaintext(buffer)) {
                    sb.append("\n")
                            .append(buffer.readString(charset));
                } else {
                    sb.append("\n").append("(binary ")
                            .append(requestBody.contentLength())
                            .append("-byte body omitted)");
                }
            }
        }
        logger.log(sb.toString());
        sb = new StringBuilder().append("<-- ")
                .append(request.method())
                .append(' ');

        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            // Failures are logged with URL and protocol, then rethrown unchanged so callers see
            // the same exception.
            sb.append("HTTP FAILED: ").append(request.url()).append(' ').append(protocol).append(' ').append(e);
            logger.log(sb.toString());
            throw e;
        }
        Protocol resProtocol = response.protocol();
        sb.append(response.code())
                .append(' ')
                .append(request.url())
                .append(' ')
                .append(resProtocol);

        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        // contentLength is -1 when the length is unknown, which prints "unknown-length".
        long contentLength = responseBody.contentLength();
        String lengthString = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
        // Calls over 300 ms are flagged: 450 ms with a 1200-byte body appends ",Slow
        // Response(450ms),(1200-byte body)", while 120 ms gives ",(120ms),(1200-byte body)".
        if (tookMs > 300) {
            sb.append(",Slow Response(");
        } else
            sb.append(",(");
        sb.append(tookMs)
                .append("ms),")
                .append("(").append(lengthString).append(" body)");

        if (logBody && HttpHeaders.hasBody(response)) {
            if (bodyEncoded(response.headers())) {
                sb.append("\n(encoded body omitted)");
            } else {
                Charset charset = UTF8;
                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(UTF8);
                }

                // Only JSON, or bodies with no declared type, are printed; any other type is
                // reported by length and logged at once.
                if (contentType == null || "json".equals(contentType.subtype())) {
                    BufferedSource source = responseBody.source();
                    // Requesting Long.MAX_VALUE pulls the whole body into the source's buffer
                    // without consuming it, and the clone below reads a copy, so the caller can
                    // still read the full body.
                    source.request(Long.MAX_VALUE); // Buffer the entire body.
                    Buffer buffer = source.buffer();

                    // Skipped for a declared zero-length body; an unknown length (-1) still
                    // prints.
                    if (contentLength != 0) {
                        sb.append("\n")
                                .append(buffer.clone().readString(charset));
                    }
                } else {
                    sb.append("\n")
                            .append("(binary ")
                            .append(responseBody.contentLength())
                            .append("-byte body omitted)");
                    logger.log(sb.toString());
                    return response;
                }
            }
        }

        logger.log(sb.toString());
        return response;
    }

    /**
     * Samples up to the first 64 bytes and decodes at most 16 UTF-8 code points; any ISO control
     * character other than whitespace, such as NUL, marks the content as binary. Copying into a
     * prefix buffer leaves the original untouched, and an empty buffer counts as plaintext.
     */
    static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * True for any Content-Encoding other than "identity", compared ignoring case; an absent
     * header means an unencoded body.
     */
    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }
}
