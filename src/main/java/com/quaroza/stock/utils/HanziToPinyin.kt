package com.quaroza.stock.utils

import android.icu.text.Transliterator

/**
 * Spells Chinese characters in pinyin (upper case, no tones), one token per character; a character
 * with no reading keeps itself as its target.
 */
class HanziToPinyin private constructor() {

    class Token(val source: String, val target: String?)

    private val transliterator: Transliterator? by lazy {
        runCatching { Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Upper") }.getOrNull()
    }

    fun get(input: String?): ArrayList<Token> {
        val tokens = ArrayList<Token>()
        input?.forEach { ch ->
            val source = ch.toString()
            tokens.add(Token(source, transliterator?.transliterate(source)?.trim() ?: source))
        }
        return tokens
    }

    companion object {
        private val INSTANCE = HanziToPinyin()

        @JvmStatic
        fun getInstance(): HanziToPinyin = INSTANCE
    }
}
