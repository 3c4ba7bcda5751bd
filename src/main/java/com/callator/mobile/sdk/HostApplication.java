package com.callator.mobile.sdk;

import java.util.Map;

/**
 * What the host app tells the SDK.
 */
public interface HostApplication {

    /** Whether the host allows the SDK to work. */
    boolean isCallatorEnabled();

    /** The host's own ids for the subscriber; they go with each sync. */
    Map<String, String> onSupplyClientIds();
}
