/*
 * Mutable parameter holder whose fields all have defaults. It can be filled through named
 * constructor arguments or through build, and it carries two optional callbacks.
 */
package com.quaroza.common

import kotlin.jvm.JvmStatic

class OmnibusLimitedParam(
    var entryName: String? = null,

    // 默认检查开通综合账户
    var needDeposit: Boolean = true,

    var filterContra: Boolean? = null,

    // 开通Prime账户
    var confirmToOpen: Boolean = false,
    var titleOpen: String? = null,
    var contentOpen: String? = null,
    var titleSwitch: String? = null,
    var contentSwitch: String? = null,

    // 忽略AccountPermission校验
    var ignoreAccountPermission: Boolean = false,

    var onOpenPrimeAccountDialogShown: (() -> Unit)? = null,
    var logOpeningPrimeAccount: (() -> Boolean)? = null,
) {

    companion object {
        /**
         * JvmStatic lets Java call build directly on the class. The block runs on a default
         * instance, so any field it leaves unset keeps its default.
         */
        @JvmStatic
        fun build(block: OmnibusLimitedParam.() -> Unit): OmnibusLimitedParam {
            return OmnibusLimitedParam().apply(block)
        }
    }
}
