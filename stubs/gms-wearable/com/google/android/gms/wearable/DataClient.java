// Stand-in for Google Play services wearable: putting a data item fails, as no watch is connected.
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DataClient {
    public Task<DataItem> putDataItem(PutDataRequest request) {
        return Tasks.forException(new IllegalStateException("no wearable for " + request.getPath()));
    }
}
