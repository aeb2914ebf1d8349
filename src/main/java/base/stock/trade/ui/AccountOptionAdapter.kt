/*
 * Binds AccountOption rows to AccountOptionView items in a RecyclerView. setData replaces the
 * whole list. Each bind sets the title, the icon, one badge drawable and the error mark. A tap
 * reports the row's title resource to the listener by reading the same options list by position.
 */
package base.stock.trade.ui

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.ResourceUtil
import com.quaroza.kernel.model.MembershipModel
import com.quaroza.stock.ui.drawable.RedDotDrawable
import com.quaroza.stock.ui.reddot.DotHelper
import com.quaroza.tigerkernel.R

class AccountOptionAdapter(
        val activity: AppCompatActivity,
        val options: MutableList<AccountOption> = mutableListOf(),
        val listener: OnOptionClickListener
) : RecyclerView.Adapter<AccountOptionAdapter.OptionViewHolder>() {

    /**
     * Refills the shared list in place and then redraws every row, because no finer change set is
     * computed.
     */
    fun setData(options: List<AccountOption>) {
        this.options.clear()
        this.options.addAll(options)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        return OptionViewHolder(AccountOptionView(activity))
    }

    override fun getItemCount() = options.size

    private fun getItem(position: Int) = options[position]

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * The holder registers itself as the click listener once, when it is created, so rebinding
     * never stacks listeners.
     */
    inner class OptionViewHolder(val view: AccountOptionView) : RecyclerView.ViewHolder(view), View.OnClickListener {
        init {
            view.setOnClickListener(this)
        }

        fun bind(option: AccountOption) {
            view.text = ResourceUtil.getString(option.titleRes)
            view.icon = ResourceUtil.getDrawable(option.iconRes)
            // A positive count takes precedence; otherwise fall back to the other red dot sources
            val redDrawable = option.redDotConst?.let { redDotConst ->
                DotHelper.getInstance().getNumByID(redDotConst).takeIf { it > 0 }?.let { genRedDrawable("+$it") }
            } ?: when {
                // Reached when redDotConst is null or its count is not positive; a count of 3
                // would instead give "+3". The campaign badge uses the server text if it is
                // non-empty, else the lucky-draw string, and it takes priority over the
                // new-feature badge.
                option.showCampaignRedDot?.invoke() == true -> {
                    genRedDrawable(MembershipModel.rspCampaignStatus?.content.takeIf { !TextUtils.isEmpty(it) }
                            ?: ResourceUtil.getString(R.string.mobile_comm_common_lucky_draw))
                }
                option.idsShowNewFunRedDot?.invoke() == true -> {
                    genRedDrawable(ResourceUtil.getString(R.string.mobile_comm_common_new_feature))
                }
                else -> {
                    // With no source set this yields null, which hides the badge.
                    option.redDotStr?.invoke()?.let { genRedDrawable(it) }
                }
            }
            // Set even when null, so a recycled view drops a badge left from an earlier row.
            view.setRedDrawable(redDrawable)
            view.showError(option.showError)
        }

        private fun genRedDrawable(text: String) = RedDotDrawable(view.context).apply {
            enableIntrinsicMeasure = true
            setGravity(-1)
            setDotMargin(0F, 0F, 0F, 0F)
            setText(text)
        }

        override fun onClick(v: View?) {
            listener.onOptionClick(options[layoutPosition].titleRes)
        }
    }
}
