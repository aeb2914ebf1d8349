/*
 * ImageView extensions that pass the view and URL straight to the matching ImageLoaderUtil call.
 */
package base.stock.tools.media

import android.widget.ImageView

fun ImageView.loadImage(imageUrl: String) {
    return ImageLoaderUtil.displayImage(imageUrl, this)
}

fun ImageView.loadRoundImage(imageUrl: String, radius: Int) {
    return ImageLoaderUtil.displayRoundImage(imageUrl, this, radius)
}

fun ImageView.loadRoundImage(imageUrl: String) {
    // The radius is half the layout width, so a width of 120 gives 60; with no layout params it is
    // 0.
    return loadRoundImage(imageUrl, layoutParams?.width?.div(2) ?: 0)
}

fun ImageView.loadImageWithPlaceHolder(imageUrl: String?) {
    return ImageLoaderUtil.displayImageWithHolder(imageUrl, this)
}
