/*
 * Parses the status of an advisor-strategy subscription from JSON and tells which of the six state
 * constants it holds. Each is* check ignores case, so "applying" matches APPLYING. A status
 * outside the constants makes every check false, while a null status counts only as unentrusted.
 */
package base.stock.tiger.trade.data.entrust;

import base.stock.tools.GsonHelper;

import java.io.Serializable;

/**
 * Where the user's subscription to an advisor strategy stands: not subscribed, applying, refused,
 * running, cancelling or finished. [message] explains the state.
 */
public class AdvisorStrategyStatusInfo implements Serializable {
    public static final String UNENTRUSTED = "UNENTRUSTED";
    public static final String APPLYING = "APPLYING";
    public static final String APPLY_REFUSED = "APPLY_REFUSED";
    public static final String IN_PROGRESS = "IN_PROGRESS";
    public static final String CANCELLING = "CANCELLING";
    public static final String FINISHED = "FINISHED";

    /**
     * This is the raw status from the JSON. Test it through the is* methods rather than equals,
     * because they ignore case and treat null as unentrusted.
     */
    String status;
    String message;

    public static AdvisorStrategyStatusInfo parseFrom(String json) {
        return GsonHelper.fromJson(json, AdvisorStrategyStatusInfo.class);
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /** No status counts as not subscribed. */
    public boolean isUnentrusted() {
        return status == null || UNENTRUSTED.equalsIgnoreCase(status);
    }

    public boolean isApplying() {
        return APPLYING.equalsIgnoreCase(status);
    }

    public boolean isApplyRefused() {
        return APPLY_REFUSED.equalsIgnoreCase(status);
    }

    public boolean isInProgress() {
        return IN_PROGRESS.equalsIgnoreCase(status);
    }

    public boolean isCancelling() {
        return CANCELLING.equalsIgnoreCase(status);
    }

    public boolean isFinished() {
        return FINISHED.equalsIgnoreCase(status);
    }
}
