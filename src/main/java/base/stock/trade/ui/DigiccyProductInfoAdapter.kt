/*
 * Shows a crypto product's details as a list of label and value rows in a RecyclerView. setData
 * rebuilds the row list from a ProductInfo and refreshes the adapter. Each row is inflated from
 * one layout, and onBindViewHolder hands its pair to ProductInfoViewHolder.bind. The item count
 * follows the list size, so the list is empty until setData is first called.
 */
package base.stock.trade.ui

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.quote.fundamental.MaterialTabData

class DigiccyProductInfoAdapter : RecyclerView.Adapter<ProductInfoViewHolder>() {

    /**
     * Label and value pairs in display order. Only setData changes this list, and the adapter
     * reads it by position.
     */
    private val data = ArrayList<Pair<String, String>>()

    /**
     * Always writes exactly ten rows in a fixed order. When info is null, or one of its fields is
     * null, the value shows "--" and the label still shows, so a missing product gives ten "--"
     * rows. Clearing first means repeated calls replace the rows and do not append duplicates.
     */
    fun setData(info: MaterialTabData.ProductInfo?) {
        data.clear()
        data.add(Pair(ResourceUtil.getString(R.string.mobile_comm_common_crypto_product_info_type), info?.type ?: "--"))
        data.add(Pair(ResourceUtil.getString(R.string.mobile_comm_common_crypto_product_info_feature_terms), info?.feature ?: "--"))
        data.add(Pair(ResourceUtil.getString(R.string.mobile_comm_common_crypto_product_info_pi_only), info?.professionOnly ?: "--"))
        data.add(Pair(ResourceUtil.getString(R.string.mobile_comm_common_crypto_product_info_main_risk), info?.mainRisk ?: "--"))
        data.add(Pair(ResourceUtil.getString(R.string.mobile_comm_common_crypto_product_info_worst_case_scenario), info?.worstCaseAnalysis ?: "--"))
        data.add(Pair(ResourceUtil.getString(R.string.mobile_comm_common_crypto_product_info_potential_benefites), info?.benefitLimit ?: "--"))
        data.add(Pair(ResourceUtil.getString(R.string.mobile_comm_common_crypto_product_info_guarantee_capital_preservation), info?.guaranteed ?: "--"))
        data.add(Pair(ResourceUtil.getString(R.string.mobile_comm_common_crypto_product_info_early_termination), info?.earlyTermination ?: "--"))
        data.add(Pair(ResourceUtil.getString(R.string.mobile_comm_common_crypto_product_info_early_redemption), info?.penaltyHit ?: "--"))
        data.add(Pair(ResourceUtil.getString(R.string.mobile_comm_common_crypto_product_info_secondary_market), info?.secondaryMarket ?: "--"))
        // A full refresh, because any or all of the ten values may have changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductInfoViewHolder {
        val view = ViewUtil.newInstance(parent, R.layout.item_list_portfolio_lite_digiccy_product_info)
        return ProductInfoViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProductInfoViewHolder, position: Int) {
        // position indexes straight into data, which stays in range because getItemCount reports
        // data.size.
        holder.bind(data[position])
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
