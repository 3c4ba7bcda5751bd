/*
 * Entry point for the host app. It resolves the application context that the other SDK classes get
 * through getContext, syncs with the ad server in update(), and shows stored ads in viewAd().
 * update() writes settings and config to the shared preferences and writes ads and deferred
 * campaigns to the database; viewAd reads the ads back through AdsDao. So it can only show what an
 * earlier update() stored. The static application and host fields are guarded by the class lock.
 */
package com.callator.mobile.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.callator.mobile.dao.AdsDao;
import com.callator.mobile.model.Ad;
import com.callator.mobile.model.DeferredCampaignInfo;
import com.callator.mobile.model.ad.trigger.AdTriggerType;
import com.callator.mobile.obfclss.Config;
import com.callator.mobile.obfclss.ConfigProvider;
import com.callator.mobile.obfclss.DeferredCampaignDao;
import com.callator.mobile.obfclss.Logger;
import com.callator.mobile.sdk.activities.CallatorAdActivity;
import com.callator.mobile.sdk.dao.SubscriberSettingsDao;
import com.callator.mobile.sdk.exception.DbOpenException;
import com.callator.mobile.sdk.exception.SettingsException;
import com.callator.mobile.sdk.model.debug.DebugInfo;
import com.callator.mobile.sdk.utils.PersistanceService;
import com.callator.mobile.service.AdDeliveryHelper;
import com.callator.mobile.ws.SubscriberWs;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK's entry point for the host app.
 */
public class CallatorService {

    private static final String TAG = "CallatorService";
    private static final String PREFERENCES_NAME = "callator";
    private static final String PREFS_KEY_PUSH_TOKEN = "pushToken";
    /**
     * Written under PersistanceService.REGISTRATION_STATE after each sync that returns settings.
     */
    private static final String REGISTERED = "REGISTERED";

    /**
     * The last application found by getContext; it changes only when a different application
     * object appears.
     */
    private static Application application;
    private static HostApplication hostApplication;

    /** What the ad server answers a sync with. */
    private static class Account {
        /**
         * Gson fills these fields by matching their names to the JSON keys of the sync answer.
         */
        Settings settings;
        Config config;
        List<Ad> ads;
        List<DeferredCampaignInfo> deferredCampaigns;
    }

    private static class Settings {
        /**
         * Boxed, so a missing key is null; update() then leaves the stored value untouched.
         */
        Integer accountStatus;
        Integer maxDailyAdsCount;
        Boolean optOut;
        String subscriberId;
        String subscriberUuid;
    }

    /**
     * The application context. The SDK is called from Application.onCreate, before anything hands
     * it a context, so it takes the running application; the first time it also notes the start
     * time and makes the app's uuid.
     */
    public static synchronized Context getContext() {
        Application current;
        try {
            // Reflection on ActivityThread.currentApplication. If it fails or returns null, the
            // application cached earlier is returned, which is null before any success.
            current = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            Logger.logException(e);
            current = null;
        }
        // This runs once per new application object. It records the init time and creates the app
        // uuid only if none is stored, so the uuid stays the same across restarts.
        if (current != null && current != application) {
            application = current;
            DebugInfo.mInitTime = System.currentTimeMillis();
            SharedPreferences prefs = getPreferences(current);
            if (!prefs.contains(SubscriberSettingsDao.APP_UUID)) {
                prefs.edit().putString(SubscriberSettingsDao.APP_UUID, UUID.randomUUID().toString()).apply();
            }
        }
        return application;
    }

    /**
     * The one private preferences file that this class, AdsDao and ConfigProvider all use.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void setHostApplication(HostApplication host) {
        hostApplication = host;
    }

    public static synchronized HostApplication getHostApplication() {
        return hostApplication;
    }

    /** Keeps the push token; it is sent with the next sync. */
    public static void registerPushToken(String token) {
        Context context = getContext();
        if (context != null) {
            // Without a context the token is dropped.
            getPreferences(context).edit().putString(PREFS_KEY_PUSH_TOKEN, token).apply();
        }
    }

    /**
     * Syncs with the ad server and stores what it answers: settings, config, ads (with their
     * files) and deferred campaigns; then sets the geofences of the ads.
     */
    public static void update() {
        Context context = getContext();
        if (context == null) {
            Logger.log(TAG, "update: no context");
            return;
        }
        SharedPreferences prefs = getPreferences(context);
        JsonObject request = new JsonObject();
        request.addProperty("appUuid", prefs.getString(SubscriberSettingsDao.APP_UUID, null));
        request.addProperty("pushToken", prefs.getString(PREFS_KEY_PUSH_TOKEN, null));
        request.addProperty("sdkVersion", CallatorConfig.getVer());
        HostApplication host = getHostApplication();
        // Without a host application, clientIds is null and is sent as JSON null.
        Map<String, String> clientIds = host == null ? null : host.onSupplyClientIds();
        Gson gson = new Gson();
        request.add("clientIds", gson.toJsonTree(clientIds));

        // DebugInfo.onSync is called even when the answer holds no usable account.
        Account account = gson.fromJson(SubscriberWs.sync(gson.toJson(request)), Account.class);
        DebugInfo.onSync();
        if (account == null || account.settings == null) {
            Logger.log(TAG, "update: no account");
            return;
        }

        Settings settings = account.settings;
        SharedPreferences.Editor editor = prefs.edit();
        // A missing status or maximum keeps the stored value. For example, an answer without
        // maxDailyAdsCount leaves the previous daily limit in force for AdsDao.
        if (settings.accountStatus != null) {
            editor.putInt(SubscriberSettingsDao.ACCOUNT_STATUS, settings.accountStatus);
        }
        if (settings.maxDailyAdsCount != null) {
            editor.putInt(SubscriberSettingsDao.MAX_DAILY_ADS_COUNT, settings.maxDailyAdsCount);
        }
        // optOut is stored as false when missing. The ids are written even when null, which
        // removes the stored key.
        editor.putBoolean(SubscriberSettingsDao.OPT_OUT, Boolean.TRUE.equals(settings.optOut))
                .putString(SubscriberSettingsDao.SUBSCRIBER_ID, settings.subscriberId)
                .putString(SubscriberSettingsDao.SUBSCRIBER_UUID, settings.subscriberUuid)
                .putString(PersistanceService.REGISTRATION_STATE, REGISTERED)
                .apply();
        if (account.config != null) {
            ConfigProvider.saveConfig(context, account.config);
        }

        // A missing ads list is saved as empty, which clears the stored ads.
        List<Ad> ads = account.ads == null ? new ArrayList<Ad>() : account.ads;
        // Ads are saved first, and both saves share one try. If saving ads fails, the deferred
        // campaigns are not saved. Delivery and geofences still run after a database failure.
        try {
            new AdsDao().saveAds(ads);
            new DeferredCampaignDao().saveDeferredCampaigns(account.deferredCampaigns == null
                    ? new ArrayList<DeferredCampaignInfo>() : account.deferredCampaigns);
        } catch (DbOpenException e) {
            Logger.logException(e);
        }
        // Each ad in the answer is passed to AdDeliveryHelper, even when saving failed.
        AdDeliveryHelper deliveryHelper = new AdDeliveryHelper(context);
        for (Ad ad : ads) {
            deliveryHelper.deliver(ad);
        }

        // Geofences are set last, after the ads are stored.
        GeofenceHelper.setGeofences(context);
    }

    public static CallatorStatus getStatus(Context context) {
        AccountStatus status;
        try {
            // If the setting can't be read, or its number matches no status, the status is null.
            status = AccountStatus.fromValue(new SubscriberSettingsDao().getAccountStatus());
        } catch (SettingsException e) {
            status = null;
        }
        return new CallatorStatus(status);
    }

    public static void viewAd(Activity activity) {
        viewAd(activity, new GetAdParams());
    }

    /**
     * Shows the first ad for these params: after a call when a phone number is given, else for the
     * app; the ad must have every asked tag, and its trigger's number and shortest call, where
     * given, must match. No ad: nothing is shown.
     */
    public static void viewAd(Activity activity, GetAdParams params) {
        // A phone number selects the call-end trigger; otherwise the app trigger is used.
        int triggerType = params.phoneNumber != null ? AdTriggerType.TYPE_CALL_END : AdTriggerType.TYPE_APP;
        AdsDao adsDao = new AdsDao();
        // A new trigger does not ignore the daily limit, so once today's count reaches the synced
        // maximum, this list is empty and nothing shows.
        for (Ad ad : adsDao.getAdsForTriggerType(new AdTriggerType(triggerType))) {
            if (hasTags(ad, params.tags) && hasMatchingTrigger(ad, triggerType, params)) {
                Logger.log(TAG, "viewAd: showing campaign " + ad.getCampaignId());
                // Only the campaign id is passed to the activity.
                activity.startActivity(new Intent(activity, CallatorAdActivity.class)
                        .putExtra(CallatorAdActivity.EXTRA_CAMPAIGN_ID, ad.getCampaignId()));
                // The ad is counted when its activity is started; only one ad is shown per call.
                adsDao.countShownAd();
                return;
            }
        }
        Logger.log(TAG, "viewAd: no ad");
    }

    private static boolean hasTags(Ad ad, String[] tags) {
        // Null tags mean no filter, and an empty array matches every ad.
        return tags == null || ad.getTags().containsAll(Arrays.asList(tags));
    }

    private static boolean hasMatchingTrigger(Ad ad, int triggerType, GetAdParams params) {
        for (AdTriggerType trigger : ad.getAdTriggerTypes()) {
            // A single trigger must meet every condition. A trigger with no number or no minimum
            // matches any call. For example, minCallDuration 5000 fails for callDuration 3000 and
            // passes for 5000. For the app trigger, params.phoneNumber is null, so a trigger that
            // names a number does not match.
            if (trigger.getType() == triggerType
                    && (trigger.getPhoneNumber() == null || trigger.getPhoneNumber().equals(params.phoneNumber))
                    && (trigger.getMinCallDuration() == null || params.callDuration >= trigger.getMinCallDuration())) {
                return true;
            }
        }
        return false;
    }
}
