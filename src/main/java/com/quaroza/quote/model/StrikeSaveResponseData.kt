/*
 * Holds one page of a paged server response, with paging counts and two item lists; every field is
 * nullable, so any of them may be absent.
 */
package com.quaroza.quote.model

data class StrikeSaveResponseData(val page: Int?,
                                  val totalPage: Int?,
                                  val totalCount: Int?,
                                  val pageSize: Int?,
                                  val bargainHuntings: List<BargainHuntingsItem>?,/*超值捡仓*/
                                  val results: List<PremiumsItem>?)/*小额权利金*/
