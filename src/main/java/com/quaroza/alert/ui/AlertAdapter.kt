/*
 * Lists price alerts in a RecyclerView, where a row can be slid sideways to reveal a delete
 * button. Once attached to a RecyclerView, the adapter keeps a reference to it and registers an
 * ItemSlideHelper, for which it is also the callback. That callback locates the touched row and
 * reports how far the row may slide. setData replaces the list held by the adapter. Each view
 * holder handles three actions: tapping delete drops the row locally and reports its id, tapping
 * the row opens the modify screen, and toggling the switch flips the alert's enable flag and
 * reports the change. All of these go through the optional OnAlertModifyListener.
 */
package com.quaroza.alert.ui

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.toJson
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import com.quaroza.StockDetailNavigations
import com.quaroza.alert.ui.widget.ItemSlideHelper
import com.quaroza.kernel.data.IBContract
import com.quaroza.quote.data.Alert
import com.quaroza.quote.model.AlertModel
import com.quaroza.stockdetail.R

class AlertAdapter(val context: AppCompatActivity, var contract: IBContract?) : RecyclerView.Adapter<AlertAdapter.AlertViewHolder>(), ItemSlideHelper.Callback {

    private val alerts = ArrayList<Alert>()

    /**
     * Null until onAttachedToRecyclerView runs; until then, findTargetView and getChildViewHolder
     * return null.
     */
    private var mRecyclerView: RecyclerView? = null

    private var onModifyListener: OnAlertModifyListener? = null

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<Alert>?) {
        alerts.clear()
        if (data != null) {
            alerts.addAll(data)
        }
        notifyDataSetChanged()
    }

    fun setOnAlertModifyListener(listener: OnAlertModifyListener?) {
        this.onModifyListener = listener
    }

    override fun findTargetView(x: Float, y: Float): View? = mRecyclerView?.findChildViewUnder(x, y)

    override fun getChildViewHolder(childView: View?): RecyclerView.ViewHolder? = mRecyclerView?.getChildViewHolder(childView!!)

    /**
     * The slide distance is the declared layout width of the item root's second child, so a child
     * 80 px wide allows an 80 px slide; a null holder or a non-ViewGroup root gives 0.
     */
    override fun getHorizontalRange(holder: RecyclerView.ViewHolder?): Int {
        val parent = holder?.itemView
        if (parent is ViewGroup) {
            return parent.getChildAt(1).layoutParams.width
        }
        return 0
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun updateItem() {
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
        // The helper gets this adapter as its callback, so touch handling depends on mRecyclerView
        // being set on the line above.
        val itemTouchListener = ItemSlideHelper(context, this)
        recyclerView.addOnItemTouchListener(itemTouchListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlertViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_alert_action, parent, false)
        return AlertViewHolder(view)
    }

    override fun getItemCount(): Int {
        return alerts.size
    }

    fun getItem(position: Int): Alert {
        return alerts[position]
    }

    fun isEmpty(): Boolean {
        return alerts.isEmpty()
    }

    override fun onBindViewHolder(holder: AlertViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class AlertViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        private val alertContent: TextView = view.findViewById(R.id.alert_item_content)
        private val alertFrequency: TextView = view.findViewById(R.id.alert_item_frequency)
        private val deleteAlert: TextView = view.findViewById(R.id.alert_item_delete)
        private val alertSwitch: CheckBox = view.findViewById(R.id.alert_item_switch)

        var alert: Alert? = null

        init {
            view.setOnClickListener(this)
            deleteAlert.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Rapid repeated clicks are dropped so that one delete or navigation is not triggered
            // twice.
            if (ViewUtil.isFastClick()) {
                return
            }
            if (v?.id == R.id.alert_item_delete) {
                alert?.let {
                    val position = adapterPosition
                    // A holder whose position is pending layout is ignored, so removeAt never
                    // receives NO_POSITION.
                    if (position == RecyclerView.NO_POSITION) return
                    // The row is removed from the local list before the listener is told, so it
                    // disappears even when no listener is set.
                    alerts.removeAt(position)
                    notifyItemRemoved(position)
                    onModifyListener?.onDelete(it.id)
                }

            } else {
                // With alert push turned off, tapping a row only shows a toast and does not
                // navigate.
                if (!AlertModel.isAlertPushEnabled(context)) {
                    Toasts.show(R.string.common_you_have_turned_off_the)
                    return
                }
                StockDetailNavigations.startModifyAlerts(context, contract, alert?.toJson(), 1)
            }
        }

        fun bind(alert: Alert) {
            this@AlertViewHolder.alert = alert
            alertContent.text = alert.getAlternativeMessage(contract)
            alertFrequency.text = alert.alertFrequencyEnum.titleString
            // The old listener is detached before isChecked is set, so that binding a recycled row
            // does not fire onModify for the state being restored.
            alertSwitch.setOnCheckedChangeListener(null)
            alertSwitch.isChecked = alert.enable
            alertSwitch.setOnCheckedChangeListener { _, b ->
                this@AlertViewHolder.alert?.enable = b
                onModifyListener?.onModify(this@AlertViewHolder.alert)
            }
        }
    }

    /**
     * Receives the changed alert after a switch toggle, and only the id after a delete.
     */
    interface OnAlertModifyListener {
        fun onModify(alert: Alert?)
        fun onDelete(id: Long)
    }
}
