// Stand-in for Google Play services tasks: told when a task has finished, well or not.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
