/*
 * Builds a small confirm page in code: a text naming the edition to switch to, a confirm button
 * and a cancel button. newInstance stores the type argument, and the page reads it back with
 * ProModel as the fallback; it decides targetEdition. Confirm writes that edition through
 * PortfolioConfigModel.setPageEdition and finishes the host activity, while cancel only finishes
 * it.
 */
package base.stock.trade.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import base.stock.tiger.trade.model.PortfolioConfigModel
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil

/**
 * Confirms the switch of the portfolio page between its Pro and Lite editions: ProModel leaves Pro
 * for Lite, LitModel leaves Lite for Pro. Confirming stores the new edition and closes the page.
 */
class TradeRiskPopFragment : Fragment() {

    /**
     * A missing arguments bundle or key counts as ProModel, so any value other than ProModel, not
     * only LitModel, leads to the Pro edition.
     */
    private val type: Int get() = arguments?.getInt(KEY_TYPE, ProModel) ?: ProModel

    /** The edition the page switches to. */
    val targetEdition: String
        get() = if (type == ProModel) PortfolioConfigModel.PORTFOLIO_MODE_LITE else PortfolioConfigModel.PORTFOLIO_MODE_PRO

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // 16 dp is converted to pixels for the current screen density and used on all four sides.
        val padding = DensityUtil.dp2px(context, 16f)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { text = targetEdition })
            addView(Button(context).apply {
                text = ResourceUtil.getString(R.string.mobile_comm_common_confirm)
                setOnClickListener { confirm() }
            })
            addView(Button(context).apply {
                text = ResourceUtil.getString(R.string.common_cancel)
                setOnClickListener { activity?.finish() }
            })
        }
    }

    /**
     * Public as well as wired to the button; once the fragment is detached, activity is null, so
     * the edition is still saved but nothing is finished.
     */
    fun confirm() {
        PortfolioConfigModel.setPageEdition(targetEdition)
        activity?.finish()
    }

    companion object {
        const val ProModel = 0
        const val LitModel = 1
        private const val KEY_TYPE = "type"

        fun newInstance(type: Int) = TradeRiskPopFragment().apply {
            arguments = Bundle().apply { putInt(KEY_TYPE, type) }
        }
    }
}
