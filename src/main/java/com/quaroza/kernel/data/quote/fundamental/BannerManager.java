/*
 * Keeps one process-wide registry of CompanyAction banners keyed by id, reached through
 * getInstance. Callers add actions one at a time or in batches. Each stored action replaces any
 * earlier one with the same id and is then handed to the optional add listener. Readers get sorted
 * copies: the date-sorted views drop the live-ad, HK disclaimer, extreme-scenario and
 * refresh-notice types, while the level-sorted view keeps every type. Only instance creation is
 * synchronized; the map and the listener are plain fields with no locking.
 */
package com.quaroza.kernel.data.quote.fundamental;

import android.text.TextUtils;

import base.stock.tools.data.CollectionUtil;

import com.quaroza.kernel.data.IBContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.function.Predicate;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class BannerManager {

    private static BannerManager instance;
    private static final byte[] lock = {};

    /**
     * Creates the single instance lazily. The lock is taken on every call, not only the first, so
     * two callers cannot both see null and each build an instance.
     */
    public static BannerManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new BannerManager();
            }
        }
        return instance;
    }

    /**
     * Keyed by CompanyAction id. The add methods skip actions with a null id, so no null key
     * enters through them.
     */
    private Map<String, CompanyAction> actionMap = new HashMap<>();
    private CompanyActionAddListener companyActionAddListener;

    /**
     * Passes the types that belong in date-sorted lists. The four excluded types still count in
     * isBannerEmpty and still appear in getLevelSortedActions.
     */
    private static Predicate<CompanyAction> filterMaterialTab() {
        return action -> BannerType.LIVE_AD != action.getType()
                && BannerType.HK_DISCLAIMER != action.getType()
                && BannerType.EXTREME_SCENARIO != action.getType()
                && BannerType.REFRSH_NOTICE != action.getType();
    }

    public List<CompanyAction> getDateSortedActions() {
        // Copies the values first, so the filter and sort never touch the map. The returned list
        // is a new list owned by the caller.
        List<CompanyAction> actions = StreamSupport.stream(new ArrayList<>(actionMap.values()))
                .filter(filterMaterialTab())
                .collect(Collectors.toList());
        Collections.sort(actions, new ActionComparator(false));
        return actions;
    }

    /**
     * Works on a list the registry does not hold. The result is filtered and sorted, but the
     * contract is set on every element of the input list, including those the filter drops.
     */
    public static List<CompanyAction> getDateSortedActions(List<CompanyAction> list, IBContract contract) {
        List<CompanyAction> newList = StreamSupport.stream(new ArrayList<>(list))
                .filter(filterMaterialTab())
                .collect(Collectors.toList());
        Collections.sort(newList, new ActionComparator(false));
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setContract(contract);
        }
        return newList;
    }

    public List<CompanyAction> getLevelSortedActions() {
        List<CompanyAction> actions = new ArrayList<>(actionMap.values());
        Collections.sort(actions, new ActionComparator(true));
        return actions;
    }

    public boolean isBannerEmpty(){
        return CollectionUtil.isEmpty(actionMap);
    }

    /**
     * add aciton
     *
     * @param actions 待添加的action列表
     */
    public void addActions(List<CompanyAction> actions) {
        if (CollectionUtil.isEmpty(actions)) {
            return;
        }
        for (CompanyAction action : actions) {
            if (action == null || action.getId() == null) {
                continue;
            }
            putIntoActionMap(action);
        }
    }

    private void putIntoActionMap(CompanyAction action) {
        if (action != null) {
            actionMap.put(action.getId(), action);
            // The listener runs after the put, so it sees the action already stored. It runs again
            // when an action with an existing id replaces the old one.
            if (companyActionAddListener != null) {
                companyActionAddListener.intercept(action);
            }
        }
    }

    public void addAction(CompanyAction action) {
        if (action == null || action.getId() == null) {
            return;
        }
        putIntoActionMap(action);
    }

    public CompanyAction removeAction(CompanyAction action) {
        if (action == null || action.getId() == null) {
            return null;
        }
        return actionMap.remove(action.getId());
    }

    /**
     * Collects matching ids first and removes them afterward, because removing entries while
     * iterating the entry set would break the iteration. Returns null for a null predicate and
     * also when nothing matches; otherwise returns the removed actions in map iteration order.
     */
    public List<CompanyAction> removeActions(androidx.core.util.Predicate<CompanyAction> predicate) {
        if (predicate != null) {
            List<String> removeIds = new ArrayList<>();
            for (Map.Entry<String, CompanyAction> entry : actionMap.entrySet()) {
                if (entry.getValue() != null && predicate.test(entry.getValue())) {
                    removeIds.add(entry.getKey());
                }
            }
            List<CompanyAction> actions = null;
            if (removeIds.size() > 0) {
                actions = new ArrayList<>();
            }
            for (String id : removeIds) {
                actions.add(actionMap.remove(id));
            }
            return actions;
        }
        return null;
    }

    public boolean containAction(CompanyAction action) {
        if (action == null || action.getId() == null) {
            return false;
        }
        return actionMap.containsKey(action.getId());
    }

    public CompanyAction getAction(String id) {
        return actionMap.get(id);
    }

    public void setCompanyActionAddListener(CompanyActionAddListener companyActionAddListener) {
        this.companyActionAddListener = companyActionAddListener;
    }

    public interface CompanyActionAddListener {
        void intercept(CompanyAction banner);
    }

    public void clear() {
        actionMap.clear();
    }

    private static class ActionComparator implements Comparator<CompanyAction> {
        private boolean sortByLevel;
        public ActionComparator(boolean byLevel) {
            this.sortByLevel = byLevel;
        }

        @Override
        public int compare(CompanyAction o1, CompanyAction o2) {
            // Higher level sorts first. Comparing LIVE_AD (16) with DIVIDEND (9) gives 9 - 16 =
            // -7, so LIVE_AD comes first. Equal levels give 0, and Collections.sort keeps their
            // existing relative order.
            if (sortByLevel) {
                return o2.getType().getLevel() - o1.getType().getLevel();
            } else {
                // Actions with an empty date come before dated ones, and dated ones run newest
                // first. For o1 at 200 and o2 at 100, Long.compare(100, 200) is -1, so 200 goes
                // ahead of 100.
                if (TextUtils.isEmpty(o1.getDate())) {
                    return TextUtils.isEmpty(o2.getDate()) ? 0 : -1;
                }
                if (TextUtils.isEmpty(o2.getDate())) {
                    return 1;
                }
                return Long.compare(o2.getDateLong(), o1.getDateLong());
            }
        }

        @Override
        public boolean equals(Object o) {
            return false;
        }
    }
}
