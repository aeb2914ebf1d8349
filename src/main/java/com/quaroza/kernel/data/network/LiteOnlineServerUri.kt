/*
 * Keeps every production endpoint from GlobalOnlineServerUri and reassigns only oauthlist and
 * oauth. Because this init runs after the parent's, these two values win.
 */
package com.quaroza.kernel.data.network

import com.quaroza.kernel.KernelService

class LiteOnlineServerUri : GlobalOnlineServerUri() {

    init {
        oauthlist =
            if (KernelService.androidService.isCHNApp) {
                "https://oauth-cn1.backend-cn.example;" +
                        "https://oauth-cn2.backend-cn.example;" +
                        "https://oauth-cn3.backend-cn.example"
            } else {
                "https://oauth1.backend-cn.example;" +
                        "https://oauth2.backend-cn.example;" +
                        "https://oauth3.backend-cn.example"
            }

        // Unlike the parent, oauth points at the first CN host even when isCHNApp is false.
        oauth = "https://oauth-cn1.backend-cn.example"
    }
}
