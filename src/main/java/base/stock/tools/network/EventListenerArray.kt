/*
 * Combines several OkHttp event listeners into one, so a client that accepts a single
 * EventListener.Factory can still feed many observers. Factory.create asks each wrapped factory,
 * in array order, for a listener bound to the call. EventListenerArray then forwards each callback
 * it overrides to those listeners in that same order, with the same arguments. Nothing is kept
 * besides the array, so each call gets its own set of child listeners while the factories
 * themselves may be shared. The loops have no guard, so a listener that throws stops the event
 * from reaching the listeners after it.
 */
package base.stock.tools.network

import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.HttpUrl
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

/**
 * Holds the child listeners for one call. The array is used as given, not copied. With an empty
 * array, every overridden callback does nothing.
 */
class EventListenerArray(val array: Array<EventListener>) : EventListener() {

    /**
     * Lets one composite be set on an OkHttpClient.Builder in place of several factories. With
     * factories [a, b], each call yields a composite holding a.create(call) and then
     * b.create(call).
     */
    class Factory(val array: Array<EventListener.Factory>) : EventListener.Factory {
        override fun create(call: Call): EventListener {
            // Filling by index keeps child i paired with factory i, so delivery order follows
            // factory order. Because create runs once per call, each child belongs to a single
            // call.
            val listeners: Array<EventListener> = Array(size = array.size) { index ->
                return@Array array[index].create(call)
            }
            return EventListenerArray(listeners)
        }
    }

    override fun callStart(call: Call) {
        for (eventListener in array) {
            eventListener.callStart(call)
        }
    }

    override fun proxySelectStart(call: Call, url: HttpUrl) {
        for (eventListener in array) {
            eventListener.proxySelectStart(call, url)
        }
    }

    override fun proxySelectEnd(call: Call, url: HttpUrl, proxies: List<Proxy>) {
        for (eventListener in array) {
            eventListener.proxySelectEnd(call, url, proxies)
        }
    }

    override fun dnsStart(call: Call, domainName: String) {
        for (eventListener in array) {
            eventListener.dnsStart(call, domainName)
        }
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        for (eventListener in array) {
            eventListener.dnsEnd(call, domainName, inetAddressList)
        }
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        for (eventListener in array) {
            eventListener.connectStart(call, inetSocketAddress, proxy)
        }
    }

    override fun secureConnectStart(call: Call) {
        for (eventListener in array) {
            eventListener.secureConnectStart(call)
        }
    }

    /**
     * handshake is nullable here and is passed on unchanged, so each child has to cope with null
     * itself.
     */
    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        for (eventListener in array) {
            eventListener.secureConnectEnd(call, handshake)
        }
    }

    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?
    ) {
        for (eventListener in array) {
            eventListener.connectEnd(call, inetSocketAddress, proxy, protocol)
        }
    }

    /**
     * The same IOException object reaches each child in turn, together with the address, proxy and
     * protocol of the attempt that failed.
     */
    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException
    ) {
        for (eventListener in array) {
            eventListener.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
        }
    }

    override fun connectionAcquired(call: Call, connection: Connection) {
        for (eventListener in array) {
            eventListener.connectionAcquired(call, connection)
        }
    }

    override fun connectionReleased(call: Call, connection: Connection) {
        for (eventListener in array) {
            eventListener.connectionReleased(call, connection)
        }
    }

    override fun requestHeadersStart(call: Call) {
        for (eventListener in array) {
            eventListener.requestHeadersStart(call)
        }
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        for (eventListener in array) {
            eventListener.requestHeadersEnd(call, request)
        }
    }

    override fun requestBodyStart(call: Call) {
        for (eventListener in array) {
            eventListener.requestBodyStart(call)
        }
    }

    /**
     * byteCount is forwarded exactly as reported. The composite neither sums nor adjusts it across
     * children.
     */
    override fun requestBodyEnd(call: Call, byteCount: Long) {
        for (eventListener in array) {
            eventListener.requestBodyEnd(call, byteCount)
        }
    }

    override fun requestFailed(call: Call, ioe: IOException) {
        for (eventListener in array) {
            eventListener.requestFailed(call, ioe)
        }
    }

    override fun responseHeadersStart(call: Call) {
        for (eventListener in array) {
            eventListener.responseHeadersStart(call)
        }
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        for (eventListener in array) {
            eventListener.responseHeadersEnd(call, response)
        }
    }

    override fun responseBodyStart(call: Call) {
        for (eventListener in array) {
            eventListener.responseBodyStart(call)
        }
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        for (eventListener in array) {
            eventListener.responseBodyEnd(call, byteCount)
        }
    }

    override fun responseFailed(call: Call, ioe: IOException) {
        for (eventListener in array) {
            eventListener.responseFailed(call, ioe)
        }
    }

    override fun callEnd(call: Call) {
        for (eventListener in array) {
            eventListener.callEnd(call)
        }
    }

    override fun callFailed(call: Call, ioe: IOException) {
        for (eventListener in array) {
            eventListener.callFailed(call, ioe)
        }
    }

    override fun canceled(call: Call) {
        for (eventListener in array) {
            eventListener.canceled(call)
        }
    }

    override fun satisfactionFailure(call: Call, response: Response) {
        for (eventListener in array) {
            eventListener.satisfactionFailure(call, response)
        }
    }

    /**
     * The cache callbacks follow the same pattern. satisfactionFailure, cacheHit and
     * cacheConditionalHit hand every child the original Response object rather than a copy.
     */
    override fun cacheHit(call: Call, response: Response) {
        for (eventListener in array) {
            eventListener.cacheHit(call, response)
        }
    }

    override fun cacheMiss(call: Call) {
        for (eventListener in array) {
            eventListener.cacheMiss(call)
        }
    }

    override fun cacheConditionalHit(call: Call, cachedResponse: Response) {
        for (eventListener in array) {
            eventListener.cacheConditionalHit(call, cachedResponse)
        }
    }
}
