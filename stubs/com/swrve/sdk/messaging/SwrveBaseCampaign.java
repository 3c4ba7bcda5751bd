/* Stand-in for the Swrve SDK's campaign base (the Swrve service is not served here): its time zone kinds. */
package com.swrve.sdk.messaging;

public abstract class SwrveBaseCampaign {

    public enum SwrveTimezoneType {
        GLOBAL, LOCAL
    }
}
