// Stand-in for Google Play services wearable: a stored data item.
package com.google.android.gms.wearable;

public interface DataItem {
    String getPath();
}
