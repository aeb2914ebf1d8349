/*
 * Holds the per-load options for image loading: circle cropping, corner radius or rectangle, a
 * placeholder as a resource id or a Drawable, request headers, a loading listener and a cache
 * bypass flag. The Builder starts from false, 0 or null for each option, lets chained setters
 * change them, and build passes them all into one config. Only circle is fixed after construction,
 * and the other fields can still be reassigned.
 */
package base.stock.tools.media

import android.graphics.RectF
import android.graphics.drawable.Drawable

class ImageLoaderConfig(
    val circle: Boolean,
    var radius: Int,
    var roundRect: RectF?,
    var placeholder: Int,
    var placeholderDrawable: Drawable?,
    var headers: Map<String, String>?,
    var loadingListener: ImageLoadingListener?,
    var noCache: Boolean) {

    class Builder {

        private var circle: Boolean = false

        private var radius: Int = 0

        private var roundRect: RectF? = null

        private var placeholder: Int = 0

        private var placeholderDrawable: Drawable? = null

        private var headers: Map<String, String>? = null

        private var loadingListener: ImageLoadingListener? = null

        private var noCache: Boolean = false

        fun setCircle(circle: Boolean): Builder {
            this.circle = circle
            return this
        }

        fun setRadius(radius: Int): Builder {
            this.radius = radius
            return this
        }

        fun setRoundRect(roundRect: RectF?): Builder {
            this.roundRect = roundRect
            return this
        }

        fun setPlaceholder(placeholder: Int): Builder {
            this.placeholder = placeholder
            return this
        }

        /**
         * This overload fills placeholderDrawable and leaves the resource id alone, so a config
         * can carry both kinds of placeholder at once.
         */
        fun setPlaceholder(placeholderDrawable: Drawable?): Builder {
            this.placeholderDrawable = placeholderDrawable
            return this
        }

        fun setHeaders(headers: Map<String, String>?): Builder {
            this.headers = headers
            return this
        }

        fun setLoadingListener(loadingListener: ImageLoadingListener?): Builder {
            this.loadingListener = loadingListener
            return this
        }

        fun setNoCache(noCache: Boolean): Builder {
            this.noCache = noCache
            return this
        }

        fun build(): ImageLoaderConfig {
            // All arguments are positional, so this order must match the constructor's parameter
            // order exactly.
            return ImageLoaderConfig(circle, radius, roundRect, placeholder, placeholderDrawable, headers, loadingListener, noCache)
        }
    }

}
