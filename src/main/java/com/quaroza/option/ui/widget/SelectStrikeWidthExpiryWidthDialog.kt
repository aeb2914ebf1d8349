/*
 * Shows a bottom-sheet dialog with two snapping lists, one of strike widths and one of expiry
 * widths, and reports the snapped pair to a callback when OK is tapped. The caller fills the lists
 * and the callback inside the newInstance init block, before the dialog is shown. onCreateDialog
 * inflates the layout into customView, then initViews builds both lists, each starting with one
 * blank placeholder row. On OK, the snapped adapter position of each list is shifted down by one
 * to index the original lists.
 */
package com.quaroza.option.ui.widget

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BaseBottomDialog
import com.quaroza.kernel.data.SingleChoiceListItem
import com.quaroza.kernel.data.SingleChoiceWithDefault
import com.quaroza.kernel.data.quote.OptionChain.ExpiryWidth
import com.quaroza.option.ui.OptionComboSelectOptionFragment
import com.quaroza.option.ui.OptionComboSelectOptionRecyclerView
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stockdetail.R

class SelectStrikeWidthExpiryWidthDialog : BaseBottomDialog(),
    View.OnClickListener {
    companion object {
        /**
         * Applies the init block to a new instance, so initData and onPositiveClick can be called
         * before the fragment is shown.
         */
        @JvmStatic
        fun newInstance(
            init: SelectStrikeWidthExpiryWidthDialog.() -> Unit
        ): SelectStrikeWidthExpiryWidthDialog {
            val fragment = SelectStrikeWidthExpiryWidthDialog()
            fragment.init()
            return fragment
        }
    }

    private var currentStrikeWidth: SingleChoiceWithDefault<Double>? = null
    private var strikeWidthList: List<SingleChoiceWithDefault<Double>>? = null
    private var currentExpiryWidth: SingleChoiceWithDefault<ExpiryWidth>? = null
    private var expiryWidthList: List<SingleChoiceWithDefault<ExpiryWidth>>? = null
    /**
     * Runs only when both lists resolve to a real entry on OK.
     */
    private var onConfirm: ((SingleChoiceWithDefault<Double>, SingleChoiceWithDefault<ExpiryWidth>) -> Unit)? =
        null

    /**
     * The lazy lookups read customView, so they must not be touched before onCreateDialog assigns
     * it.
     */
    private val listStrikeWidth: OptionComboSelectOptionRecyclerView by lazy {
        customView.findViewById(R.id.list_strike_width)
    }
    private val listExpiryWidth: OptionComboSelectOptionRecyclerView by lazy {
        customView.findViewById(R.id.list_expiry_width)
    }

    /**
     * Each list has its own snap helper, because getSelectedPosition asks that helper which child
     * is snapped.
     */
    private val strikeWidthSnapHelper =
        OptionComboSelectOptionFragment.OptionComboSelectOptionLinearSnapHelper()

    private val expiryWidthSnapHelper =
        OptionComboSelectOptionFragment.OptionComboSelectOptionLinearSnapHelper()

    /**
     * Stores the lists by reference, and initViews reads them later. A null list adds only the
     * placeholder row, and OK then never fires the callback.
     */
    fun initData(
        currentStrikeWidth: SingleChoiceWithDefault<Double>?,
        strikeWidthList: List<SingleChoiceWithDefault<Double>>?,
        currentExpiryWidth: SingleChoiceWithDefault<ExpiryWidth>?,
        expiryWidthList: List<SingleChoiceWithDefault<ExpiryWidth>>?
    ) {
        this.currentStrikeWidth = currentStrikeWidth
        this.strikeWidthList = strikeWidthList
        this.currentExpiryWidth = currentExpiryWidth
        this.expiryWidthList = expiryWidthList
    }

    fun onPositiveClick(action: (SingleChoiceWithDefault<Double>, SingleChoiceWithDefault<ExpiryWidth>) -> Unit) {
        this.onConfirm = action
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.NewGroupDialogStyle)
    }

    /**
     * customView is set before initViews runs and before super.onCreateDialog, because both lazy
     * list views and the base dialog read it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        customView = View.inflate(
            context,
            R.layout.dialog_select_strike_width_expiry_width, null
        ).apply {
            this.findViewById<TextView>(R.id.txt_ok).setOnClickListener(this@SelectStrikeWidthExpiryWidthDialog)
            this.findViewById<TextView>(R.id.txt_cancel).setOnClickListener(this@SelectStrikeWidthExpiryWidthDialog)
        }
        initViews()
        return super.onCreateDialog(savedInstanceState)
    }

    private fun initViews() {
        // The placeholder goes in at adapter position 0, so every real entry sits one position
        // above its list index.
        MyAdapter().let {
            listStrikeWidth.layoutManager = LinearLayoutManager(context)
            it.add(placeHolderItem())
            it.addAll(strikeWidthList)
            listStrikeWidth.adapter = it
            // The snap helper is attached after the layout manager and adapter are set on the
            // list.
            strikeWidthSnapHelper.attachToRecyclerView(listStrikeWidth)
        }
        MyAdapter().let {
            listExpiryWidth.layoutManager = LinearLayoutManager(context)
            it.add(placeHolderItem())
            it.addAll(expiryWidthList)
            listExpiryWidth.adapter = it
            expiryWidthSnapHelper.attachToRecyclerView(listExpiryWidth)
        }
    }

    private fun placeHolderItem(): SingleChoiceListItem {
        return object : SingleChoiceListItem {
            override fun getContent(): String = ""
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.txt_ok -> {
                // Subtracting 1 undoes the placeholder offset. A snapped adapter position of 3
                // gives strikeWidthList[2]. A snapped placeholder (0 - 1 = -1) or a failed lookup
                // (-1 - 1 = -2) makes getOrNull return null.
                val selectedStrikeWidth =
                    strikeWidthList?.getOrNull(
                        getSelectedPosition(
                            listStrikeWidth,
                            strikeWidthSnapHelper
                        ) - 1
                    )
                val selectedExpiryWidth =
                    expiryWidthList?.getOrNull(
                        getSelectedPosition(
                            listExpiryWidth,
                            expiryWidthSnapHelper
                        ) - 1
                    )
                // If either side resolves to null, the callback is skipped but the dialog still
                // closes.
                if (selectedStrikeWidth != null && selectedExpiryWidth != null) {
                    onConfirm?.invoke(selectedStrikeWidth, selectedExpiryWidth)
                }
                dismiss()
            }
            R.id.txt_cancel -> {
                dismiss()
            }
        }
    }

    /**
     * Returns the adapter position of the child the snap helper would settle on, or -1 when there
     * is no layout manager or no snap view.
     */
    private fun getSelectedPosition(
        recyclerView: RecyclerView,
        snapHelper: OptionComboSelectOptionFragment.OptionComboSelectOptionLinearSnapHelper
    ): Int {
        if (recyclerView.layoutManager == null) {
            return -1
        }
        val snapView = snapHelper.findSnapView(recyclerView.layoutManager!!)
            ?: return -1

        return recyclerView.getChildAdapterPosition(snapView)
    }

    inner class MyAdapter :
        RecyclerArrayAdapter<SingleChoiceListItem, MyViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(context).inflate(
                R.layout.item_select_strike_width_expiry_width,
                parent,
                false
            )
            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // Binds straight from the adapter's backing list, so the positions match the
            // placeholder-shifted order built in initViews.
            holder.bindData(getData()[position])
        }
    }

    inner class MyViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        private val text: TextView = itemView.findViewById(R.id.txt_only)

        /**
         * A null item or placeholder content leaves the row showing its empty text.
         */
        fun bindData(item: SingleChoiceListItem?) {
            text.text = item?.getContent()
        }
    }
}
