/*
 * Runs the SDK's sync and status paths under Robolectric, using accounts published through
 * SubscriberWs. Each test publishes an account and calls CallatorService.update, either directly
 * or through Accounts.sync. It then checks what landed in the settings, config, ad and
 * deferred-campaign stores, the status content provider and the registered geofences. setUp and
 * tearDown clear the published account and the host application, so one test's state does not
 * reach the next.
 */
package com.callator.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.callator.mobile.Accounts;
import com.callator.mobile.dao.AdsDao;
import com.callator.mobile.model.ad.trigger.AdTriggerType;
import com.callator.mobile.obfclss.Config;
import com.callator.mobile.obfclss.ConfigProvider;
import com.callator.mobile.obfclss.DeferredCampaignDao;
import com.callator.mobile.sdk.broadcast.GeofenceReceiver;
import com.callator.mobile.sdk.dao.SubscriberSettingsDao;
import com.callator.mobile.sdk.exception.SettingsException;
import com.callator.mobile.sdk.provider.IdSnsProvider;
import com.callator.mobile.sdk.utils.PersistanceService;
import com.callator.mobile.service.AdDeliveryHelper;
import com.callator.mobile.service.AdService;
import com.callator.mobile.ws.SubscriberWs;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {

    /**
     * Campaign 7 has two geofence triggers. The first is named A and uses enter only; the second
     * has no name and uses enter and exit. This lets the tests check both request-id forms and
     * both transition masks.
     */
    private static final String GEOFENCE_AD = "{'campaignId':7,'type':'image','triggers':["
            + "{'type':23,'triggerId':'A','geofenceLat':45.5,'geofenceLon':-73.5,'geofenceRad':150,'geofenceEnter':true,'geofenceExit':false},"
            + "{'type':23,'geofenceLat':46.0,'geofenceLon':-74.0,'geofenceRad':80,'geofenceEnter':true,'geofenceExit':true}]}";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SubscriberWs.reset();
    }

    @After
    public void tearDown() {
        SubscriberWs.reset();
        CallatorService.setHostApplication(null);
    }

    /**
     * FLAG_NO_CREATE turns this into a lookup. It returns the broadcast PendingIntent the SDK
     * registered geofences with, or null if none exists, and never creates one.
     */
    private PendingIntent geofenceIntent() {
        return PendingIntent.getBroadcast(app, 0, new Intent(app, GeofenceReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
    }

    @Test
    public void updateSendsTheAppsIdsAndStoresThePublishedAccount() throws Exception {
        // Registered before the sync, so the request must carry it as pushToken.
        CallatorService.registerPushToken("token-1");
        final Map<String, String> ids = new HashMap<>();
        ids.put("ctr-type", "Fiji");
        // The host app's client ids are expected in the request under clientIds.
        CallatorService.setHostApplication(new DefaultHostApplication() {
            @Override
            public Map<String, String> onSupplyClientIds() {
                return ids;
            }
        });
        // The resources point at local file: URLs, so URL.openStream in AdDeliveryHelper copies
        // real bytes without any network.
        Accounts.sync(
                "{'campaignId':1,'type':'video','resources':{'video_file':'" + Accounts.file("video-1") + "','image_file':'" + Accounts.image() + "'}}",
                "{'campaignId':2,'type':'video','resources':{'video_file':'" + Accounts.file("video-2") + "','image_file':'" + Accounts.image() + "'}}");

        JsonObject request = JsonParser.parseString(SubscriberWs.getSyncRequests().get(0)).getAsJsonObject();
        SubscriberSettingsDao settings = new SubscriberSettingsDao();
        // assertEquals would also pass if both sides were null, so the next line proves that an
        // appUuid was stored.
        assertEquals(settings.getAppUuid(), request.get("appUuid").getAsString());
        assertNotNull(settings.getAppUuid());
        assertEquals("token-1", request.get("pushToken").getAsString());
        assertEquals("Fiji", request.getAsJsonObject("clientIds").get("ctr-type").getAsString());

        // These values mirror Accounts.SETTINGS: accountStatus 1, maxDailyAdsCount 3, optOut true,
        // sub-1 and uuid-1.
        assertEquals(1, settings.getAccountStatus());
        assertEquals(3, settings.getMaxDailyAdsRequestCount());
        assertTrue(settings.isOptOut());
        assertEquals("sub-1", settings.getSubscriberId());
        assertEquals("uuid-1", settings.getSubscriberUuid());
        // A successful sync leaves a registration state; updateWithNothingPublishedStoresNothing
        // shows that it stays null otherwise.
        assertNotNull(new PersistanceService().getRegistrationState());
        Config config = ConfigProvider.getConfig();
        assertEquals("4", config.getVersion());
        assertEquals("2", config.getRevision());
        assertEquals("https://eu.adsdk.example/subscriber-ws/", config.getString("url_subscriber_ws"));
        // Both published ads are stored. The account also lists deferred campaigns 5 and 9, and
        // index 1 giving 9 shows that their order is kept.
        assertEquals(2, new AdService(app).getAds().size());
        assertEquals(9, new DeferredCampaignDao().getDeferredCampaigns().get(1).getAdCampaignId());
        // Campaign 2's file holds video-2, not video-1, so each campaign gets its own directory
        // and the two downloads do not overwrite each other.
        File video = new AdDeliveryHelper(app).getResourceFile(2, AdDeliveryHelper.ResourceKey.VIDEO_FILE_KEY);
        assertEquals(new File(app.getFilesDir(), "callator/2/video_file"), video);
        assertEquals("video-2", new String(Files.readAllBytes(video.toPath()), "UTF-8"));
        assertTrue(new AdDeliveryHelper(app).getResourceFile(1, AdDeliveryHelper.ResourceKey.IMAGE_FILE_KEY).exists());
    }

    /**
     * With no account published, the sync stores nothing. Numeric settings throw SettingsException
     * instead of returning a default, text settings read null and flags read false. The config,
     * ads and deferred campaigns are all empty.
     */
    @Test
    public void updateWithNothingPublishedStoresNothing() throws Exception {
        CallatorService.update();
        SubscriberSettingsDao settings = new SubscriberSettingsDao();
        assertThrows(SettingsException.class, settings::getAccountStatus);
        assertThrows(SettingsException.class, settings::getMaxDailyAdsRequestCount);
        assertNull(settings.getSubscriberId());
        assertFalse(settings.isOptOut());
        assertNull(new PersistanceService().getRegistrationState());
        assertEquals(0, ConfigProvider.getConfig().getKeys().length);
        assertTrue(new AdService(app).getAds().isEmpty());
        assertTrue(new DeferredCampaignDao().getDeferredCampaigns().isEmpty());
        assertNull(CallatorService.getStatus(app).getAccountStatus());
    }

    @Test
    public void statusProviderAnswersOneRowOfTheSdkStatus() {
        // The provider must be built through Robolectric for the content resolver to route the
        // query to it.
        Robolectric.buildContentProvider(IdSnsProvider.class).create();
        Uri uri = Uri.parse("content://com.midatia.selfcare.mobile.callator.idsns/cc0de07a-6f0b-4cd9-8362-5051d2726b3b");
        // Before any sync, the provider already answers exactly one row, and its six columns hold
        // the values asserted below.
        Cursor before = app.getContentResolver().query(uri, null, null, null, null);
        assertTrue(before.moveToFirst());
        assertEquals("aina_error", before.getString(0));
        assertEquals(1L, before.getLong(1));
        assertEquals("7.4.0", before.getString(2));
        assertEquals(-1, before.getInt(3));
        assertEquals(10, before.getInt(4));
        assertEquals(1L, before.getLong(5));
        assertEquals(1, before.getCount());

        // Group-ID is set in the package's application meta-data, and column 0 reports it after
        // the sync.
        Bundle metaData = new Bundle();
        metaData.putString("Group-ID", "group-9");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        // The host app reports isCallatorEnabled as false before this sync. After the sync, column
        // 5 reads 0 where it read 1.
        CallatorService.setHostApplication(new DefaultHostApplication() {
            @Override
            public boolean isCallatorEnabled() {
                return false;
            }
        });
        Accounts.sync();
        Cursor after = app.getContentResolver().query(uri, null, null, null, null);
        assertTrue(after.moveToFirst());
        assertEquals("group-9", after.getString(0));
        // Columns 3 and 4 change from -1 and 10 to 1 and 3, the same numbers as the accountStatus
        // and maxDailyAdsCount in Accounts.SETTINGS.
        assertEquals(1, after.getInt(3));
        assertEquals(3, after.getInt(4));
        assertEquals(0L, after.getLong(5));

        Uri other = Uri.parse("content://com.midatia.selfcare.mobile.callator.idsns/other");
        // The provider answers only this one path, and only to queries: another path, or any
        // insert, update or delete, throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> app.getContentResolver().query(other, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> app.getContentResolver().insert(uri, new ContentValues()));
        assertThrows(IllegalArgumentException.class, () -> app.getContentResolver().update(uri, new ContentValues(), null, null));
        assertThrows(IllegalArgumentException.class, () -> app.getContentResolver().delete(uri, null, null));
    }

    @Test
    public void updateRegistersTheGeofenceCampaignsTriggers() {
        // Fine location is granted before the sync, so the sync itself registers the geofences.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Accounts.sync(GEOFENCE_AD);

        PendingIntent intent = geofenceIntent();
        // The saved intent must target GeofenceReceiver as a broadcast, or geofence transitions
        // would not reach the receiver.
        assertEquals(GeofenceReceiver.class.getName(), shadowOf(intent).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(intent).isBroadcastIntent());
        List<Geofence> geofences = new GeofencingClient().getRegisteredGeofences(intent);
        assertEquals(2, geofences.size());
        // Request ids take the form campaignId/triggerId, so the named trigger gives 7/A.
        assertEquals("7/A", geofences.get(0).getRequestId());
        assertEquals(45.5, geofences.get(0).getLatitude(), 0);
        assertEquals(-73.5, geofences.get(0).getLongitude(), 0);
        assertEquals(150f, geofences.get(0).getRadius(), 0);
        assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER, geofences.get(0).getTransitionTypes());
        assertEquals(app.getResources().getInteger(com.callator.sdk.R.integer.callator_geofence_loitering_delay_ms),
                geofences.get(0).getLoiteringDelay());
        // The unnamed second trigger falls back to 7/1. Asking for enter and exit yields both
        // transition bits OR-ed together.
        assertEquals("7/1", geofences.get(1).getRequestId());
        assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT, geofences.get(1).getTransitionTypes());

        // A second sync replaces the registration. The earlier PendingIntent object has no
        // geofences left, while a fresh lookup finds the same two again.
        Accounts.sync(GEOFENCE_AD);
        assertTrue(new GeofencingClient().getRegisteredGeofences(intent).isEmpty());
        assertEquals(2, new GeofencingClient().getRegisteredGeofences(geofenceIntent()).size());
    }

    @Test
    public void geofencesNeedLocationPermissionAndAreSetOnce() {
        // Without location permission the sync registers nothing, so the lookup finds no
        // PendingIntent.
        Accounts.sync(GEOFENCE_AD);
        assertNull(geofenceIntent());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Once permission is granted, setGeofencesIfNotSet registers the stored campaign's
        // geofences without another sync.
        GeofenceHelper.setGeofencesIfNotSet(app);
        PendingIntent set = geofenceIntent();
        assertEquals(2, new GeofencingClient().getRegisteredGeofences(set).size());
        // A second call leaves the existing registration alone, so the lookup returns the very
        // same PendingIntent.
        GeofenceHelper.setGeofencesIfNotSet(app);
        assertSame(set, geofenceIntent());
    }

    @Test
    public void statusGivesTheSyncedAccountStatus() {
        assertNull(CallatorService.getStatus(app).getAccountStatus());
        Accounts.sync();
        assertEquals(AccountStatus.ACTIVE, CallatorService.getStatus(app).getAccountStatus());
        // accountStatus 42 is not a known status, so getStatus reports null rather than failing.
        SubscriberWs.publish(Accounts.account("{'accountStatus':42}"));
        CallatorService.update();
        assertNull(CallatorService.getStatus(app).getAccountStatus());
    }

    @Test
    public void dailyLimitHoldsBackAdsUnlessTheTriggerIgnoresIt() {
        // Trigger type 1 is the one that AdTriggerType.TYPE_APP queries match below.
        String appAd = "{'campaignId':3,'type':'image','triggers':[{'type':1}]}";
        SubscriberWs.publish(Accounts.account("{'accountStatus':1}", appAd));
        CallatorService.update();
        AdsDao dao = new AdsDao();
        // Five ads are counted as shown. This account has no maxDailyAdsCount, so the ad is still
        // returned.
        for (int i = 0; i < 5; i++) {
            dao.countShownAd();
        }
        assertEquals(1, dao.getAdsForTriggerType(new AdTriggerType(AdTriggerType.TYPE_APP)).size());

        // Re-syncing with Accounts.SETTINGS sets the limit to 3. The shown count of 5 survives the
        // sync, so the ad is now held back.
        Accounts.sync(appAd);
        assertTrue(dao.getAdsForTriggerType(new AdTriggerType(AdTriggerType.TYPE_APP)).isEmpty());
        // A trigger flagged to ignore the daily limit still gets the ad despite the count.
        AdTriggerType ignoring = new AdTriggerType(AdTriggerType.TYPE_APP);
        ignoring.setIgnoreDailyLimit(true);
        assertEquals(1, dao.getAdsForTriggerType(ignoring).size());
        // The ad has no geofence trigger, so a geofence query finds nothing, whatever the limit.
        assertTrue(dao.getAdsForTriggerType(new AdTriggerType(AdTriggerType.TYPE_GEOFENCE)).isEmpty());
    }
}
