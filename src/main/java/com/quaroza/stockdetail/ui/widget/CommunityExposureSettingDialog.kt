/*
 * Shows a bottom-sheet dialog with a two-row action list for one exposure id. Tapping a row sends
 * a community-service request, and only a successful result closes the dialog and shows a toast.
 * The adapter and holder share the dialog's dataList and exposureId, so setExposureId should be
 * called before a row is tapped. The row position picks the request: row 0 takes it offline and
 * row 1 raises its priority.
 */
package com.quaroza.stockdetail.ui.widget

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.ResourceUtil
import base.stock.tools.unwrapTigerContext
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil

import com.google.android.material.bottomsheet.BaseBottomDialog
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.stockdetail.R

@SuppressLint("CheckResult")
class CommunityExposureSettingDialog : BaseBottomDialog() {

    private var rv: RecyclerView? = null
    /**
     * The order is a contract: index 0 must stay the disable-promotion label and index 1 the
     * increase-priority label, because bind maps positions 0 and 1 to those requests.
     */
    private var dataList = arrayListOf(
          ResourceUtil.getString(R.string.mobile_comm_common_disable_promotion), ResourceUtil.getString(R.string.mobile_comm_common_increase_priority)
    )
    private var adapter = ExposureSettingAdapter()
    /**
     * This is read when a row is clicked, not when it is bound, so a later setExposureId call
     * still reaches rows that are already on screen.
     */
    internal var exposureId = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The content view is inflated and the list is wired to the adapter before the base class
        // builds the dialog.
        customView = ViewUtil.newInstance(context, R.layout.layout_exposure_setting)
        rv = customView.findViewById(R.id.rv)
        rv?.layoutManager = LinearLayoutManager(context)
        rv?.adapter = adapter
        return super.onCreateDialog(savedInstanceState)
    }

    fun setExposureId(exposureId: String) {
        this.exposureId = exposureId
    }

    inner class ExposureSettingAdapter : RecyclerView.Adapter<ExposureSettingHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExposureSettingHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_quote_community_setting, parent, false)
            return ExposureSettingHolder(view)
        }

        override fun onBindViewHolder(holder: ExposureSettingHolder, position: Int) {
            val itemText = dataList[position]
            // The position is passed along so the click listener can choose which request to send.
            holder.bind(itemText, position)
        }

        override fun getItemCount() = dataList.size
    }

    open inner class ExposureSettingHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tvText: TextView = itemView.findViewById<TextView>(R.id.tv_text)

        fun bind(text: String, position: Int) {
            tvText.text = text
            itemView.setOnClickListener {
                // A position outside 0 and 1 does nothing, so adding a row to dataList needs a
                // matching branch here.
                when (position) {
                    0 -> {
                        KernelService.getCommunityService().quoteExposureOffline(exposureId)
                            .scheduleUIResumed(findAppCompatActivity())
                            .whenComplete { t, e ->
                                if (t.isSuccessful) {
                                    // When the result is not successful, the dialog stays open and
                                    // no message is shown.
                                    dismiss()
                                    Toasts.show(ResourceUtil.getString(R.string.mobile_comm_common_disable_promotion_successfully))
                                } }
                    }
                    1 -> {
                        KernelService.getCommunityService().quoteExposurePriority(exposureId)
                            .scheduleUIResumed(findAppCompatActivity())
                            .whenComplete { t, e ->
                                if (t.isSuccessful) {
                                    dismiss()
                                    Toasts.show(ResourceUtil.getString(R.string.mobile_comm_common_increase_priority_successfully))
                                }
                            }
                    }
                    else -> return@setOnClickListener
                }
            }
        }

        // Walks the dialog's context chain until an AppCompatActivity is found.
        private fun findAppCompatActivity(): AppCompatActivity {
            // The !! throws if the dialog has no context at the moment of the click.
            var current: Context? = context!!.unwrapTigerContext()
            while (current != null) {
                if (AppCompatActivity::class.java.isAssignableFrom(current.javaClass)) {
                    return current as AppCompatActivity
                }
                // The walk ends as soon as a context is not a ContextWrapper, and each base
                // context is unwrapped again before it is checked.
                val baseContext = (current as? ContextWrapper)?.baseContext ?: break
                current = baseContext.unwrapTigerContext()
            }
            // Reached when no AppCompatActivity is found in the chain, so the click fails with
            // this exception instead of sending the request.
            throw NullPointerException("null cannot be cast to non-null type androidx.appcompat.app.AppCompatActivity")
        }
    }

}
