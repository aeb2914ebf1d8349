// Stand-in for Google Play Core (dynamic feature delivery), which no registry here serves.
package com.google.android.play.core.splitinstall;

import java.util.Collections;
import java.util.List;

/**
 * errorCode() always gives 0 in this stub, unlike Play Core, which reports failures.
 */
public final class SplitInstallSessionState {
    private final int sessionId;
    private final int status;
    private final List<String> moduleNames;

    SplitInstallSessionState(int sessionId, int status, List<String> moduleNames) {
        this.sessionId = sessionId;
        this.status = status;
        this.moduleNames = Collections.unmodifiableList(moduleNames);
    }

    public int sessionId() {
        return sessionId;
    }

    public int status() {
        return status;
    }

    public int errorCode() {
        return 0;
    }

    public List<String> moduleNames() {
        return moduleNames;
    }
}
