// Stand-in for Google Play Core (dynamic feature delivery), which no registry here serves.
// This build ships every feature inside the one APK, so a requested module is "installed" at
// once: the request succeeds and listeners hear INSTALLED. Nothing is downloaded.
package com.google.android.play.core.splitinstall;

import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;
import com.google.android.play.core.tasks.Task;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class SplitInstallManager {
    private static final Set<String> INSTALLED = new LinkedHashSet<>();
    private static int nextSessionId = 1;

    private final List<SplitInstallStateUpdatedListener> listeners = new CopyOnWriteArrayList<>();

    SplitInstallManager() {
    }

    /** Modules installed through this manager in this process. */
    public Set<String> getInstalledModules() {
        synchronized (INSTALLED) {
            return new LinkedHashSet<>(INSTALLED);
        }
    }

    public void registerListener(SplitInstallStateUpdatedListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public void unregisterListener(SplitInstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    /** Marks the requested modules installed and reports it; the task carries the session id. */
    public Task<Integer> startInstall(SplitInstallRequest request) {
        if (request == null || request.getModuleNames().isEmpty()) {
            return Task.forException(new IllegalArgumentException("No module requested"));
        }
        int sessionId;
        synchronized (INSTALLED) {
            INSTALLED.addAll(request.getModuleNames());
            sessionId = nextSessionId++;
        }
        SplitInstallSessionState state = new SplitInstallSessionState(sessionId,
                SplitInstallSessionStatus.INSTALLED, request.getModuleNames());
        for (SplitInstallStateUpdatedListener listener : listeners) {
            listener.onStateUpdate(state);
        }
        return Task.forResult(sessionId);
    }
}
