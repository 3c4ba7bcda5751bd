/* Stand-in for the Swrve SDK's data centre choice (the Swrve service is not served here). */
package com.swrve.sdk.config;

public enum SwrveStack {
    US, EU
}
