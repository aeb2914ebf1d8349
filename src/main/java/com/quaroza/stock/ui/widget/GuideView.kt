/*
 * Inflates a guide layout into this ConstraintLayout and wires two click targets: tapping the root
 * opens the tweet detail page for the stored id, while the close view only dismisses. Both targets
 * run the dismiss callback and then hide the view with gone. init should be called before any tap
 * so the title, id and callback are set.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import base.stock.tools.gone
import com.quaroza.common.ui.R
import com.quaroza.stock.navigation.ICommunityNavigations

// 80版引导页
class GuideView @JvmOverloads constructor(context: Context, attr: AttributeSet) : ConstraintLayout(context, attr)  {

    private val txtTitle: TextView by lazy { findViewById<TextView>(R.id.txt_guide_title) }
    private var tweetId: Long? = null
    private var onDismiss: (() -> Unit)? = null
    private var onNavigate: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_guide_80, this, true)
        findViewById<View>(R.id.root).setOnClickListener {
            // If init was never called, tweetId is null and the detail page is opened with id 0,
            // and no dismiss callback runs.
            ICommunityNavigations.startTweetDetailPage(context, tweetId ?: 0)
            onDismiss?.invoke()
            gone(this)
        }
        findViewById<View>(R.id.viw_close_delegate).setOnClickListener {
            onDismiss?.invoke()
            gone(this)
        }
    }

    /**
     * Each call overwrites the previous title, id and callback.
     */
    fun init(title: String, tweetId: Long, onDismiss: (() -> Unit)) {
        txtTitle.text = title
        this.tweetId = tweetId
        this.onDismiss = onDismiss
    }
}
