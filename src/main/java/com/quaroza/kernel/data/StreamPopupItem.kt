/*
 * A popup group with its materials and display settings. onUpdate works out the group's local key
 * from the current account type and copies it into every material. When the settings are not
 * sequential, it also clears each material's sequence flag. Until onUpdate runs, localGroupKey is
 * the empty shared key.
 */
package com.quaroza.kernel.data

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.Updatable

class StreamPopupItem : Updatable {
    var groupType:String = ""
    var materialList:List<StreamPopupMaterial> = listOf()
    var popupSettings:PopupGroupSettings = PopupGroupSettings.DEFAULT
    private var _localGroupKey:StreamPopupLocalGroupKey = emptyLocalGroupKey
    val localGroupKey @JvmName("localGroupKeyValue") get() = _localGroupKey

    override fun onUpdate() {
        // A missing account type becomes "", so even the ad groups get a key equal to groupType
        // alone.
        val currentAccountType = KernelService.getTradeService().getCurrentAccountType() ?: ""
        _localGroupKey = StreamPopupData.getLocalGroupKey(groupType, currentAccountType)
        if (!popupSettings.isSequence) {
            materialList.forEach { it._isSequence = false }
        }
        materialList.forEach {
            it._localGroupKey = _localGroupKey
        }
    }

    fun getLocalGroupKey():StreamPopupLocalGroupKey {
        return _localGroupKey
    }

}
