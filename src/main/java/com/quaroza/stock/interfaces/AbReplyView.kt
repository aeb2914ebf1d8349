/*
 * Abstract FrameLayout listing the reply-panel operations a concrete view must supply: replying to
 * a comment or to an item by type and id, checking and hiding the panel, and a resume hook.
 */
package com.quaroza.stock.interfaces

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.quaroza.kernel.data.community.Comment

abstract class AbReplyView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {

    abstract fun initOnResume()
    abstract fun replyComment(comment: Comment?)
    abstract fun replyItem(objectType: Int, objectId: Long)
    abstract fun isReplyPanelShown(): Boolean
    abstract fun hideReplyPanel()
    abstract fun requestAlwaysGoneBottomPanel()
}
