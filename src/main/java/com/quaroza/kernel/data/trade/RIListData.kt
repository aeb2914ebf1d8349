/*
 * Holds one page of list results with paging totals, filter groups, sort settings and a mutable
 * request id. The companion helpers read the filter groups and turn the options of one type into
 * (value, code) pairs. Type options come with a leading catch-all entry. Market, tag and sector
 * options can be narrowed by a code matched against each option's attrs.
 */
package com.quaroza.kernel.data.trade

data class RIListData(
        val totalPage: Int = 0,
        val page: Int = 1,
        val total: Int = 0,
        val items: MutableList<RIListDataItem> = mutableListOf(),
        val filters: MutableList<RIFilterItem> = mutableListOf(),
        val sortField: String? = null,
        val sort: String? = null,
        var requestId: Long = 0L
) {
    companion object {
        /**
         * Adds (value, code) pairs from every group whose type equals RIType's type, in list
         * order, so several matching groups all contribute and duplicates are kept; null or empty
         * filters leave only the catch-all entry.
         */
        fun getAllTypes(
                filters: MutableList<RIFilterItem>?
        ): List<Pair<String, String>> {
            return mutableListOf<Pair<String, String>>().apply {
                filters?.forEach { riFilterItem ->
                    if (riFilterItem.type == RITypes.RIType.type) {
                        riFilterItem.items?.forEach {
                            add(Pair(it.value, it.code))
                        }
                    }
                }
                // Added last but at index 0 so it comes first: options A and B give
                // [riHotTagAllType, A, B].
                add(0, RIListFilterParams.riHotTagAllType)
            }
        }

        /**
         * Works like getAllTypes for RIMarket groups but adds no leading entry, so null filters
         * give an empty list.
         */
        fun getAllMarkets(
                filters: MutableList<RIFilterItem>?,
                code: String
        ): List<Pair<String, String>> {
            return mutableListOf<Pair<String, String>>().apply {
                filters?.forEach { riFilterItem ->
                    if (riFilterItem.type == RITypes.RIMarket.type) {
                        riFilterItem.items?.forEach {
                            // An empty code or the catch-all's code keeps every option; otherwise
                            // an option stays only if its attrs contain the code, so attrs [x]
                            // passes code x but not y.
                            if (code.isEmpty() || code == RIListFilterParams.riHotTagAllType.second || it.attrs.contains(
                                            code
                                    )
                            ) {
                                add(Pair(it.value, it.code))
                            }
                        }
                    }
                }
            }
        }

        /**
         * Applies the same code filter as getAllMarkets, but to RITag groups.
         */
        fun getAllTags(
                filters: MutableList<RIFilterItem>?,
                code: String
        ): List<Pair<String, String>> {
            return mutableListOf<Pair<String, String>>().apply {
                filters?.forEach { riFilterItem ->
                    if (riFilterItem.type == RITypes.RITag.type) {
                        riFilterItem.items?.forEach {
                            if (code.isEmpty() || code == RIListFilterParams.riHotTagAllType.second || it.attrs.contains(
                                            code
                                    )
                            ) {
                                add(Pair(it.value, it.code))
                            }
                        }
                    }
                }
            }
        }

        /**
         * Applies the same code filter as getAllMarkets, but to RIIndustry groups.
         */
        fun getAllSectors(
                filters: MutableList<RIFilterItem>?,
                code: String
        ): List<Pair<String, String>> {
            return mutableListOf<Pair<String, String>>().apply {
                filters?.forEach { riFilterItem ->
                    if (riFilterItem.type == RITypes.RIIndustry.type) {
                        riFilterItem.items?.forEach {
                            if (code.isEmpty() || code == RIListFilterParams.riHotTagAllType.second || it.attrs.contains(
                                            code
                                    )
                            ) {
                                add(Pair(it.value, it.code))
                            }
                        }
                    }
                }
            }
        }
    }
}
