package base.stock.tools

import android.view.View

/** Call form of View?.visibleOrGone for callers that pass the view. */
fun visibleOrGone(view: View?, isVisible: Boolean) = view.visibleOrGone(isVisible)
