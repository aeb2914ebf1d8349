/*
 * Tracks a unit of work by a host id, a Status, optional text and a creation timestamp. The job
 * expires once a timeout shared by the whole class has passed since that timestamp.
 */
package base.stock.tools.job;

import android.app.Activity;

public class Job {
    private static final long DEFAULT_TIMEOUT_MILLIS = 180000L;
    /**
     * Because this field is static, setTimeoutMillis changes the expiry of every existing job at
     * once.
     */
    private static long timeoutMillis = DEFAULT_TIMEOUT_MILLIS;
    private Status status;
    private long timestamp;
    private int hostId;
    private String content;

    public Job(int hostId) {
        status = Status.INIT;
        timestamp = System.currentTimeMillis();
        this.hostId = hostId;
    }

    /**
     * The chained constructor first sets INIT and stamps the current time, and then the given
     * status overwrites INIT.
     */
    public Job(int hostId, Status status) {
        this(hostId);
        this.status = status;
    }

    public Job(Activity host) {
        this(generateJobId(host));
    }

    public Job(int hostId, String content, Status status) {
        this(hostId, status);
        this.content = content;
    }

    public Job(Activity host, String content, Status status) {
        this(generateJobId(host), content, status);
    }

    /**
     * System.identityHashCode ignores any overridden hashCode, so the id depends on the activity
     * instance and not on its content.
     */
    public static int generateJobId(Activity activity) {
        return System.identityHashCode(activity);
    }

    public static long getTimeoutMillis() {
        return timeoutMillis;
    }

    public static void setTimeoutMillis(long timeout) {
        Job.timeoutMillis = timeout;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Expiry is measured from this value, so moving it moves the moment the job expires.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getHostId() {
        return hostId;
    }

    public void setHostId(int hostId) {
        this.hostId = hostId;
    }


    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean isSuccess() {
        return status == Status.SUCCESS;
    }

    public boolean isInitial() {
        return status == Status.INIT;
    }

    public boolean isCancel() {
        return status == Status.CANCEL;
    }

    public boolean isFailed() {
        return status == Status.FAILED;
    }

    public boolean isExpired() {
        long now = System.currentTimeMillis();
        // With timestamp 1000 and the default 180000 ms, the job is still valid at 181000 and
        // expired from 181001 on.
        if (timestamp + timeoutMillis < now) {
            return true;
        }
        return false;
    }

    public boolean isMyHost(Activity host) {
        // A null host never matches.
        return host != null && hostId == System.identityHashCode(host);
    }

    public enum Status {
        INIT,
        PENDING,
        SUCCESS,
        CANCEL,
        FAILED
    }
}
