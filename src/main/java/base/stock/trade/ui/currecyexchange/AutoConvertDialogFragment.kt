/*
 * Shows a drawer dialog where the user picks a currency pair and a share of 20% to 100%, in five
 * steps, for automatic conversion, then saves that choice through OrdersForexService.
 * onViewCreated seeds the pair and the seek bar from the optional data config. Moving the seek bar
 * recolors the percent labels, moves the timeline and rewrites the tip. Tapping either currency
 * opens a selection sheet whose confirm replaces exchangeType. Save sends the request, stores the
 * returned config in data on success and dismisses, and onDismiss hands data to
 * onFragmentDismissListener.
 */
package base.stock.trade.ui.currecyexchange

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.stock.data.Currency
import base.stock.data.ExchangeType
import base.stock.data.SegType
import base.stock.tiger.trade.data.AutoConvertConfig
import base.stock.tiger.trade.model.ExchangeModel
import base.stock.tiger.trade.model.OrdersForexService
import base.stock.tools.LanguageUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R

import com.google.android.material.bottomsheet.BaseBottomDialog
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.FragmentPageArriveFromUtil
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.LoaderDialogFragment
import com.quaroza.stock.ui.dialogs.DrawerDialog
import com.quaroza.stock.ui.widget.RulerSeekBar
import com.quaroza.stock.ui.widget.TimelineView
import com.quaroza.stock.utils.UIUtils

/**
 * isOpenAutoConvert is read only for the save-button tracking event; segType picks the currency
 * map offered in the selection sheet and is passed on to it.
 */
class AutoConvertDialogFragment(val isOpenAutoConvert: Boolean, val segType: SegType) : LoaderDialogFragment() {


    private val vConversionTips: TextView by lazyFind(R.id.coversion_tips)
    private val vCurrencyFrom: TextView by lazyFind(R.id.currency_from)
    private val vCurrencyTo: TextView by lazyFind(R.id.currency_to)
    private val vPercent20: TextView by lazyFind(R.id.percent_20)
    private val vPercent40: TextView by lazyFind(R.id.percent_40)
    private val vPercent60: TextView by lazyFind(R.id.percent_60)
    private val vPercent80: TextView by lazyFind(R.id.percent_80)
    private val vPercent100: TextView by lazyFind(R.id.percent_100)
    internal val vTimeLine: TimelineView by lazyFind(R.id.time_line)
    private val vSeekBar: RulerSeekBar by lazyFind(R.id.seek_bar)
    private val tips: TextView by lazyFind(R.id.text_auto_convert_tips)

    /**
     * Replaced in onViewCreated when data carries both currencies, and again whenever the
     * selection sheet is confirmed.
     */
    internal var exchangeType: ExchangeType = ExchangeModel.getDefaultAutoConversionCurrency()

    /**
     * Sent unchanged as the enable flag of the save request; nothing in this class changes it.
     */
    var enabled = false

    /**
     * Read once in onViewCreated as the starting config, and overwritten only by a successful save
     * response.
     */
    var data: AutoConvertConfig? = null


    /**
     * Receives the fragment and the last known config when the dialog is dismissed.
     */
    var onFragmentDismissListener: ((AutoConvertDialogFragment, AutoConvertConfig) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ViewUtil.newInstance(requireContext(), R.layout.dialog_fragment_auto_convert)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Used when there is no config or its ratio is NaN, so the seek bar opens on zone 2 (60%).
        var ratio = 0.6
        data?.let {
            val srcCurrency = it.srcCurrency
            val dstCurrency = it.dstCurrency
            // A pair is taken only when both sides are set; otherwise the default pair stays.
            if (srcCurrency != Currency.NULL && dstCurrency != Currency.NULL) {
                exchangeType = ExchangeType(srcCurrency, dstCurrency)
            }
            if (!it.ratio.isNaN()) {
                ratio = it.ratio
            }
        }

        // List order matches zone index: index 0 is the 20% label and index 4 the 100% label.
        val buttons = listOf(vPercent20, vPercent40, vPercent60, vPercent80, vPercent100)

        val clickListener: View.OnClickListener = View.OnClickListener { _ ->
            if (!ViewUtil.isFastClick(false)) {
                showSelectCurrencyDialog()
            }
        }
        vCurrencyFrom.setOnClickListener(clickListener)
        vCurrencyTo.setOnClickListener(clickListener)

        vSeekBar.alwaysNotifyZoneProgress = true
        vSeekBar.onRulerSelectedListener = (object : RulerSeekBar.OnRulerSelectedListener {


            // zoneProgress is 0-based while the timeline is 1-based, so zone 2 (60%) highlights
            // the third label and sets progress 3.
            override fun onRulerSelected(seekBar: RulerSeekBar, zoneProgress: Int) {
                buttons.forEachIndexed { index, textView ->

                    textView.setTextColor(
                            if (index == zoneProgress) {
                                ResourceUtil.getColorFromTheme(textView.context, android.R.attr.textColorPrimary)
                            } else {
                                ResourceUtil.getColorFromTheme(textView.context, android.R.attr.textColorTertiary)
                            }
                    )
                }
                vTimeLine.progress = zoneProgress + 1
                updateTips()
            }
        })

        // Labels and flags are filled before the seek bar is positioned. From ratio 0.6, 0.6 * 100
        // / 20 = 3, minus 1 gives zone 2. A stored 0.5 truncates to zone 1, i.e. 40%.
        updateCurrency()

        // Zones are 20% steps, the first zone being 20%
        vSeekBar.zoneProgress = (ratio * 100 / 20).toInt() - 1
        // A virtual account always uses a fixed limit of 1000000. Otherwise the limit comes from a
        // personalized rule value, and a value of zero or below drops the amount from the note.
        val limitAmount = if (KernelService.tradeService.isUsingVirtual) {
            1000000
        } else {
            KernelService.androidService.getPersonalizeRuleDataInt("T2-ForexOrderMax-USD")
        }
        if (limitAmount > 0) {
            // The limit is formatted with a unit and no decimals, then suffixed with the USD
            // currency string.
            tips.text = ResourceUtil.getString(R.string.mobile_comm_common_please_note_link, NumberUtil.doubleBigToStringWithUnit(limitAmount.toDouble(), 0, false) + Currency.USD.currencyString)
        } else {
            tips.text = ResourceUtil.getString(R.string.mobile_comm_common_please_note)
        }
        TrackUtils.onPageView("入金自动换汇弹窗", FragmentPageArriveFromUtil.getArriveFrom(requireActivity()))
    }

    /**
     * The same string resource takes its arguments in a different order for English (percentage
     * first) than for other languages (source currency first).
     */
    internal fun updateTips() {
        if (LanguageUtil.isEnglish()) {
            vConversionTips.text = ResourceUtil.getString(
                    R.string.mobile_comm_common_deposit_xdeposit_auto_convertedx,
                    NumberUtil.doubleToPercentageString(ratio, 0),
                    exchangeType.srcCurrencyDetail,
                    exchangeType.dstCurrencyDetail
            )
        } else {
            vConversionTips.text = ResourceUtil.getString(
                    R.string.mobile_comm_common_deposit_xdeposit_auto_convertedx,
                    exchangeType.srcCurrencyDetail,
                    NumberUtil.doubleToPercentageString(ratio, 0),
                    exchangeType.dstCurrencyDetail
            )
        }

    }

    /**
     * The source label shows its flag on the left and the arrow on the right; the destination
     * label mirrors this, with the arrow on the left and the flag on the right.
     */
    internal fun updateCurrency() {
        vCurrencyFrom.setCompoundDrawablesWithIntrinsicBounds(
                UIUtils.getNationalFlag(exchangeType.srcCurrency.region),
                0,
                ResourceUtil.getDrawableResId(vCurrencyFrom.context, R.attr.arrowDownIcon),
                0
        )
        vCurrencyFrom.text = exchangeType.srcCurrencyDetail

        vCurrencyTo.setCompoundDrawablesWithIntrinsicBounds(
                ResourceUtil.getDrawableResId(vCurrencyFrom.context, R.attr.arrowDownIcon),
                0,
                UIUtils.getNationalFlag(exchangeType.dstCurrency.region),
                0
        )
        vCurrencyTo.text = exchangeType.dstCurrencyDetail
    }

    /**
     * Derived from the seek bar on every read rather than stored. Zone 3 gives 0.8, and any zone
     * outside 0–3 falls to 1.0.
     */
    private val ratio: Double
        get() {
            return when (vSeekBar.zoneProgress) {
                0 -> 0.2
                1 -> 0.4
                2 -> 0.6
                3 -> 0.8
                else -> 1.0
            }
        }

    /**
     * The current pair is preselected in the sheet. On confirm the sheet closes, and the new pair
     * refreshes both labels and the tip text, while the seek bar keeps its zone.
     */
    private fun showSelectCurrencyDialog() {
        val selectCurrencyFragment = SelectCurrencyFragment()
        selectCurrencyFragment.currencyMapData = (ExchangeModel.getAutoConversionCurrencyMap(segType))
        selectCurrencyFragment.selectedCurrencyFrom = exchangeType.srcCurrency
        selectCurrencyFragment.selectedCurrencyTo = exchangeType.dstCurrency
        selectCurrencyFragment.segType = (segType)
        val baseBottomDialog = BaseBottomDialog.newInstance(selectCurrencyFragment)
        baseBottomDialog.showFullScreen = true
        baseBottomDialog.show(requireActivity().supportFragmentManager, "SelectCurrency")
        selectCurrencyFragment.onConfirmClick = { currencyFrom, currencyTo ->
            baseBottomDialog.dismissAllowingStateLoss()
            exchangeType = ExchangeType(currencyFrom, currencyTo)
            updateCurrency()
            updateTips()
        }
    }

    /**
     * Sends the literal type "DEPOSIT" with the current ratio, both currency names and enabled;
     * the result is delivered through scheduleUIResumed bound to this fragment.
     */
    private fun saveAutoExchangeConfigs() {
        OrdersForexService.saveAutoExchangeConfigs(
                "DEPOSIT",
                ratio,
                exchangeType.srcCurrencyName,
                exchangeType.dstCurrencyName,
                enabled
        ).scheduleUIResumed(this).whenComplete { tradeData, error ->
            if (tradeData?.isSuccess == true) {
                // Storing the response before dismiss() means onDismiss passes the saved config to
                // the listener.
                data = tradeData.data
                Toasts.show(R.string.mobile_comm_common_save_successfully)
                dismiss()
            } else {
                (tradeData?.message ?: error?.message)?.run {
                    // The server message is preferred over the exception message. If neither
                    // exists, nothing is shown and the dialog stays open.
                    Toasts.show(this)
                }
            }
        }


    }

    /**
     * Fires on every dismissal, including a cancel, with whatever data holds at that moment;
     * nothing is reported while data is null.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        data?.let { value ->
            onFragmentDismissListener?.invoke(this, value)
        }
    }

    /**
     * Auto-dismiss on the positive button is turned off, so the dialog closes only through a
     * successful save. The tracking event records the open status from isOpenAutoConvert.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return DrawerDialog.Builder(requireContext())
                .setTitle(ResourceUtil.getString(R.string.mobile_comm_common_auto_convert_per_deposit))
                .setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_save)) { _, _ ->
                    saveAutoExchangeConfigs()
                    TrackUtils.onActionClick(
                            "入金自动换汇弹窗",
                            "保存按钮",
                            mapOf("open_status" to if (isOpenAutoConvert) "开通" else "保存")
                    )
                }
                .setAutoDismissWhenPositive(false)
                .build()
    }

}
