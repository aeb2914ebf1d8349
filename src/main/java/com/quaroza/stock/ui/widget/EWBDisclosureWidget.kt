/*
 * Shows a fixed disclosure notice whose body text carries two clickable phrases, each opening a
 * fixed external site in the in-app browser. A separate link opens an agreement page by a fixed
 * key. Everything is set up once in the constructor, and a feature flag can hide the whole widget.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.common.ui.R
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.stock.navigation.ITradeUPNavigations
import com.quaroza.stock.utils.InnerBrowserUtil

/**
 *  行情条款提示组件
 *
 */
class EWBDisclosureWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var tvCommonDisclosuresContent: TextView
    private var tvDisclosuresContentLink: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_ewb_disclosure, this, true)
        tvCommonDisclosuresContent = findViewById(R.id.tv_common_disclosures_content)
        tvDisclosuresContentLink = findViewById(R.id.tv_disclosures_content_link)

        var content: CharSequence = ResourceUtil.getString(R.string.mobile_comm_common_disclosures_content)
        // content is passed through both addLinks calls, so the second call works on the output of
        // the first.
        content = ViewUtil.addLinks(content, ResourceUtil.getString(R.string.mobile_comm_common_finra_link),
                R.color.text_link2, false
        ) { _, _ -> InnerBrowserUtil.startInnerBrowser(context, "https://www.finra.org") }
        content = ViewUtil.addLinks(content, ResourceUtil.getString(R.string.mobile_comm_common_sipc_link),
                R.color.text_link2, false
        ) { _, _ -> InnerBrowserUtil.startInnerBrowser(context, "https://www.sipc.org") }
        tvCommonDisclosuresContent.let {
            // A link movement method lets the clickable phrases respond to taps.
            TextViewUtil.setLinkMovementMethod(it)
            it.text = content
        }
        tvDisclosuresContentLink.setOnClickListener {
            ITradeUPNavigations.startAgreementUrl(context, "224")
        }

        //SDKDisclosureShow关闭后不显示disclosure component
        if (FeaturesConfigModel.isFalse("SDKDisclosureShow")) {
            // The flag is read once at construction, after the content has already been built, and
            // nothing here reads it again for an existing widget.
            gone(this)
        }
    }

}
