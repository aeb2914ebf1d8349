/*
 * Shows a full-size error panel inside a container when web content fails to load, with a
 * description and a refresh button. The companion's show builds the panel on the current activity,
 * fills it through init and attaches it, while hide detaches it again; a parent holds at most one
 * panel added through show. The init method picks the title, builds a linked description, or shows
 * the bare URL when isTradeUp() is true, and wires the button to the caller's callback.
 */
package com.quaroza.stock.ui.widget

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children
import base.stock.tools.L
import base.stock.tools.ResourceUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.common.ui.R
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.stock.ui.dialogs.CommonDialogs
import com.quaroza.stock.utils.dp

class FailedWebView : LinearLayout {
    private val emptyView: CommonEmptyView
    private val btnConfirm: View

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        setPadding(15.dp, 0, 15.dp, 0)
        LayoutInflater.from(context).inflate(R.layout.widget_failed_web_view, this, true)
        emptyView = findViewById(R.id.empty_view)
        btnConfirm = findViewById(R.id.btn_refresh)
        setBackgroundColor(ResourceUtil.getColorFromTheme(context, R.attr.colorA1))
    }

    fun init(errorUrl: String?, isNetWorkDetect: Boolean, onRefresh: () -> Unit) {
        // The title is replaced only outside network-detect mode and only when the URL is
        // non-empty; otherwise the layout's own title stays.
        if (!isNetWorkDetect && !TextUtils.isEmpty(errorUrl)) {
            emptyView.setTitle(ResourceUtil.getString(R.string.mobile_comm_common_h5_cannot_opened))
        }

        if (!KernelService.getAndroidService().isTradeUp()) {
            val sequence: CharSequence = if (isNetWorkDetect) {
                ViewUtil.addLink(
                    ResourceUtil.getString(R.string.mobile_comm_common_try_upload_local_logs),
                    arrayListOf(ResourceUtil.getString(R.string.mobile_comm_common_upload_local_logs))
                ) { _, _ ->
                    CommonDialogs.showUploadLogDialog(context)
                }
            } else {
                // The URL follows on a new line, and only the network-test phrase becomes a link,
                // which opens the detection page for that same URL.
                ViewUtil.addLink(ResourceUtil.getString(R.string.mobile_comm_common_feedback_network_test) + "\n" + errorUrl,
                    arrayListOf(ResourceUtil.getString(R.string.mobile_comm_common_network_test_page)),
                    { _, _ -> Navigations.startNetworkDetectionPage(context, errorUrl) })
            }

            emptyView.setDescription(sequence)
        } else {
            // With isTradeUp() true, no links are offered and the description is just the URL,
            // which may be null.
            emptyView.setDescription(errorUrl)
        }

        // Each init call replaces the listener, so only the latest callback runs.
        btnConfirm.setOnClickListener {
            onRefresh()
        }
    }

    companion object {
        @JvmStatic
        fun show(parentView: ViewGroup, errorUrl: String?, isNetWorkDetect: Boolean, onRefresh: () -> Unit) {
            // Without a current activity nothing is shown, and the panel is built on the
            // activity's context rather than the parent's.
            val currentActivity: Activity = AndroidUtil.getCurrentActivity() ?: return
            // A second show on the same parent is ignored even with a different URL, so the first
            // panel and its callback stay.
            if (parentView.children.any { it is FailedWebView }) {
                return
            }

            FailedWebView(currentActivity).apply {
                init(errorUrl, isNetWorkDetect, onRefresh)
                parentView.addView(this, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))

                L.code("show FailedWebView, view:" + parentView.hashCode() + ", url:" + errorUrl)
            }
        }

        @JvmStatic
        fun hide(parentView: ViewGroup) {
            // Removes the first panel found, if any.
            val view = parentView.children.find { it is FailedWebView } ?: return
            parentView.removeView(view)

            L.code("show FailedWebView, view:" + parentView.hashCode())
        }
    }
}
