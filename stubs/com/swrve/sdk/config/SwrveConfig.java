/* Stand-in for the Swrve SDK's configuration (the Swrve service is not served here). */
package com.swrve.sdk.config;

import com.swrve.sdk.SwrveNotificationConfig;

public class SwrveConfig {

    private SwrveNotificationConfig notificationConfig;
    private SwrveStack selectedStack = SwrveStack.US;

    public SwrveNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public void setNotificationConfig(SwrveNotificationConfig notificationConfig) {
        this.notificationConfig = notificationConfig;
    }

    public SwrveStack getSelectedStack() {
        return selectedStack;
    }

    public void setSelectedStack(SwrveStack selectedStack) {
        this.selectedStack = selectedStack;
    }
}
