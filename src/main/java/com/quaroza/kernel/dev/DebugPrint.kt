/*
 * Collects debug messages for enabled tags into an in-memory buffer of at most MAX_RECORD_SIZE
 * entries and mirrors each one to L.d. It also offers a lazily built pretty-printing Gson for
 * formatting payloads. Logging is skipped in the online version or when the tag's name is not in
 * enabledTags.
 */
package com.quaroza.kernel.dev

import base.stock.tools.L
import base.stock.tools.Volatiles

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.quaroza.kernel.KernelPrefs

import java.util.Date
import java.util.LinkedList

import kotlin.jvm.JvmStatic

/**
 * 对于内核内部的一些调试日志
 * 可以使用该类来打印
 *
 */
class DebugPrint {

    companion object {

        /**
         * 记录的条数
         *
         */
        @JvmStatic
        val MAX_RECORD_SIZE = 100

        /**
         * 调试打印信息的所有标签
         *
         */
        val allTags = DebugPrintTag.values().toSet()

        /**
         * 激活的标签
         *
         * 只有开启了标签，才能记录日志
         *
         */
        @JvmStatic
        var enabledTags: Set<String> = KernelPrefs.getDebugPrintTags()

        /**
         * 日志缓存记录
         *
         */
        @JvmStatic
        private var messageCache: LinkedList<String>? = null

        private var gsonPretty: Gson? = null

        fun toJson(any: Any): String {
            if (gsonPretty == null) {
                gsonPretty = GsonBuilder().setPrettyPrinting().create()
            }
            return gsonPretty?.toJson(any) ?: ""
        }

        @JvmStatic
        fun log(tag: DebugPrintTag, getMessage: () -> String) {
            // 只允许打印日志，在非线上环境下
            if (!Volatiles.isOnlineVersion() && enabledTags.contains(tag.name)) {
                if (messageCache == null) {
                    messageCache = LinkedList<String>()
                }
                messageCache?.apply {
                    // The oldest entry is dropped before adding, so the cache never holds more
                    // than 100 messages.
                    if (size == MAX_RECORD_SIZE) {
                        removeAt(0)
                    }
                    // The message lambda runs only after the version and tag checks pass, so a
                    // disabled tag costs no string building.
                    val msg = getMessage()
                    add(String.format("> %tT %s\n %s", Date(), tag, msg))

                    L.d(tag, msg)
                }
            }
        }

        @JvmStatic
        fun getLogs(): List<String> {
            // Stays empty until the first accepted log call creates the cache.
            return messageCache ?: listOf()
        }
    }
}
