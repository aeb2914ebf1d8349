// Stand-in for Google Play Core (dynamic feature delivery), which no registry here serves.
package com.google.android.play.core.splitinstall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Only module names are held in this stub; Play Core's request also carries languages.
 */
public final class SplitInstallRequest {
    private final List<String> moduleNames;

    private SplitInstallRequest(List<String> moduleNames) {
        this.moduleNames = Collections.unmodifiableList(moduleNames);
    }

    public List<String> getModuleNames() {
        return moduleNames;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final List<String> modules = new ArrayList<>();

        public Builder addModule(String moduleName) {
            if (moduleName != null && !modules.contains(moduleName)) modules.add(moduleName);
            return this;
        }

        public SplitInstallRequest build() {
            return new SplitInstallRequest(new ArrayList<>(modules));
        }
    }
}
