/*
 * Lets the user pick either the Lite or the Pro stock detail layout and one of two trade button
 * styles, and previews the pick with demo images. The screen starts from the stored preferences
 * and tracks page views and clicks. It stores nothing until the user saves. Saving writes both
 * choices locally, pushes them to the server config and shows a toast with the result. Leaving
 * with unsaved changes asks whether to save or exit.
 */
package com.quaroza.stockdetail.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ListView

import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.view.Toasts

import com.quaroza.kernel.data.config.ConfigAll
import com.quaroza.kernel.data.user.BFFModel
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.StockDetailUIPrefs
import com.quaroza.stockdetail.data.TradeBtnStyle
import com.quaroza.stockdetail.ui.widget.ProLiteSettingItem

class StockPageSettingActivity : BaseStockActivity() {

    private val prefSymbolPage: ProLiteSettingItem by lazyFind(R.id.pro_lite_setting_symbol_page)
    private val prefTradeBtnStyle: ListView by lazyFind(R.id.list_trade_btn_style)
    private val PAGE_NAME = "页面设置"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackEnabled(true)

        setContentView(R.layout.activity_stock_page_setting)
        setTitle(R.string.common_page_settings)

        val context = context
        prefSymbolPage.initView(context, R.layout.widget_pro_lite_item2)
        TrackUtils.onPageView(PAGE_NAME, TrackPageUtils.getSourcePageName(this))

        setActionTextRight(R.string.common_save)

        prefSymbolPage.PAGE_NAME = PAGE_NAME
        // Position 1 means Pro and position 0 means Lite, and saveConfigs uses the same mapping.
        if (BaseUIPrefs.isProVersion()) {
            prefSymbolPage.setSelectedPos(1)
        } else {
            prefSymbolPage.setSelectedPos(0)
        }
        prefSymbolPage.choiceChangeListener = object : SingleChoiceView.OnChoiceChangedListener {
            override fun onChoiceChanged(pos: Int, byUser: Boolean) {
                // Only changes made by the user are tracked, not ones made in code such as
                // setSelectedPos above.
                if (byUser) {
                    if (pos == 0) {
                        TrackUtils.onActionClick(PAGE_NAME, "标的详情页-更多-页面设置-Lite", mutableMapOf<String, String?>(Pair<String, String?>("itemName", "Symbol Page")))
                    } else {
                        TrackUtils.onActionClick(PAGE_NAME, "标的详情页-更多-页面设置-Pro", mutableMapOf<String, String?>(Pair<String, String?>("itemName", "Symbol Page")))
                    }
                }

            }
        }

        prefSymbolPage.disableFold()

        initTradeBtnStyleList()
        // This must run after initTradeBtnStyleList, because it reads the checked position that
        // updateChoiceState sets.
        updateDemoImage()
    }

    private fun updateDemoImage() {
        // The checked row is used as an index into TradeBtnStyle.values(), so the list rows must
        // follow the enum's declaration order. For example, checking row 1 selects values()[1].
        if (TradeBtnStyle.values()[prefTradeBtnStyle.checkedItemPosition] == TradeBtnStyle.BuySell) {
            prefSymbolPage.setLiteProDrawableRes(
                    ResourceUtil.getDrawableResId(context, R.attr.demoStockDetailLiteBuySell),
                    ResourceUtil.getDrawableResId(context, R.attr.demoStockDetailProBuySell)
            )
        } else {
            prefSymbolPage.setLiteProDrawableRes(
                    ResourceUtil.getDrawableResId(context, R.attr.demoStockDetailLiteTrade),
                    ResourceUtil.getDrawableResId(context, R.attr.demoStockDetailProTrade)
            )
        }
    }

    private fun initTradeBtnStyleList() {
        val array = arrayOf(getString(R.string.common_trade), getString(R.string.common_buy_sell))
        val adapter = object : MyArrayAdapter<String>(context, R.layout.list_item_candle_chart_setting, R.id.checked_text) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                val view = super.getView(position, convertView, parent) as TextView
                view.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))
                // Each row is recoloured with the theme's primary text colour, and its background
                // drawable is removed.
                view.background = null
                return view
            }
        }
        adapter.set(array.toList())
        prefTradeBtnStyle.adapter = adapter
        prefTradeBtnStyle.choiceMode = ListView.CHOICE_MODE_SINGLE
        // A click only refreshes the demo images, and the choice is stored only on save.
        prefTradeBtnStyle.setOnItemClickListener { _, _, _, _ -> updateDemoImage() }
        updateChoiceState()
    }

    /**
     * A manual counter checks row i when values()[i] equals the stored style. If nothing matches,
     * no row is checked.
     */
    private fun updateChoiceState() {
        val tradeBtnStyle = StockDetailUIPrefs.getTradeBtnStyle()
        var i = 0
        for (style in TradeBtnStyle.values()) {
            if (style == tradeBtnStyle) {
                prefTradeBtnStyle.setItemChecked(i, true)
            }
            i += 1
        }
    }

    override fun onClickTextRight() {
        super.onClickTextRight()
        saveConfigs()

        ContractTrackUtils.onActionClick("标的详情页", "标的详情页-更多-页面设置-Save", null)
        finish()
    }

    override fun onBackPressed() {
        TrackUtils.onActionClick(PAGE_NAME, "返回")

        // The activity closes at once only when neither the layout nor the button style differs
        // from what is stored.
        if (!prefSymbolPage.isChanged(BaseUIPrefs.isProVersion()) && TradeBtnStyle.values()[prefTradeBtnStyle.checkedItemPosition] == StockDetailUIPrefs.getTradeBtnStyle()) {
            super.onBackPressed()
            return
        }
        MessageDialogs.showMessage(context, R.string.common_pro_lite_exit_confirm, R.string.empty,
                R.string.common_save, R.string.common_exit_1, { dialog, which ->
            TrackUtils.onActionClick(PAGE_NAME, "返回确认弹窗保存按钮")
            // The activity closes without waiting for the remote save to finish.
            saveConfigs()
            super@StockPageSettingActivity.onBackPressed()
        }, { dialog, which ->
            TrackUtils.onActionClick(PAGE_NAME, "返回确认弹窗退出按钮")
            super@StockPageSettingActivity.onBackPressed()
        })
    }

    private fun saveConfigs() {
        // Local preferences are written before the remote call and are kept even if that call
        // fails.
        BaseUIPrefs.setProLite(prefSymbolPage.isSelectPos(1))
        StockDetailUIPrefs.setTradeBtnStyle(TradeBtnStyle.values()[prefTradeBtnStyle.checkedItemPosition])
        // The server payload reads the button style back from the preference just written, so it
        // matches the local setting. The toast reports only the result of the remote call.
        BFFModel.putConfigAll(ConfigAll(protoLite = if (prefSymbolPage.isSelectPos(0)) "Lite" else "Pro",
                btnStyle = if (StockDetailUIPrefs.getTradeBtnStyle() == TradeBtnStyle.BuySell) "BuySell" else "Trade"))
                .whenComplete { _, e ->
                    e?.let { Toasts.show(R.string.common_save_failed) }
                            ?: Toasts.show(R.string.mobile_comm_common_save_successfully)
                }
    }
}
