/*
 * Tab paging contract: scroll content to top and select a tab by index.
 */
package base.stock.app;

public interface ITabPager {
    boolean scrollToTop();

    void setTabPosition(int position);
}
