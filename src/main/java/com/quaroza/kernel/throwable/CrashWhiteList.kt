/*
 * Decides whether a thrown exception matches a stored crash whitelist entry and, on the first
 * match, runs that entry's side effects. isMatchFilter walks the entries from KernelPrefs in order
 * and requires every non-empty filter to agree. It calls isMatchStack for the top-frame check.
 */
package com.quaroza.kernel.throwable

import android.os.Build

import base.stock.tools.io.StorageUtil
import base.stock.tools.view.Toasts

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService

data class CrashWhiteList(val whiteList: List<CrashWhiteListItem>) {
    companion object {
        @JvmStatic
        fun isMatchFilter(ex: Throwable): Boolean {
            var isMatch = false
            var matchItem: CrashWhiteListItem? = null
            for (item in KernelPrefs.getCrashWhiteList()) {
                // Class names must be exactly equal. A null exception message fails a non-empty
                // message filter. os_version holds SDK levels as strings, so ["28","29"] matches
                // on API 29 but not on API 30.
                isMatch = ex.javaClass.name.equals(item.`class`)
                        && (if (item.message.isNotEmpty()) ex.message?.contains(item.message) == true else true)
                        && (if (item.os_version.isNotEmpty()) item.os_version.contains("${Build.VERSION.SDK_INT}") else true)
                        && isMatchStack(ex, item)

                if (isMatch) {
                    matchItem = item

                    if (item.toast.isNotEmpty()) {
                        Toasts.show(item.toast)
                    }

                    if (item.finish_page == 1) {
                        KernelService.getAndroidService().getActivatedActivity()?.get()?.finish()
                    }

                    if (item.clear_cache == 1) {
                        StorageUtil.clearAppCacheFiles()
                    }

                    // Only the first matching entry runs its toast, page finish and cache clear;
                    // later entries are not checked.
                    break
                }
            }
            return matchItem != null
        }

        // The top stack frame is compared when the entry lists one; otherwise it matches.
        private fun isMatchStack(ex: Throwable, it: CrashWhiteListItem): Boolean {
            val expected = it.stack?.getOrNull(0) ?: return true
            val element = ex.stackTrace.getOrNull(0)
            return element?.className.equals(expected)
        }
    }
}
