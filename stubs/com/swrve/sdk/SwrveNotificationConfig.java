/* Stand-in for the Swrve SDK's push notification settings (the Swrve service is not served here). */
package com.swrve.sdk;

import android.app.Activity;
import android.app.NotificationChannel;

public class SwrveNotificationConfig {

    private final int iconDrawableId;
    private final NotificationChannel defaultNotificationChannel;
    private final Class<? extends Activity> activityClass;
    private final String accentColorHex;

    private SwrveNotificationConfig(Builder builder) {
        iconDrawableId = builder.iconDrawableId;
        defaultNotificationChannel = builder.defaultNotificationChannel;
        activityClass = builder.activityClass;
        accentColorHex = builder.accentColorHex;
    }

    public int getIconDrawableId() {
        return iconDrawableId;
    }

    public NotificationChannel getDefaultNotificationChannel() {
        return defaultNotificationChannel;
    }

    public Class<? extends Activity> getActivityClass() {
        return activityClass;
    }

    public String getAccentColorHex() {
        return accentColorHex;
    }

    public static class Builder {
        private final int iconDrawableId;
        private final NotificationChannel defaultNotificationChannel;
        private Class<? extends Activity> activityClass;
        private String accentColorHex;

        /**
         * The second argument is dropped here, so no material icon id can be read back, unlike the
         * Swrve SDK, whose config keeps it as a separate icon id.
         */
        public Builder(int iconDrawableId, int iconMaterialDrawableId, NotificationChannel defaultNotificationChannel) {
            this.iconDrawableId = iconDrawableId;
            this.defaultNotificationChannel = defaultNotificationChannel;
        }

        public Builder activityClass(Class<? extends Activity> activityClass) {
            this.activityClass = activityClass;
            return this;
        }

        public Builder accentColorHex(String accentColorHex) {
            this.accentColorHex = accentColorHex;
            return this;
        }

        public SwrveNotificationConfig build() {
            return new SwrveNotificationConfig(this);
        }
    }
}
