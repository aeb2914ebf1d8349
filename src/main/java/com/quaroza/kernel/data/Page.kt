/*
 * Holds one page of Gson-deserialized results: the item list, a category id, paging markers and an
 * optional Extra block of request metadata. Page fields start as null, empty, zero or false, so a
 * key missing from the JSON leaves that default in place. Extra compares, hashes and prints by all
 * six of its fields.
 */
package com.quaroza.kernel.data

import com.google.gson.annotations.SerializedName

open class Page<T> {

    /**
     * Gson reads this from either the "list" or the "items" key, and it stays null when both are
     * absent.
     */
    @SerializedName(value = "list", alternate = ["items"])
    var list: List<T>? = null

    @SerializedName(value = "category_id")
    var categoryId: String = ""

    /**
     * The JSON key is "is_jump", which differs from the property name.
     */
    @SerializedName(value = "is_jump")
    var canJump = false

    var bottom = false

    var nextStartFromId: String? = null

    var nextStartFromTime: Long = 0

    var size = 0

    var extra: Extra? = null

    data class Extra(
        var requestId: String = "",
        var algoRequestId: String,
        var feedVerCode: String = "",
        var id: String,
        var type: String,
        var secondType: String,
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Extra) return false

            if (requestId != other.requestId) return false
            if (algoRequestId != other.algoRequestId) return false
            if (feedVerCode != other.feedVerCode) return false
            if (id != other.id) return false
            if (type != other.type) return false
            if (secondType != other.secondType) return false

            return true
        }

        /**
         * Folds the six field hashes with multiplier 31, in the same order that equals checks
         * them, so equal Extras hash equally.
         */
        override fun hashCode(): Int {
            var result = requestId.hashCode()
            result = 31 * result + algoRequestId.hashCode()
            result = 31 * result + feedVerCode.hashCode()
            result = 31 * result + id.hashCode()
            result = 31 * result + type.hashCode()
            result = 31 * result + secondType.hashCode()
            return result
        }

        override fun toString(): String {
            return "Extra(requestId=$requestId, algoRequestId=$algoRequestId, feedVerCode=$feedVerCode, id=$id, type=$type, secondType=$secondType)"
        }
    }
}
