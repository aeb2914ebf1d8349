/*
 * Home page item of type STRUCTURE_NOTES, built with an index that defaults to 0.
 */
package base.stock.trade.data

import com.quaroza.kernel.data.user.HomePageViewType
import com.quaroza.kernel.data.user.HomeViewItemData

class StructureNotesData @JvmOverloads constructor(index: Int = 0) : HomeViewItemData(index, HomePageViewType.STRUCTURE_NOTES)
