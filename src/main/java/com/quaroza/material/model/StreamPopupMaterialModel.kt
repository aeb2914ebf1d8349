package com.quaroza.material.model

import com.quaroza.kernel.data.StreamPopupDisplayType
import com.quaroza.material.data.StreamPopupGroup
import com.quaroza.material.data.StreamPopupMaterialType

/**
 * An unmatched string gives Empty rather than an exception.
 */
fun getStreamPopupDisplayTypeFromString(display: String): StreamPopupDisplayType {
    return StreamPopupDisplayType.values().firstOrNull { it.display == display } ?: StreamPopupDisplayType.Empty
}

fun getStreamPopupGroupFromString(group: String): StreamPopupGroup {
    return StreamPopupGroup.values().firstOrNull { it.group == group } ?: StreamPopupGroup.Empty
}

/**
 * The receiver is not read. Only materialType decides the result, with Empty when nothing matches.
 */
fun StreamPopupMaterialType.fromMaterialType(materialType:String):StreamPopupMaterialType{
    return StreamPopupMaterialType.values().firstOrNull { it.materialType==materialType }?:StreamPopupMaterialType.Empty
}
