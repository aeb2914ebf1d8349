/*
 * Shows a PortfolioModifyColumnFragment inside a back-enabled screen that has a right-hand text
 * action. onCreate creates the fragment through the fragment factory, keeps it in a field and
 * places it in data_item_container. A tap on the right-hand text then calls reset on that kept
 * instance.
 */
package com.quaroza.portfolio.ui.setting

import android.os.Bundle
import androidx.fragment.app.Fragment
import base.stock.tools.ResourceUtil
import com.quaroza.portfolio.R
import com.quaroza.stock.ui.BaseStockActivity

class CustomDataItemActivity : BaseStockActivity() {

    private var fragment: PortfolioModifyColumnFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_data_item)
        setBackEnabled(true)
        title = ResourceUtil.getString(R.string.common_data_item)
        setActionTextRight(ResourceUtil.getString(R.string.common_default_data))

        // The instance is kept in a field so that onClickTextRight resets the same fragment that
        // was shown. If this field is null, the tap does nothing.
        fragment = supportFragmentManager.fragmentFactory
                .instantiate(context.classLoader, PortfolioModifyColumnFragment::class.java.name) as PortfolioModifyColumnFragment

        // commitAllowingStateLoss lets the replace go ahead even when the activity state has
        // already been saved.
        supportFragmentManager.beginTransaction()
                .replace(R.id.data_item_container, fragment as Fragment)
                .commitAllowingStateLoss()

    }

    override fun onClickTextRight() {
        super.onClickTextRight()
        fragment?.reset()
    }
}
