/*
 * Shows up to two cards, one for automatic conversion of deposits and one for automatic repayment,
 * and each card appears only if the segment type supports that feature. Each card is first bound
 * with null, which hides its checkbox, and is bound again once the config for "DEPOSIT" or "REPAY"
 * loads. A save that succeeds rebinds the card with the returned config. A save that fails flips
 * the card's enabled flag back to its earlier value. A focus extra of "convert" opens the
 * conversion dialog once, after the deposit config is bound with conversion off.
 */
package base.stock.trade.ui.currecyexchange

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import base.stock.data.ExchangeType
import base.stock.data.SegType
import base.stock.tiger.trade.data.AutoConvertConfig
import base.stock.tiger.trade.model.OrdersForexService
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.LanguageUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.orFalse
import base.stock.tools.softenShadows
import base.stock.tools.visibleOrGone
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import com.quaroza.kernel.data.trade.TradeData
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.FragmentPageArriveFromUtil
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.BaseStockActivity

class AutoCurrencyConversionActivity : BaseStockActivity() {

    private val autoConvert by lazy { ConvertViewHolder(findViewById(R.id.layout_auto_convert)) }
    private val autoRepay by lazy { RepayViewHolder(findViewById(R.id.layout_auto_repay)) }

    /**
     * The ordinal written by newIntent is mapped back to a SegType here; if the extra or the
     * intent is missing, the first SegType value is used.
     */
    private val segType by lazy { SegType.values()[intent?.getIntExtra("seg_type", 0) ?: 0] }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackEnabled(true)
        setTitle(ResourceUtil.getString(R.string.common_currency_conversion))
        setContentView(R.layout.activity_auto_currency_conversion)
        // Binding null before any data arrives hides both checkboxes, and the convert card shows
        // its setup prompt.
        autoConvert.bind(null)
        autoRepay.bind(null)
        autoConvert.itemView.visibleOrGone(ElmeRioModel.isAutoCurrencyConversionSupported(segType))
        autoRepay.itemView.visibleOrGone(ElmeRioModel.isAutoRepaySupported(segType))
        TrackUtils.onPageView("自动换汇页面", FragmentPageArriveFromUtil.getArriveFrom(activity))
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        // Each supported business type is fetched separately, and each response binds only its own
        // card, so the two can arrive in either order.
        if (ElmeRioModel.isAutoCurrencyConversionSupported(segType)) {
            autoExchangeConfigs("DEPOSIT")
        }
        if (ElmeRioModel.isAutoRepaySupported(segType)) {
            autoExchangeConfigs("REPAY")
        }
    }

    private fun autoExchangeConfigs(businessType: String) {
        OrdersForexService.autoExchangeConfigs(businessType).scheduleUIResumed(this).whenComplete { data: TradeData<AutoConvertConfig>?, _ ->
            if (data != null && data.isSuccess) {
                if (businessType == "DEPOSIT") autoConvert.bind(data.data)
                else if (businessType == "REPAY") autoRepay.bind(data.data)
                // This runs only after the deposit card is bound, so autoFocus reads the freshly
                // loaded enabled flag.
                autoFocus(businessType)
            } else data?.message?.let { Toasts.show(it) }
        }
    }

    private fun saveAutoExchangeConfigs(businessType: String, data: AutoConvertConfig?) {
        // A NaN ratio is sent as null. Passing null data sends null for the ratio and both
        // currencies with enabled false, and both cards turn their feature off this way.
        val ratio = data?.ratio?.takeIf { !it.isNaN() }
        OrdersForexService.saveAutoExchangeConfigs(businessType, ratio, data?.sourceCurrency, data?.targetCurrency, data?.enabled.orFalse()).scheduleUIResumed(this).whenComplete { data: TradeData<AutoConvertConfig>?, throwable ->
            if (data != null && data.isSuccess) {
                if (businessType == "DEPOSIT") autoConvert.bind(data.data)
                else if (businessType == "REPAY") autoRepay.bind(data.data)
                Toasts.show(ResourceUtil.getString(R.string.common_saved_successfully))
            } else {
                // Nothing was saved, so the card returns to its previous state.
                val holder: BaseViewHolder = if (businessType == "DEPOSIT") autoConvert else autoRepay
                // The checkbox already shows the state the user tried to set, so its inverse is
                // the state from before the toggle. For example, if unchecking conversion fails to
                // save, enabled becomes true and the rebind checks the box again.
                holder.data?.enabled = holder.vCheck.isChecked.not()
                holder.bind(holder.data)
                (data?.message ?: throwable?.message)?.let { Toasts.show(it) }
            }
        }
    }

    // Opens the conversion dialog once when launched with the convert focus while conversion is off
    private fun autoFocus(businessType: String) {
        val focus = intent?.getStringExtra(EXTRA_FOCUS)
        if (businessType == "DEPOSIT" && focus == FOCUS_CONVERT) {
            if (autoConvert.data?.enabled.orFalse().not()) {
                autoConvert.showDetail(false)
                // Clearing the extra keeps a later reload of the deposit config from opening the
                // dialog a second time.
                intent?.putExtra(EXTRA_FOCUS, "")
            }
        }
    }

    /**
     * Holds the views of one card and the config last bound to it; subclasses fill in the views
     * and attach the listeners.
     */
    open class BaseViewHolder(val itemView: View) {
        var data: AutoConvertConfig? = null
        val vCard: View = itemView.findViewById(R.id.card)
        val vImg: ImageView = itemView.findViewById(R.id.img)
        val vCheck: CheckBox = itemView.findViewById(R.id.check_box)
        val vTitle: TextView = itemView.findViewById(R.id.title)
        val vContent: TextView = itemView.findViewById(R.id.content)
        val vViewMore: View = itemView.findViewById(R.id.view_more)

        init {
            vCard.softenShadows()
        }

        open fun bind(data: AutoConvertConfig?) {
            this.data = data
        }
    }

    inner class ConvertViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(data: AutoConvertConfig?) {
            super.bind(data)
            vImg.setImageResource(R.drawable.ic_auto_convert_currency)
            vTitle.setText(R.string.mobile_comm_common_auto_convert_per_deposit)
            // The configured text appears only for a non-NaN ratio; null data or a NaN ratio shows
            // the setup prompt instead.
            if (data != null && !data.ratio.isNaN()) {
                // An ExchangeType is built only when both currency fields are non-empty; otherwise
                // both currency details render as empty strings.
                val et = if (data.sourceCurrency.isNullOrEmpty().not()
                        && data.targetCurrency.isNullOrEmpty().not()) ExchangeType(data.srcCurrency, data.dstCurrency)
                else null
                // Both branches use the same format string with a different argument order:
                // English passes the ratio first, and other languages pass the source currency
                // first.
                if (LanguageUtil.isEnglish()) {
                    // The ratio is formatted as a percentage with zero decimal places.
                    val ratio = NumberUtil.doubleToPercentageString(data.ratio, 0)
                    val srcCurrencyDetail = et?.srcCurrencyDetail.orEmpty()
                    val dstCurrency = et?.dstCurrencyDetail.orEmpty()
                    vContent.text = ResourceUtil.getString(R.string.mobile_comm_common_deposit_xdeposit_auto_convertedx, ratio,
                            srcCurrencyDetail, dstCurrency)
                } else {
                    val srcCurrencyDetail = et?.srcCurrencyDetail.orEmpty()
                    val ratio = NumberUtil.doubleToPercentageString(data.ratio, 0)
                    val dstCurrency = et?.dstCurrencyDetail.orEmpty()
                    vContent.text = ResourceUtil.getString(R.string.mobile_comm_common_deposit_xdeposit_auto_convertedx, srcCurrencyDetail,
                            ratio, dstCurrency)
                }
            } else {
                vContent.setText(R.string.mobile_comm_common_deposit_auto_converted_upon_setup)
            }
            vCheck.visibleOrGone(data != null)
            // The listener is detached before isChecked is set, so setting the box in code neither
            // saves nor opens the dialog.
            vCheck.setOnCheckedChangeListener(null)
            vCheck.isChecked = data?.enabled.orFalse()
            vCheck.setOnCheckedChangeListener { view, isChecked ->
                if (isChecked) {
                    // Checking the box opens the dialog instead of saving. Unchecking it saves
                    // null, which disables conversion at once.
                    showDetail(true)
                } else {
                    saveAutoExchangeConfigs("DEPOSIT", null)
                    TrackUtils.onActionClick("自动换汇页面", "关闭自动换汇")
                }
            }
            vViewMore.setOnClickListener {
                // A fast repeat tap is ignored, so two dialogs cannot open on top of each other.
                if (ViewUtil.isFastClick(false)) return@setOnClickListener
                showDetail(false)
            }
        }

        /**
         * The flag tells the dialog whether it was opened by checking the box (true) or from the
         * view-more link and the focus extra (false).
         */
        fun showDetail(isOpenAutoConvert: Boolean) {
            val dialog = AutoConvertDialogFragment(isOpenAutoConvert, segType)
            dialog.data = data
            dialog.enabled = true
            // When the dialog closes, the card is rebound with the config the dialog hands back.
            // This also resets the checkbox to that config's enabled flag if the user checked the
            // box but did not save.
            dialog.onFragmentDismissListener = { _, data ->
                bind(data)
            }
            dialog.show(supportFragmentManager, "auto-convert")
        }
    }

    inner class RepayViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(data: AutoConvertConfig?) {
            super.bind(data)
            vImg.setImageResource(R.drawable.ic_auto_repay_currency)
            vTitle.setText(R.string.mobile_comm_common_auto_repay)
            vContent.setText(R.string.mobile_comm_common_auto_repay_note)
            vCheck.visibleOrGone(data != null)
            vCheck.setOnCheckedChangeListener(null)
            vCheck.isChecked = data?.enabled.orFalse()
            // The repay checkbox saves at once. Checking sends the current config with enabled set
            // to true, and unchecking sends null, which disables repayment.
            vCheck.setOnCheckedChangeListener { view, isChecked ->
                data?.enabled = isChecked
                saveAutoExchangeConfigs("REPAY", if (isChecked) data else null)
            }
            // The repay card has no detail dialog, so its view-more link stays hidden.
            vViewMore.gone()
        }
    }

    companion object {
        const val EXTRA_FOCUS = "focus"
        const val FOCUS_CONVERT = "convert"

        @JvmStatic
        fun newIntent(context: Context, segType: SegType, focus: String?): Intent {
            val intent = Intent(context, AutoCurrencyConversionActivity::class.java)
            intent.putExtra("seg_type", segType.ordinal)
            intent.putExtra(EXTRA_FOCUS, focus)
            return intent
        }
    }
}
