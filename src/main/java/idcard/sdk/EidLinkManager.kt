/*
 * Builds an EidLinkSE from app id, server address, port and timeout through its factory and keeps
 * the latest result; each init call replaces it.
 */
package idcard.sdk

import android.content.Context
import com.eidlink.idocr.sdk.EidLinkSE
import com.eidlink.idocr.sdk.EidLinkSEFactory
import com.eidlink.idocr.sdk.bean.EidlinkInitParams

internal object EidLinkManager {
    private var eidLinkSE : EidLinkSE? = null

    fun init(context: Context, appId: String, serverIp: String, port: Int, timeout: Int) : EidLinkSE? {
        eidLinkSE = EidLinkSEFactory.getEidLinkSE(EidlinkInitParams(context, appId, serverIp, port, timeout))
        return eidLinkSE
    }
}
