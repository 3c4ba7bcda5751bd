/* Stand-in for Google Play services' task failure listener (the device service is not run here). */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
