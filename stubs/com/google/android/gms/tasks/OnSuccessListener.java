/* Stand-in for Google Play services' task success listener (the device service is not run here). */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
