/*
 * Wraps a sort field as a popup item whose shown text is the field's display name.
 */
package base.stock.trade.ui

import com.quaroza.kernel.data.fund.SortField
import com.quaroza.stock.ui.dialogs.CommonPopupWindowItem

internal class SortWindowItem(var field: SortField) : CommonPopupWindowItem() {
  override fun getDisplayText(): String {
    return field.displayName
  }
}
