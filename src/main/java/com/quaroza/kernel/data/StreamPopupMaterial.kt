/*
 * Pairs a material's info with its settings; when _isSequence is false, displayType is always
 * Random and limitTimes returns -1 instead of the configured values.
 */
package com.quaroza.kernel.data

class StreamPopupMaterial {
    var materialInfo: StreamPopupMaterialInfo = StreamPopupMaterialInfo.DEFAULT
    var materialSettings: PopupItemSettings = PopupItemSettings.DEFAULT

    var _isSequence: Boolean = true
    var _localGroupKey: StreamPopupLocalGroupKey = emptyLocalGroupKey

    val localGroupKey get() = _localGroupKey

    val displayType: StreamPopupDisplayType
        get() = if (_isSequence) materialSettings.displaySettings.displayType else StreamPopupDisplayType.Random

    /**
     * Returns -1 whenever _isSequence is false and ignores maxTimes.
     */
    fun limitTimes(): Int = if (_isSequence) materialSettings.displaySettings.maxTimes else -1
}
