/*
 * Callback reporting a single boolean checked state whenever it changes.
 */
package base.stock.trade.ui.widget;

public interface NoShowAgainCallback {
    void onCheckChange(boolean isChecked);
}
