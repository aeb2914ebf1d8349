/*
 * Keeps a sort direction that starts descending and flips between descending and ascending, and
 * shows it as an up or down icon on a TextView.
 */
package base.stock.tiger.trade.utils;

import android.widget.TextView;

import base.stock.tiger.trade.R;
import base.stock.tools.view.ViewUtil;

public class StrategyTurnable {
    private static final int DESC = -1;  // 降序
    private static final int ASC = 1;  // 升序
    int strategy = DESC; // 默认值为降序

    public void turnStrategyAndUpdate(TextView sortByStatusTv) {
        turnStrategy();
        updateTextViewState(sortByStatusTv);
    }

    /**
     * Only the two known values are swapped; any other value in the package-visible field is left
     * unchanged.
     */
    public void turnStrategy() {
        if (strategy == ASC) {
            strategy = DESC;
        } else if (strategy == DESC) {
            strategy = ASC;
        }
    }

    public int getStrategy() {
        return strategy;
    }

    /**
     * An unknown strategy value matches no case and leaves the view's icon as it was.
     */
    public void updateTextViewState(TextView sortByStatusTv) {
        switch (strategy) {
            case ASC:
                ViewUtil.setTextViewDrawableByAttr(sortByStatusTv, R.attr.sortUpIcon, 2);
                break;
            case DESC:
                ViewUtil.setTextViewDrawableByAttr(sortByStatusTv, R.attr.sortDownIcon, 2);
                break;
        }
    }

}
