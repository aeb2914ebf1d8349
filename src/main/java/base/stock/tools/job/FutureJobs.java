/*
 * Holds at most one Job per Event in a shared concurrent map. Callers add a job and later take it
 * with pop, which removes it, or read it with retrieve, which leaves it in place. Both hide
 * expired jobs by returning null.
 */
package base.stock.tools.job;

import base.stock.consts.Event;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FutureJobs {
    private static Map<Event, Job> containers = new ConcurrentHashMap<>();

    public static void add(Event event, Job futureResult) {
        // Expired entries are purged only here, before each insert, so stale jobs stay in the map
        // until the next add.
        clearOld();
        // A second add for the same event replaces the earlier job.
        containers.put(event, futureResult);
    }

    public static Job pop(Event event) {
        // The entry is removed even when it has expired, so an expired job is dropped and the
        // caller gets null.
        Job result = containers.remove(event);
        if (result == null || result.isExpired()) {
            return null;
        }
        return result;
    }

    public static Job retrieve(Event event) {
        Job result = containers.get(event);
        if (result == null || result.isExpired()) {
            return null;
        }
        return result;
    }

    private static void clearOld() {
        Iterator<Map.Entry<Event, Job>> it = containers.entrySet().iterator();
        while (it.hasNext()) {
            Job result = it.next().getValue();
            if (result != null && result.isExpired()) {
                it.remove();
            }
        }
    }
}
