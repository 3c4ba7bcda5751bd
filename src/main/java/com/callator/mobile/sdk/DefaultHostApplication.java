package com.callator.mobile.sdk;

import java.util.Collections;
import java.util.Map;

/**
 * A host application that allows the SDK and supplies no client ids.
 */
public class DefaultHostApplication implements HostApplication {

    @Override
    public boolean isCallatorEnabled() {
        return true;
    }

    @Override
    public Map<String, String> onSupplyClientIds() {
        return Collections.emptyMap();
    }
}
