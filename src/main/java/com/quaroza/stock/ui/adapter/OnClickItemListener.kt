/*
 * Receives the BannersItem of a banner that was tapped or closed.
 */
package com.quaroza.stock.ui.adapter

import com.quaroza.kernel.data.BannersItem

/**
 * Desc: Banner点击监听器
 */
interface OnClickItemListener {
    fun onClickItem(item: BannersItem)
}
