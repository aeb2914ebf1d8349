// Stand-in for libpag: a .pag animation file. Load keeps the path it was asked for; nothing is decoded.
package org.libpag;

import android.content.res.AssetManager;

public class PAGFile extends PAGComposition {
    private final String path;

    private PAGFile(String path) {
        super(0, 0);
        this.path = path;
    }

    public static PAGFile Load(AssetManager manager, String path) {
        return path == null ? null : new PAGFile(path);
    }

    public static PAGFile Load(String path) {
        return path == null ? null : new PAGFile(path);
    }

    public String path() {
        return path;
    }

    public long duration() {
        return 0;
    }
}
