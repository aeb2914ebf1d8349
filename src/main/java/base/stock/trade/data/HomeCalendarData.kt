package base.stock.trade.data

import com.quaroza.kernel.data.user.HomePageViewType
import com.quaroza.kernel.data.user.HomeViewItemData

/**
 * Home page - Calendar
 */
class HomeCalendarData(index: Int = 0) : HomeViewItemData(index, HomePageViewType.CALENDAR)
