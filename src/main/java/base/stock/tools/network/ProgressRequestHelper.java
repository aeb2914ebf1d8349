package base.stock.tools.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps an upload body so that the bytes written are reported to a listener as a percentage.
 */
public class ProgressRequestHelper {

    public interface ProgressRequestListener {
        /**
         * @param progress percent of the body written, 0 to 100
         * @param done     true once the whole body is written
         */
        void onRequestProgress(int progress, boolean done);
    }

    public static ProgressRequestBody createProgressRequestBody(RequestBody body, ProgressRequestListener listener) {
        return new ProgressRequestBody(body, listener);
    }

    public static class ProgressRequestBody extends RequestBody {
        private final RequestBody body;
        private final ProgressRequestListener listener;

        ProgressRequestBody(RequestBody body, ProgressRequestListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
                private long written;
                private int lastProgress = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // Only a change of the whole percent is reported, so a large body does not
                    // flood the listener.
                    int progress = total > 0 ? (int) (written * 100 / total) : 0;
                    if (listener != null && progress != lastProgress) {
                        lastProgress = progress;
                        listener.onRequestProgress(progress, total >= 0 && written >= total);
                    }
                }
            });
            body.writeTo(countingSink);
            countingSink.flush();
            if (listener != null && total < 0) {
                listener.onRequestProgress(100, true);
            }
        }
    }
}
