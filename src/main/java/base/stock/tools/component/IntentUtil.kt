/*
 * Null-tolerant Intent helpers: result checks and message extraction go to IntentUtil, and a
 * SegType is stored by its name in an extra.
 */
package base.stock.tools.component

import android.content.Intent
import base.stock.data.SegType

fun Intent?.isSuccessWithoutError(): Boolean {
    if (this == null) return false
    return IntentUtil.isSuccessWithoutError(this)
}

fun Intent?.isSuccessNotRepeat(): Boolean {
    if (this == null) return false
    return IntentUtil.isSuccessNotRepeat(this)
}

/**
 * A null intent gives an empty string, not null.
 */
fun Intent?.extractMsg(): String {
    return this?.let { IntentUtil.extractMsg(it) } ?: ""
}

fun Intent.putSegType(segType: SegType?): Intent {
    // A null segType leaves the intent untouched but still returns it for chaining.
    segType?: return this
    this.putExtra("seg_type", segType.name)
    return this
}

fun Intent.getSegType(): SegType? {
    return SegType.fromString(this.getStringExtra("seg_type"), null)
}

fun Intent.isSegTypeNullOr(segType: SegType): Boolean {
    // True when no seg type is stored or it equals the given one.
    return getSegType().let { it == null || it == segType }
}

@JvmName("isSuccessWithoutErrorOf")
fun isSuccessWithoutError(intent: Intent?) = intent.isSuccessWithoutError()

@JvmName("extractMsgOf")
fun extractMsg(intent: Intent?) = intent.extractMsg()

@JvmName("putSegTypeOf")
fun putSegType(intent: Intent, segType: SegType?) = intent.putSegType(segType)
