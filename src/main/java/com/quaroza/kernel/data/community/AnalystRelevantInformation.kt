/*
 * Holds a list of entries, each carrying an id, a title and a url.
 */
package com.quaroza.kernel.data.community

data class AnalystRelevantInformation(val items: List<RelevantInformation>) {

    data class RelevantInformation(val id: String, val title: String, val url: String)
}
