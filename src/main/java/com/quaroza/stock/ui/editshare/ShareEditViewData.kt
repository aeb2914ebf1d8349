package com.quaroza.stock.ui.editshare

import java.io.Serializable

/**
 * What ShareEditViewActivity shares: a view of class [customViewClassName] drawn from
 * [initData], as a picture or a link, and which share targets it offers. The constructor keeps
 * the names its callers pass; the activity reads the same values under the names below them.
 */
data class ShareEditViewData(
        val isLandscape: Boolean,
        val waterMark: Boolean,
        val qrCode: Boolean,
        val qrUrl: String?,
        val logo: Boolean,
        val needOptions: Boolean,
        val qrAtImg: Boolean,
        val canScroll: Boolean,
        val helpIcon: Boolean,
        val title: String?,
        val desc: String?,
        val secType: String?,
        val symbol: String?,
        val deepJumpLink: String?,
        val customViewClassName: String?,
        val initData: String?,
        val minEffectWH: Int,
        val h5HorizontalPadding: Int,
        val qrWidth: Int,
        val qrMargin: Int,
        val qrMarginTop: Int
) : Serializable {
    /** Shared as a link rather than a picture at first. */
    val isShareLink: Boolean get() = isLandscape
    val isSharePic: Boolean get() = waterMark
    val isShowCopy: Boolean get() = qrCode
    val shareLink: String? get() = qrUrl
    val isShowBrowser: Boolean get() = logo
    val isShowSaveImage: Boolean get() = needOptions
    val isShowMore: Boolean get() = qrAtImg
    val textBeforeShareLink: String? get() = desc
    val utmSource: String? get() = secType
    val shareUuid: String? get() = symbol
    val shareViewClassString: String? get() = customViewClassName
    val shareData: String? get() = initData
    val shareBgColor: Int get() = minEffectWH
    val paddingLeft: Int get() = h5HorizontalPadding
    val paddingTop: Int get() = qrWidth
    val paddingRight: Int get() = qrMargin
    val paddingBottom: Int get() = qrMarginTop
}
