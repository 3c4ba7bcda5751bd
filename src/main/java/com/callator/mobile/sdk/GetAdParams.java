package com.callator.mobile.sdk;

/**
 * What an ad is asked for: after a call to this number of this length, or with these tags.
 */
public class GetAdParams {

    /** The number of the call that ended; null when no call. */
    public String phoneNumber;
    /** Length of the call, in milliseconds. */
    public int callDuration;
    /** Tags the ad must all have. */
    public String[] tags;
}
