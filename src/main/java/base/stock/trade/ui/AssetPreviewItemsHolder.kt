/*
 * Looks up four upper/lower TextView pairs and a progress container in the given view once, at
 * construction, so the layout must contain every id used here. Index i of previewItems holds
 * text_up_i and text_down_i, for i from 0 to 3.
 */
package base.stock.trade.ui

import android.view.View
import android.widget.TextView

class AssetPreviewItemsHolder(val view: View) {

    /**
     * pair.first -> upper text
     * pair.second -> lower text
     */
    val previewItems: Array<Pair<TextView, TextView>> = arrayOf(view.findViewById<TextView>(R.id.text_up_0) to view.findViewById<TextView>(R.id.text_down_0),
            view.findViewById<TextView>(R.id.text_up_1) to view.findViewById<TextView>(R.id.text_down_1),
            view.findViewById<TextView>(R.id.text_up_2) to view.findViewById<TextView>(R.id.text_down_2),
            view.findViewById<TextView>(R.id.text_up_3) to view.findViewById<TextView>(R.id.text_down_3))

    val progressBar: View = view.findViewById(R.id.progress_container_solid)

}
