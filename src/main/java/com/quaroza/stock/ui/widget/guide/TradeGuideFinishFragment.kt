/*
 * Shows the reward bottom sheet at the end of the trade guide. Opening the view logs a page view
 * labelled home or market page from the argument flag. It then fills the title and button from the
 * material, plays a packaged animation, and deletes that material from the stream popup model. The
 * close button dismisses the sheet. The submit button opens the score mall home and then
 * dismisses.
 */
package com.quaroza.stock.ui.widget.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import base.stock.tools.visible
import base.stock.widget.TigerPAGView
import com.quaroza.common.ui.R
import com.quaroza.kernel.data.StreamPopupMaterial
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.material.model.StreamPopupMaterialModel

class TradeGuideFinishFragment : BaseTradeGuideFragment() {

    companion object {

        const val PATH: String = "assets://pag_trade_done.pag"

        const val DELAY_MS = 320L

        const val INTENT_HOME = "intent_home"

        /**
         * A missing flag reads as false, so the page view is labelled as the market page.
         */
        fun newInstance(isHome: Boolean): TradeGuideFinishFragment {
            val fragment = TradeGuideFinishFragment()
            Bundle().run {
                putBoolean(INTENT_HOME, isHome)
                fragment.arguments = this
            }
            return fragment
        }
    }

    /**
     * Must be set before the view is created. It is not kept in the arguments, so a recreated
     * fragment gets null, shows the layout defaults, and deletes nothing.
     */
    var material: StreamPopupMaterial? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_trade_guide_finish, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TrackUtils.onPageView("奖励发放浮窗", if (arguments?.getBoolean(INTENT_HOME) == true) "首页" else "行情页")
        initView(view)
        material?.let {
            // Deletion runs right after the view is populated, keyed by material id and local
            // group key.
            StreamPopupMaterialModel.deleteMaterial(it.materialInfo.materialId, it.localGroupKey)
        }
    }

    private fun initView(view: View) {
        val pagView = view.findViewById<TigerPAGView>(R.id.pag_view)
        val ivClose = view.findViewById<ImageView>(R.id.img_close)
        ivClose.setOnClickListener {
            TrackUtils.onActionClick("page='奖励发放浮窗'", "奖励发放浮窗_退出")
            dismiss()
        }
        val tvSubmit = view.findViewById<TextView>(R.id.btn_submit)
        tvSubmit.setOnClickListener {
            TrackUtils.onActionClick("page='奖励发放浮窗'", "奖励发放浮窗_查看奖励按钮点击")
            Navigations.startScoreMallHome(tvSubmit.context)
            dismiss()
        }
        val tvDes = view.findViewById<TextView>(R.id.txt_title)
        material?.let {
            it.materialInfo?.run {
                // The title may mark its highlighted part with ampersands, which the base class
                // turns into a colored span.
                tvDes.text = getHighlightText(titleTextHint)
                tvSubmit.text = buttonTextHint
                pagView.visible()
                pagView.setPath(PATH)
                // The animation is made visible at once, but play starts 320ms after the path is
                // set.
                pagView.postDelayed({ pagView.play() }, DELAY_MS)
            }
        }
    }

    override fun getTheme(): Int {
        return R.style.guide_done_bottom_sheet_dialog
    }

}
