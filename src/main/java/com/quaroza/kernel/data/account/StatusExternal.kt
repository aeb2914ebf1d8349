/*
 * Carries two extension flags: an Int displayVirtualAccount and a Boolean signEtf.
 */
package com.quaroza.kernel.data.account

/**
 * 一些扩展
 */

class StatusExternal {

    var displayVirtualAccount = 0
    var signEtf = false
}
