/*
 * Stand-in for the Callator ad server (an ad service, not served here). A run publishes the account
 * as the ad operator would: settings, config, ads and deferred campaigns, as JSON. sync() records
 * what the SDK sent and answers with the published account ({} when none); submitSurvey() records a
 * survey response. Nothing is canned: every answer is what was published.
 */
package com.callator.mobile.ws;

import java.util.ArrayList;
import java.util.List;

public class SubscriberWs {

    private static String publishedAccount;
    private static final List<String> syncRequests = new ArrayList<>();
    private static final List<String> surveyResponses = new ArrayList<>();

    /** Publishes the account that later syncs answer with; null withdraws it. */
    public static synchronized void publish(String accountJson) {
        publishedAccount = accountJson;
    }

    /** Forgets what was published and received, as a new server would. */
    public static synchronized void reset() {
        publishedAccount = null;
        syncRequests.clear();
        surveyResponses.clear();
    }

    public static synchronized String sync(String requestJson) {
        syncRequests.add(requestJson);
        return publishedAccount == null ? "{}" : publishedAccount;
    }

    public static synchronized void submitSurvey(String responseJson) {
        surveyResponses.add(responseJson);
    }

    public static synchronized List<String> getSyncRequests() {
        return new ArrayList<>(syncRequests);
    }

    public static synchronized List<String> getSurveyResponses() {
        return new ArrayList<>(surveyResponses);
    }
}
