/*
 * Handles banner item clicks by recording one fixed analytics click event; the clicked item is not
 * read.
 */
package com.quaroza.stockdetail.ui.fragment

import com.quaroza.kernel.data.BannersItem
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.adapter.OnClickItemListener

class BannerClickListener internal constructor() : OnClickItemListener {
  override fun onClickItem(item: BannersItem) {
    TrackUtils.onActionClick("个股页FCNtab", "Banner点击")
  }
}
