/*
 * Describes an action by type, link and text; the companion lists the known type values.
 */
package com.quaroza.auth.data

data class Action(val type: String?, val link: String?, val text: String?) {
    companion object {
        const val TYPE_GCS = "gcs"
        const val TYPE_LINK = "link"
        const val TYPE_PROMPT = "prompt"
    }
}
