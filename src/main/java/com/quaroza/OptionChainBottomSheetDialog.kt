/*
 * Shows a bottom sheet for rolling an option position, where the held leg in contract is closed
 * and a new leg picked from an embedded option chain is opened. onViewCreated binds the views,
 * hosts an OptionChainDialogFragment and gives it two listeners. Item clicks and the chain's
 * default-leg lookup both lead into updateSelectedOptionState, which stores the chosen leg,
 * enables confirm and shows the net price as a debit or a credit. Confirm passes the chosen leg to
 * onConfirmListener and dismisses the sheet. The held leg and side go into the saved-state bundle,
 * but the chosen leg does not, so after recreation it starts out null.
 */
package com.quaroza

import android.app.Dialog
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.invisible
import base.stock.tools.visible
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.OptionChainSelectedData
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.option.ui.OptionChainDialogFragment
import com.quaroza.option.ui.OptionChainFragment
import com.quaroza.quote.option.OptionCalcUtils
import com.quaroza.stockdetail.R
import kotlin.math.abs

class OptionChainBottomSheetDialog(contract: IBContract,
                                   orderOrientation: OrderOrientation,
                                   selectedData: IBContract?) : BottomSheetDialogFragment() {

    /** For the fragment manager, which recreates the sheet; onCreate then restores the held leg and side. */
    constructor() : this(IBContract.DEFAULT_CONTRACT, OrderOrientation.BUY, null)

    /**
     * The held leg being closed. It is replaced from the bundle in onCreate when the sheet is
     * recreated.
     */
    var contract = contract
        private set
    /**
     * The side of the held leg. SELL labels the held leg sell-to-close and the new leg
     * buy-to-open; any other value gives buy-to-close and sell-to-open.
     */
    var orderOrientation = orderOrientation
        private set

    /**
     * Makes the "select an open leg" toast in onFind appear at most once per instance when no
     * default leg is found.
     */
    private var isFirstShow = true
    /**
     * The new leg currently chosen, or null when none is chosen. The confirm handler does nothing
     * while it is null, and onFind skips the default lookup while it is set.
     */
    private var selectedOptionDetail: OptionDetail? = null

    /**
     * These views are lateinit and are bound in onViewCreated. The methods that touch them run
     * only from onViewCreated or from the child fragment's callbacks, and that fragment is added
     * there.
     */
    private lateinit var newOptionChainLayout: LinearLayout
    private lateinit var newOptionChainNameView: TextView
    private lateinit var newOptionChainTextView: TextView

    private lateinit var holdOptionChainNameView: TextView
    private lateinit var holdOptionChainTextView: TextView

    private lateinit var rolloverPrice: TextView
    private lateinit var label: TextView
    private lateinit var confirmView: Button

    /**
     * Receives this sheet and the chosen leg, which is passed as an IBContract. The sheet
     * dismisses itself right after calling it.
     */
    var onConfirmListener: ((OptionChainBottomSheetDialog, IBContract) -> Unit)? = null

    /**
     * Outlined backgrounds for the debit and credit label. They are built once here: a 2dp corner
     * radius and a 0.5dp stroke in the down or rise color.
     */
    private var debitBackground: Drawable? = null
    private var creditBackground: Drawable? = null

    init {
        if (selectedData != null) {
            // Rebuilds the passed-in contract as an OptionDetail from its serialized string and
            // its region, so a caller's preselected leg is shown once the views exist.
            selectedOptionDetail = OptionDetail.fromJson(IBContract.toString(selectedData), selectedData.region)
        }
        debitBackground = GradientDrawable().apply {
            this.cornerRadius = DensityUtil.dp2px(2f).toFloat()
            this.setStroke(DensityUtil.dp2px(0.5f), ColorConfigs.getDownColor())
        }

        creditBackground = GradientDrawable().apply {
            this.cornerRadius = DensityUtil.dp2px(2f).toFloat()
            this.setStroke(DensityUtil.dp2px(0.5f), ColorConfigs.getRiseColor())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the held leg and side saved in onSaveInstanceState. The no-arg constructor has
        // already set defaults, and a missing key leaves that default in place.
        savedInstanceState?.getString("contract")?.let { contract = IBContract.fromString(it) }
        (savedInstanceState?.getSerializable("orderOrientation") as OrderOrientation?)?.let { orderOrientation = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("contract", IBContract.toString(contract))
        outState.putSerializable("orderOrientation", orderOrientation)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // A window feature must be requested before content is set, which is why this is done here
        // rather than in onViewCreated.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // Opens the sheet fully expanded instead of at its peek height.
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ViewUtil.newInstance(context, R.layout.dialog_option_chain_bottom_sheet)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the sheet container's background so only the inflated layout's own background is
        // drawn.
        dialog?.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundColor(ResourceUtil.getColor(R.color.transparent))
        newOptionChainLayout = view.findViewById(R.id.new_option_chain)
        newOptionChainNameView = view.findViewById(R.id.new_option_chain_name)
        newOptionChainTextView = view.findViewById(R.id.new_option_chain_text)

        holdOptionChainNameView = view.findViewById(R.id.old_option_chain_name)
        holdOptionChainTextView = view.findViewById(R.id.old_option_chain_text)
        rolloverPrice = view.findViewById(R.id.rollover_price)
        label = view.findViewById(R.id.label)

        confirmView = view.findViewById<Button>(R.id.confirm).apply {
            setOnClickListener {
                // Confirm does nothing until a new leg is chosen.
                val selectedOptionDetail = selectedOptionDetail ?: return@setOnClickListener
                // Rejects choosing the held leg itself as the new leg. Matching is by tradeKey, so
                // the roll always involves two different contracts.
                if (selectedOptionDetail.tradeKey == contract.tradeKey) {
                    Toasts.show(R.string.mobile_comm_common_optchain_select_open_leg)
                    return@setOnClickListener
                }
                onConfirmListener?.invoke(this@OptionChainBottomSheetDialog, this@OptionChainBottomSheetDialog.selectedOptionDetail!!)
                // The allowing-state-loss variant does not throw if the host has already saved its
                // state.
                dismissAllowingStateLoss()
            }
        }

        // Passes the preselected leg, which may be null, so the chain can show it as selected.
        OptionChainDialogFragment(selectedOptionDetail).apply {
            this.contract = this@OptionChainBottomSheetDialog.contract
            this.stockDetail = StockDetail(this@OptionChainBottomSheetDialog.contract)
            // Nested scrolling of the chain list is switched on by the fragment itself when it
            // places its child list (OptionChainPortraitFragment.replaceFragment).
            // The commit runs asynchronously, so the listeners set below are in place before the
            // fragment runs its lifecycle.
            this@OptionChainBottomSheetDialog.childFragmentManager
                    .beginTransaction()
                    .replace(R.id.layout_option, this)
                    .commitAllowingStateLoss()
            this.setOnItemOnClickListener(onItemOnClickListener)
            this.setOnFindDefaultOptionChainListener(onFindDefaultOptionChainListener)
        }

        // The held-leg row is filled once here. Only the new-leg row changes as the selection
        // changes.
        holdOptionChainNameView.text = contract.singleOptionChainSymbol
        holdOptionChainTextView.text = ResourceUtil.getString(if (orderOrientation == OrderOrientation.SELL) R.string.mobile_comm_common_sell_to_close else R.string.mobile_comm_common_buy_to_close)
        holdOptionChainTextView.setTextColor(if (orderOrientation == OrderOrientation.SELL) ColorConfigs.getDownColor() else ColorConfigs.getRiseColor())

        // Re-applies a leg preselected through the constructor now that the views are bound.
        this.selectedOptionDetail?.apply {
            updateSelectedOptionState(this)
        }
    }

    /**
     * Makes data the chosen leg and refreshes the new-leg row, the price and the debit/credit
     * label. It is reached from onViewCreated, item clicks and onFind.
     */
    private fun updateSelectedOptionState(data: OptionDetail) {
        newOptionChainLayout.visible()
        selectedOptionDetail = data
        confirmView.isEnabled = true
        newOptionChainNameView.text = data.singleOptionChainSymbol
        val rolloverPrice = getRolloverPrice(data)
        // Only the size of the amount is shown. Its sign is shown by the label below, so -0.30
        // appears as 0.30 with the credit label.
        this.rolloverPrice.text = NumberUtil.formatNumber(abs(rolloverPrice), 2)
        label.visible()
        // Zero counts as a debit.
        if (rolloverPrice >= 0) {
            label.text = ResourceUtil.getString(R.string.mobile_comm_common_debit)
            label.background = debitBackground
            label.setTextColor(ColorConfigs.getDownColor())
        } else {
            label.text = ResourceUtil.getString(R.string.mobile_comm_common_credit)
            label.background = creditBackground
            label.setTextColor(ColorConfigs.getRiseColor())
        }

        newOptionChainTextView.text = ResourceUtil.getString(if (orderOrientation == OrderOrientation.SELL) R.string.mobile_comm_common_buy_to_open else R.string.mobile_comm_common_sell_to_open)
        newOptionChainTextView.setTextColor(if (orderOrientation == OrderOrientation.SELL) ColorConfigs.getRiseColor() else ColorConfigs.getDownColor())

    }

    // A non-negative result is shown as a debit, a negative one as a credit
    private fun getRolloverPrice(data: OptionDetail): Double {
        // Both legs get their price the same way, from ask and bid through calcTargetPrice, so
        // only the difference matters. For example, with the held leg at 1.20 and the new one at
        // 1.50, SELL gives 0.30 (debit) and BUY gives -0.30 (credit).
        val dataTargetPrice = OptionCalcUtils.calcTargetPrice(data.askPrice, data.bidPrice)
        val contractTargetPrice = OptionCalcUtils.calcTargetPrice(contract.askPrice, contract.bidPrice)

        return if (orderOrientation == OrderOrientation.SELL) {
            dataTargetPrice - contractTargetPrice
        } else {
            contractTargetPrice - dataTargetPrice
        }
    }

    /**
     * Kotlin property initializers run during construction, so this object is ready before
     * onViewCreated passes it to the chain fragment.
     */
    private val onItemOnClickListener = object : OptionChainFragment.OptionChainDialogItemOnClickListener {
        override fun onClick(selectedMap: MutableMap<String, OptionChainSelectedData>) {
            // An empty map means the user cleared the choice. The sheet then returns to its
            // no-selection state: the row is hidden but keeps its space, confirm is disabled and
            // the label is removed.
            if (selectedMap.isEmpty()) {
                newOptionChainNameView.text = "--"
                newOptionChainLayout.invisible()
                confirmView.isEnabled = false
                selectedOptionDetail = null
                this@OptionChainBottomSheetDialog.rolloverPrice.text = "--"
                label.gone()
                return
            }
            // Only the first entry is used, so the sheet acts on a single new leg even if the map
            // holds more.
            val selectedDataRemove = selectedMap.entries.first().value
            updateSelectedOptionState(selectedDataRemove.data)
        }

    }

    private val onFindDefaultOptionChainListener = object : OptionChainFragment.OnFindDefaultOptionChainListener {


        // Called with the chain's default leg. The default is applied only when nothing is chosen
        // yet, so it never overrides a preselected or clicked leg.
        override fun onFind(data: OptionDetail?) {
            if (selectedOptionDetail != null) {
                return
            }
            // If there is no default, the user is told to pick a leg, but only the first time. No
            // selection is made.
            if (data == null) {
                if (isFirstShow) {
                    Toasts.show(R.string.mobile_comm_common_optchain_select_open_leg)
                    isFirstShow = false
                }
                return
            }
            updateSelectedOptionState(data)
        }

        // Lets the chain fragment read the sheet's current choice.
        override fun getSelectedOptionChain(): OptionDetail? {
            return selectedOptionDetail
        }

    }

}
