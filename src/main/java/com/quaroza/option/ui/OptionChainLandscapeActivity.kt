/*
 * Shows the option chain of one contract in landscape, hosting either a list fragment or a T-style
 * fragment in a single container. onCreate parses the contract, wires the title views and buttons,
 * and fills the header from cached quote data. On each resume, loadDataOnResume builds a fresh
 * fragment of the saved type, and replaceFragment configures and commits it, carrying over the
 * last expiry date a fragment reported. Broadcast receivers refresh the header price and name, and
 * finish returns the current fragment's date to the caller.
 */
package com.quaroza.option.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageButton
import android.widget.TextView

import base.stock.consts.Event
import base.stock.tools.ResourceUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.extractMsg

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.OptionChains
import com.quaroza.option.ui.widget.OptionDateChooser
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.model.QuoteModel
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.ThemeManager
import com.quaroza.stock.ui.widget.DropdownPopupWindow
import com.quaroza.stockdetail.R

class OptionChainLandscapeActivity : BaseStockActivity() {

    protected var contract: IBContract? = null
    /**
     * Resolved on first use, which happens after setContentView. The one chooser view is handed to
     * every fragment this screen builds.
     */
    val chooser: OptionDateChooser by lazy { findViewById<OptionDateChooser>(R.id.option_chain_chooser) }

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeManager.disableActionBar(this, true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_option_chain_landscape)
        // The contract is read back from the string that addExtras wrote under the same key. Later
        // steps dereference it with !!, so they assume it parsed to a non-null value.
        contract = IBContract.fromString(intent.getStringExtra("contract"))
        textPrice = findViewById(R.id.text_option_chain_title_price)
        textSymbol = findViewById(R.id.text_option_chain_title_symbol)
        textVolume = findViewById(R.id.text_option_chain_title_volume)
        textChange = findViewById(R.id.text_option_chain_title_change)
        textSymbol.text = contract?.nameAndSymbol
        // Tapping the symbol closes the screen through the overridden finish, so the chosen date
        // is still returned.
        textSymbol.setOnClickListener {
            finish()
        }
        btnChainType = findViewById(R.id.option_chain_type_switch)
        btnChainType.setOnClickListener {
            // Popup index 0 selects the list view; any other index selects the T view.
            OptionChainFragment.showSwitchPopupWindow(context, { _, index ->
                if (index == 0) {
                    switchListType()
                } else {
                    switchTType()
                }
            }, btnChainType)
        }
        btnOptionChainOrientation = findViewById(R.id.image_btn_option_chain_orientation)
        btnOptionChainOrientation.setOnClickListener {
            finish()
        }
        btnOptionChainSetting = findViewById(R.id.image_btn_option_chain_setting)
        btnOptionChainSetting.setOnClickListener {
            // The second entry reflects the current preference: it offers lock while the chain is
            // scrollable and unlock otherwise. Each item's tag is its index, so tag 0 opens
            // settings and tag 1 toggles scrolling.
            val titles = listOf(R.string.common_settings, if (QuotePrefs.isOptionChainScrollable()) R.string.common_lock else R.string.common_unlock_)
            val icons = listOf(R.attr.option_chain_more_setting_bottom_icon, if (QuotePrefs.isOptionChainScrollable()) R.attr.option_chain_more_lock_bottom_icon else R.attr.option_chain_more_unlock_bottom_icon)
            DropdownPopupWindow(context).apply {
                setData(titles.mapIndexed { index, item ->
                    DropdownPopupWindow.ItemData(iconAttr = icons[index], textId = item, tag = index)
                }, -1)
                setOnDropdownItemClickListener { itemData ->
                    when (itemData.tag as Int) {
                        0 -> IQuoteNavigations.startOptionChainSettingActivity(this@OptionChainLandscapeActivity.context, contract!!)
                        1 -> {
                            // Passes the negation of the stored flag, so each tap flips the
                            // current scroll state.
                            currentFragment.switchScrollable(!QuotePrefs.isOptionChainScrollable())
                        }
                    }
                }
                showAsDropDown(btnOptionChainSetting)
            }
        }
        chooser.setIsOptionChainPage(true)
        chooser.setCurrentLocation(contract!!.isUs)
        // Fills the header right away from whatever detail is already cached, before any broadcast
        // arrives.
        updateTitleData()
    }

    lateinit var textPrice: TextView
    lateinit var textSymbol: TextView
    lateinit var textVolume: TextView
    lateinit var textChange: TextView
    lateinit var btnChainType: TextView

    override fun loadDataOnResume() {
        super.loadDataOnResume()
        // A new fragment is built on every resume: stored type 0 gives the list view, and any
        // other value gives the T view.
        if (QuotePrefs.getOptionChainShowType() == 0) {
            switchListType()
        } else {
            switchTType()
        }
    }

    /**
     * Holds the last expiry date reported by a fragment's listener. A fragment built on a later
     * switch or resume then opens on that same date.
     */
    private var initData: String? = null
    private lateinit var currentFragment: OptionChainFragment

    private fun switchListType() {
        btnChainType.text = ResourceUtil.getString(R.string.common_list)
        currentFragment = OptionChainListFragment().apply {
            setDateChooseListener { date ->
                this@OptionChainLandscapeActivity.initData = date
            }
        }
        currentFragment.chooser = chooser
        replaceFragment()
        // Persisting the type makes the next resume reopen the same view.
        QuotePrefs.setOptionChainShowType(0)
    }

    private fun switchTType() {
        currentFragment = OptionChainTFragment().apply {
            setDateChooseListener { date ->
                this@OptionChainLandscapeActivity.initData = date
            }
        }
        currentFragment.chooser = chooser
        replaceFragment()
        QuotePrefs.setOptionChainShowType(1)
        btnChainType.text = ResourceUtil.getString(R.string.common_ttype)
    }

    private fun replaceFragment() {
        // Fields are set before the commit so the fragment has them when it attaches. commitNow
        // applies the replace synchronously, so refresh runs on an attached fragment.
        currentFragment.contract = contract!!
        currentFragment.isNestedScrollEnabled = true
        if (initData != null) {
            currentFragment.updateCurrentData(initData!!)
        }
        supportFragmentManager.beginTransaction().replace(R.id.option_chain_fragment_container, currentFragment).commitNow()
        currentFragment.refresh()
    }


    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadStockDataComplete(intent)
            }
        })
        registerEvent(Event.OPTION_CHAIN_ALL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val data = OptionChains.fromJson(intent.extractMsg())
                // The title changes only when the parsed chains carry a non-empty name, giving for
                // example "Name(SYM)".
                if (data != null && !TextUtils.isEmpty(data.name)) {
                    textSymbol.text = "${data.name}(${contract!!.symbol})"
                }
            }
        })
    }

    fun onLoadStockDataComplete(intent: Intent) {
        if (IntentUtil.isSuccessNotRepeat(intent)) {
            updateTitleData()
        }
    }

    private fun updateTitleData() {
        val stockData = QuoteModel.getStockDetail(contract?.key)
        // If no detail is cached for the contract key, the header keeps its current text.
        stockData ?: return
        val valueColor = stockData.changeColor
        textPrice.setTextColor(valueColor)
        textChange.setTextColor(valueColor)
        textPrice.text = stockData.latestPriceString
        // The change and the change ratio are joined by two spaces.
        textChange.text = stockData.changeString + "  " + stockData.changeRatioString
        textVolume.text = stockData.volumeString
    }

    lateinit var btnOptionChainOrientation: ImageButton
    lateinit var btnOptionChainSetting: ImageButton

    // Hands the currently selected expiry date back to the caller.
    override fun finish() {
        // currentFragment is assigned only in switchListType or switchTType, so this assumes a
        // resume has already run.
        val data = Intent()
        data.putExtra("expire_date", currentFragment.currentDate)
        setResult(Activity.RESULT_OK, data)
        super.finish()
    }

    companion object {
        @JvmStatic
        fun addExtras(intent: Intent, contract: IBContract?) {
            // The contract is serialized under the key that onCreate parses.
            intent.putExtra("contract", IBContract.toString(contract))
        }

        @JvmStatic
        fun addDate(intent: Intent, date: String?) {
            // Uses the same key as the result extra that finish sets.
            intent.putExtra("expire_date", date)
        }
    }
}
