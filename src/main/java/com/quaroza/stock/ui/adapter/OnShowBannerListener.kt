/*
 * Receives the position of the banner being displayed.
 */
package com.quaroza.stock.ui.adapter

/**
 * @Desc: 广告显示监听器
 */
interface OnShowBannerListener {
    fun onShowBanner(position: Int)
}
