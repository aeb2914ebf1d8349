/*
 * Resolves a domain over DNS-over-HTTPS for the qiniu DNS library: resolve builds a binary query,
 * queryDns sends it base64url-encoded as a GET to the server's /dns-query endpoint, and the reply
 * bytes are parsed against the same id. The OkHttp client is built once in init, with no proxy and
 * the caller's connection pool. The random generator is shared by all instances, so access to it
 * is synchronized.
 */
package com.quaroza.kernel.utils.dns

import android.util.Base64
import com.qiniu.android.dns.DnsException
import com.qiniu.android.dns.Domain
import com.qiniu.android.dns.IResolver
import com.qiniu.android.dns.NetworkInfo
import com.qiniu.android.dns.Record
import com.qiniu.android.dns.local.DnsMessage
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.net.Proxy
import java.util.Random
import java.util.concurrent.TimeUnit

/**
 * dns解析器
 * @param dnsServer dns server
 */
class HttpDnsResolver(val dnsServer: String, connectionPool: ConnectionPool) : IResolver {

    // okhttp 的 Builder
    val builder: OkHttpClient.Builder = OkHttpClient.Builder()

    // okhttp 的 client 实例
    val client: OkHttpClient

    init {
        builder.connectTimeout(1, TimeUnit.SECONDS)
        // 不使用代理
        builder.proxy(Proxy.NO_PROXY)

        // 每15秒发送一次ping消息
        builder.pingInterval(15, TimeUnit.SECONDS)
        // 使用传入的连接池
        builder.connectionPool(connectionPool)

        // client
        client = builder.build()
    }

    @Throws(IOException::class)
    override fun resolve(domain: Domain, info: NetworkInfo): Array<Record> {
        // dns-over-https
        val id = synchronized(random) { random.nextInt() and 0xFF }
        // The id is masked to 0..255 (nextInt -1 gives 255) and must be passed to parseResponse so
        // the reply matches this query.
        val question = DnsMessage.buildQuery(domain.domain, id)
        val answer = queryDns(question, domain.domain)
        // A non-success status or missing body gives null here, while network errors from execute
        // escape as IOException.
        if (answer == null) {
            throw DnsException(domain.domain, "cant get answer")
        }
        // 解析应答报文
        return DnsMessage.parseResponse(answer, id, domain.domain)
    }
    private fun queryDns(question: ByteArray, domain: String): ByteArray? {

        // base64编码请求的内容; 去掉末尾的"="; base64 url编码
        var b64 = Base64.encodeToString(question, Base64.URL_SAFE or Base64.NO_PADDING)
        // Without NO_WRAP, Android's encoder appends a line terminator, which trim strips from the
        // URL.
        b64 = b64.trim()
        // https get
        val uri = "https://$dnsServer/dns-query?dns=$b64"
        val request = Request.Builder()
            .url(uri)
            .get()
            .build()
        val response = client.newCall(request).execute()
        if (response.isSuccessful) {
            response.body?.let {
                return it.bytes()
            }

        }
        response.close()
        return null
    }
    companion object{
        private val random = Random()
    }
}
