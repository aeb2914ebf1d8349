/*
 * Groups an optional asset overview with two lists of position sections, both empty by default,
 * and a nullable auto-sweep flag.
 */
package com.quaroza.kernel.data.fund

class FundAssetOverviewAndPosition {
    var overview: FundAssetOverview? = null
    var positionsList: List<FundPositionSection> = listOf()
    // 老虎金账户
    var tigerVaultList: List<FundPositionSection> = listOf()
    // 老虎金账户是否开启自动理财  true开启， false关闭
    var isOpenAutoSweep: Boolean? = false
}
