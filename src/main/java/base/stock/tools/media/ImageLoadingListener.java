/*
 * Success and failure callbacks for displayImage loads, plus an adapter bridging Glide's
 * RequestListener onto them. The adapter forwards the drawable or exception with the load model
 * and drops target, data source and first-resource flags.
 */
package base.stock.tools.media;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public interface ImageLoadingListener {

    void onResourceReady(Drawable resource, Object model);

    void onLoadFailed(Throwable e, Object model);


    /**
     * Returning false from both methods leaves Glide to set the resource or error on the target
     * itself.
     */
    class RequestListenerAdapter implements RequestListener<Drawable> {

        private ImageLoadingListener listener;

        RequestListenerAdapter(ImageLoadingListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // A null wrapped listener makes the adapter a no-op.
            if (listener != null) {
                listener.onLoadFailed(e, model);
            }
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            if (listener != null) {
                listener.onResourceReady(resource, model);
            }
            return false;
        }
    }
}
