/*
 * Stand-in for the Swrve engagement SDK, whose service is not served here. It keeps in memory what
 * the app sent (its configuration, events with payloads, user updates and the identified user) so
 * that a run can read it. identify succeeds with an id made from the external id and fails for an
 * empty one.
 */
package com.swrve.sdk;

import android.app.Application;

import com.swrve.sdk.config.SwrveConfig;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SwrveSDK {

    private static SwrveConfig config;
    private static final List<Map.Entry<String, Map<String, String>>> events = new ArrayList<>();
    private static final List<Map<String, String>> userUpdates = new ArrayList<>();
    private static String externalUserId;

    /** Makes a new instance: what an earlier one was sent is dropped. */
    public static synchronized void createInstance(Application app, int appId, String apiKey, SwrveConfig swrveConfig) {
        config = swrveConfig;
        events.clear();
        userUpdates.clear();
        externalUserId = null;
    }

    public static synchronized void event(String name, Map<String, String> payload) {
        events.add(new AbstractMap.SimpleImmutableEntry<>(name, payload));
    }

    public static synchronized void userUpdate(Map<String, String> attributes) {
        userUpdates.add(attributes);
    }

    public static void identify(String externalId, SwrveIdentityResponse response) {
        if (externalId == null || externalId.isEmpty()) {
            response.onError(400, "External user id cannot be empty");
            return;
        }
        synchronized (SwrveSDK.class) {
            externalUserId = externalId;
        }
        response.onSuccess("new_external_id", "swrve-" + externalId);
    }

    public static synchronized SwrveConfig getConfig() {
        return config;
    }

    /** Events in the order sent: name and payload. */
    public static synchronized List<Map.Entry<String, Map<String, String>>> getEvents() {
        return new ArrayList<>(events);
    }

    public static synchronized List<Map<String, String>> getUserUpdates() {
        return new ArrayList<>(userUpdates);
    }

    public static synchronized String getExternalUserId() {
        return externalUserId;
    }
}
