/*
 * Renders a list of company actions. Each row shows a title, its alarm text and, when the action
 * qualifies, a button that adds it to the device calendar. The adapter inflates the row layout and
 * hands each item to ViewHolder, which forwards it to ActionViewHolder for binding. Whether an
 * action was already added is stored in BaseUIPrefs under the action id, so a successful add also
 * hides the button on later binds.
 */
package com.quaroza.action.ui.adapter

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.consts.Event
import base.stock.tools.unwrapTigerContext
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.data.quote.fundamental.BannerType
import com.quaroza.kernel.data.quote.fundamental.CompanyAction
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.utils.AddAlarmUtils

class CompanyActionAdapter : RecyclerArrayAdapter<CompanyAction, CompanyActionAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_company_action_all))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(get(position))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val actionViewHolder = ActionViewHolder(itemView)

        fun bindData(action: CompanyAction?) {
            actionViewHolder.bindData(action)
        }
    }

    class ActionViewHolder(val itemView: View) {

        val actionType: TextView = itemView.findViewById(R.id.text_action_type)
        val actionContent: TextView = itemView.findViewById(R.id.text_action_content)
        val calendar: Button = itemView.findViewById(R.id.button_add_calendar)

        fun bindData(action: CompanyAction?) {
            // A null item leaves the row's views as they were from the previous bind.
            action ?: return
            actionType.text = action.title
            actionContent.text = action.alarmContent
            // Visibility is set in both branches because a recycled row keeps the previous item's
            // state.
            if (needShowAlarmButton(action)) {
                calendar.visibility = View.VISIBLE
                calendar.setOnClickListener { v ->
                    // Walk up the context wrappers to find the hosting Activity
                    var context: Context? = v.context.unwrapTigerContext()
                    var activity: Activity? = null
                    while (context != null) {
                        if (Activity::class.java.isAssignableFrom(context.javaClass)) {
                            activity = context as Activity
                            break
                        }
                        // A context that is not a ContextWrapper yields null here, which ends the
                        // loop with activity still null.
                        context = (context as? ContextWrapper)?.baseContext?.unwrapTigerContext()
                    }
                    // The event title joins the contract name field and the action title with no
                    // separator, and a null name appears as the text "null" in the template.
                    AddAlarmUtils.addAlarmAtCalender(
                            activity, "${action.contract?.nameCN}${action.title}", action.alarmContent, action.alarmTime) { success ->
                        if (success) {
                            // Only a successful add hides the button and records the id, so after
                            // a failure the button stays for another try.
                            calendar.visibility = View.GONE
                            BaseUIPrefs.putCompanyActionAlarmed(action.id)
                        }
                        // The broadcast is sent on both outcomes and carries the success flag.
                        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_ALARM_ADDED, success))
                    }
                }
            } else {
                calendar.visibility = View.GONE
            }
        }

        /**
         * Every condition must hold: the type is neither US IPO nor symbol change, the action has
         * not expired, it has an id, and that id is not yet stored as alarmed.
         */
        private fun needShowAlarmButton(action: CompanyAction): Boolean {
            return action.type != BannerType.US_IPO && !action.isOutOfDate && action.id != null && !BaseUIPrefs.isCompanyActionAlarmed(action.id) && action.type != BannerType.SYMBOL_CHANGE
        }
    }

}
