// Stand-in for Google Play services wearable: a connected watch.
package com.google.android.gms.wearable;

public interface Node {
    String getId();

    String getDisplayName();
}
