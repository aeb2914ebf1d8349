// Stand-in for Google Play Core (dynamic feature delivery), which no registry here serves.
package com.google.android.play.core.splitinstall;

public interface SplitInstallStateUpdatedListener {
    void onStateUpdate(SplitInstallSessionState state);
}
