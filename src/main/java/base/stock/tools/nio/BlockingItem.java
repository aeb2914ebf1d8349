/*
 * A single-slot handoff guarded by a lock and a condition. put replaces any waiting item rather
 * than queueing it, take blocks until a non-null item arrives, and tryTake waits with a timeout.
 * Both taking methods empty the slot, so each item goes to at most one taker. peek reads the
 * volatile field without the lock and does not remove it.
 */
package base.stock.tools.nio;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 线程锁的处理 block 队列
 */
public class BlockingItem<T> {

    final Lock lock = new ReentrantLock();
    final Condition notEmpty = lock.newCondition();
    private volatile T item;

    public BlockingItem() {
    }

    public void put(T item) {
        lock.lock();
        try {
            this.item = item;
            // put(null) clears the slot without waking any waiter.
            if (item != null) {
                notEmpty.signal();
            }
        } finally {
            lock.unlock();
        }
    }

    public T take() throws InterruptedException {
        lock.lock();
        try {
            // The loop re-checks after each wakeup, because another taker may have emptied the
            // slot first.
            while (this.item == null) {
                notEmpty.await();
            }
            final T target = this.item;
            this.item = null;
            return target;
        } finally {
            lock.unlock();
        }
    }

    public T tryTake(long timeout) throws InterruptedException {
        lock.lock();
        try {
            while (true) {
                if (this.item != null) {
                    final T target = this.item;
                    this.item = null;
                    return target;
                }
                // The full timeout restarts after each wakeup that finds the slot empty, so the
                // total wait can exceed timeout; the method returns null only when a wait expires.
                if (!notEmpty.await(timeout, TimeUnit.MILLISECONDS)) {
                    return null;
                }
            }
        } finally {
            lock.unlock();
        }
    }

    public T peek() {
        return item;
    }

}
