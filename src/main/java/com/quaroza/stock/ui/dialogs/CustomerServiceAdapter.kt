/*
 * Shows contact strings (email addresses or phone numbers) in a list and acts on the one tapped.
 * getView reuses rows through a ViewHolder kept in each row's tag, and bind picks an email or
 * phone icon. onItemClick applies the same "@" test to choose between sending an email and
 * starting a call. Taps only reach onItemClick if this adapter is set as the list's item click
 * listener.
 */
package com.quaroza.stock.ui.dialogs

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import base.stock.tools.ResourceUtil

import com.quaroza.common.ui.R
import com.quaroza.kernel.navigations.Navigations

class CustomerServiceAdapter(context: Context, resource: Int): ArrayAdapter<String>(context, resource), AdapterView.OnItemClickListener {

    private val inflater = LayoutInflater.from(context)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convert = convertView
        val holder: ViewHolder
        // Only a fresh row is inflated and given a holder; a recycled row already carries its
        // holder in its tag.
        if (convert == null) {
            convert = inflater.inflate(R.layout.dialog_customer_service_list_item, parent, false)
            holder = ViewHolder(convert)
            convert.tag = holder
        } else {
            holder = convert.tag as ViewHolder
        }
        holder.bind(getItem(position))
        return convert!!
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        val item = getItem(position)
        // Null or empty items do nothing when tapped.
        if (!TextUtils.isEmpty(item)) {
            // Any "@" makes the item an email, so "a@b" sends an email while "400 123" starts a
            // phone call.
            if (item!!.contains("@", true)) {
                Navigations.startSendEmail(view.context, item)
            } else {
                Navigations.startPhoneCall(view.context, item)
            }
        }
    }

    private class ViewHolder(view: View) {
        var type: ImageView
        var contact: TextView


        init {
            type = view.findViewById(R.id.contact_type)
            contact = view.findViewById(R.id.text_contact)
        }

        fun bind(item: String?) {
            // A null item leaves a recycled row showing its previous icon and text.
            item?.apply {
                if (item.contains("@", true)) {
                    type.setImageResource(ResourceUtil.getDrawableResId(type.context, R.attr.icEmail))
                } else {
                    type.setImageResource(ResourceUtil.getDrawableResId(type.context, R.attr.icPhone))
                }
                contact.text = item
            }
        }
    }
}
