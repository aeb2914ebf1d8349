/*
 * Logs a behavior event when the star-investor community tab is paged to.
 */
package com.quaroza.stockdetail.ui.fragment

import androidx.viewpager.widget.ViewPager
import base.stock.tools.ResourceUtil
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stockdetail.R

internal class CommunityTabPageListener(private val portraitFragment: StockDetailPortraitFragment): ViewPager.SimpleOnPageChangeListener() {
  override fun onPageSelected(position: Int) {
    // The position indexes communityTabs, so that list must follow the pager's page order.
    portraitFragment.communityTabs[position].also{
      if (it.text == ResourceUtil.getString(R.string.mobile_comm_common_star_investor))
        TrackUtils.onAppBehavior("标的详情页", "交易分享Tab")
    }
  }
}
