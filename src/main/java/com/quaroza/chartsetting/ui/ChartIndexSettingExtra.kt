/*
 * Declares a nullable landscape flag as an extension property on settings extras.
 */
package com.quaroza.chartsetting.ui

import com.quaroza.stock.utils.NonProguard

interface ChartIndexSettingExtra : NonProguard {
    var ChartIndexSettingExtra.extraIsLandscape: Boolean?
}
