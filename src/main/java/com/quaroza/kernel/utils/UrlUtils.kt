package com.quaroza.kernel.utils

import android.net.Uri
import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * Small helpers for the URLs that pages open and send.
 */
object UrlUtils {

    private val LINK = Regex("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+", RegexOption.IGNORE_CASE)

    /** An absolute http or https URL with a host. */
    @JvmStatic
    fun isValid(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        return try {
            val uri = URI(url.trim())
            (uri.scheme.equals("http", true) || uri.scheme.equals("https", true)) && !uri.host.isNullOrEmpty()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Sets each parameter on the URL's query: a parameter already in the query gets the new value
     * in its place, others are appended. Null values are skipped.
     */
    @JvmStatic
    fun addOrUpdateParams(url: String?, params: Map<String, String?>?): String {
        if (url.isNullOrEmpty()) return url ?: ""
        if (params.isNullOrEmpty()) return url
        val uri = Uri.parse(url)
        val builder = uri.buildUpon().clearQuery()
        val names = uri.queryParameterNames
        for (name in names) {
            val newValue = params[name]
            if (newValue != null) {
                builder.appendQueryParameter(name, newValue)
            } else {
                uri.getQueryParameters(name).forEach { builder.appendQueryParameter(name, it) }
            }
        }
        params.forEach { (name, value) ->
            if (value != null && name !in names) builder.appendQueryParameter(name, value)
        }
        return builder.build().toString()
    }

    @JvmStatic
    fun toUrlEncoded(text: String?): String = if (text == null) "" else URLEncoder.encode(text, "UTF-8")

    @JvmStatic
    fun toUrlDecoded(text: String?): String = try {
        if (text == null) "" else URLDecoder.decode(text, "UTF-8")
    } catch (e: IllegalArgumentException) {
        text ?: ""
    }

    /** The path of the URL, or null when it has none. */
    @JvmStatic
    fun getPath(url: String?): String? = if (url.isNullOrEmpty()) null else Uri.parse(url).path

    /** The http(s) links in the text, in order of appearance. */
    @JvmStatic
    fun parseLinks(text: String?): List<String> =
        if (text.isNullOrEmpty()) emptyList() else LINK.findAll(text).map { it.value }.toList()
}
