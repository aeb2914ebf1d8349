/*
 * Bounded LinkedList whose add(E) drops the head once size reaches limit, so [a,b,c] plus d gives
 * [b,c,d].
 */
package base.stock.tools;

import java.util.LinkedList;

public class LimitList<E> extends LinkedList<E> {
    private int limit;

    public LimitList(int limit) {
        this.limit = limit;
    }

    @Override
    public boolean add(E e) {
        if (size() >= limit) {
            removeFirst();
        }
        return super.add(e);
    }
}
