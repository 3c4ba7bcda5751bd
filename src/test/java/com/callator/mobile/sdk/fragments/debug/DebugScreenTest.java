/*
 * Tests the debug info fragment inside a plain FragmentActivity. Each test first sets app flags,
 * manifest metadata, network country or synced campaigns, then calls show(), because the asserts
 * read the views right after commitNow. appInfo() edits the package manager's own record of this
 * app so that the fragment's later lookups see the changes, and text() reads a TextView by id from
 * the current host. tearDown resets SubscriberWs so synced data does not carry between tests.
 */
package com.callator.mobile.sdk.fragments.debug;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.callator.mobile.Accounts;
import com.callator.mobile.sdk.activities.CallatorAdActivity;
import com.callator.mobile.sdk.dao.SubscriberSettingsDao;
import com.callator.mobile.ws.SubscriberWs;
import com.callator.sdk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebugScreenTest {

    /**
     * Replaced on each show(), so text() and the click helpers always use the latest screen.
     */
    private FragmentActivity host;

    @After
    public void tearDown() {
        SubscriberWs.reset();
    }

    private static ApplicationInfo appInfo() {
        Context app = RuntimeEnvironment.getApplication();
        // This is the package manager's internal mutable record, so changing its flags or metaData
        // changes what later package lookups return.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
    }

    private void show() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views exist as soon as show() returns.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CallatorDebugInfoFragment()).commitNow();
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSyncedStateInADebuggableApp() throws Exception {
        // Debug-only fields such as App ID and config version fill in only when this flag is set,
        // as the next test shows.
        appInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Bundle metaData = new Bundle();
        metaData.putString("App-ID", "app-7");
        appInfo().metaData = metaData;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("fj");
        // The two campaigns passed here account for "Ads: 2". The subscriber, endpoint and
        // deferred-campaign values come from what Accounts.sync supplies.
        Accounts.sync("{'campaignId':1,'type':'image'}", "{'campaignId':2,'type':'image'}");
        show();

        assertEquals("Account status: ACTIVE", text(R.id.callator_debug_account_status));
        assertEquals("Opt-out: true", text(R.id.callator_debug_is_opt_out));
        assertEquals("Subscriber ID: sub-1", text(R.id.callator_debug_subscriber_id));
        assertEquals("Subscriber UUID: uuid-1", text(R.id.callator_debug_subscriber_uuid));
        assertEquals("App UUID: " + new SubscriberSettingsDao().getAppUuid(), text(R.id.callator_debug_app_uuid));
        assertEquals("Endpoint: eu", text(R.id.callator_debug_endpoint));
        assertEquals("Ads: 2", text(R.id.callator_debug_count_ads));
        assertEquals("Deferred campaigns: 2", text(R.id.callator_debug_count_ads_deferred));
        // Each id is followed by ", ", so the list ends with a trailing separator.
        assertEquals("Deferred campaign ids: 5, 9, ", text(R.id.callator_debug_count_ads_deferred_ids));
        assertEquals("Brand: " + Build.MANUFACTURER, text(R.id.callator_debug_device_info_brand));
        assertEquals("Model: " + Build.MODEL, text(R.id.callator_debug_device_info_model));
        assertEquals("OS: " + Build.VERSION.RELEASE, text(R.id.callator_debug_device_info_os_ver));
        assertEquals("SDK: 7.4.0", text(R.id.callator_debug_device_info_sdk));
        assertEquals("Client version: 1.0.0", text(R.id.callator_debug_device_info_client));
        assertTrue(text(R.id.callator_debug_screen_info).startsWith("dens: "));
        // The actual text is the failure message. The pattern fixes the second and third numbers
        // at 100 and 200 and accepts any digits elsewhere.
        assertTrue(text(R.id.callator_debug_ti), text(R.id.callator_debug_ti).matches("Timing: \\d+,100,200,\\d+,\\d+:\\d+,\\d+"));
        assertEquals("fj", text(R.id.callator_debug_network_country));
        assertEquals("App ID: app-7", text(R.id.callator_debug_device_info_app_id));
        assertEquals("Config version: 4_2", text(R.id.callator_debug_device_info_config_ver));
        // Each config entry is written as "key : ", a newline, then the value, with a blank line
        // between entries.
        assertEquals("url_subscriber_ws : \nhttps://eu.adsdk.example/subscriber-ws/\n\nrefresh : \n3600",
                text(R.id.callator_debug_configuration_info));
    }

    @Test
    public void showsUnknownsBeforeASyncAndHidesDebugOnlyFields() {
        // Before any sync, and with the flag cleared, status fields read UNKNOWN STATUS or ID N/A,
        // and debug-only fields are empty.
        appInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        show();
        assertEquals("Account status: UNKNOWN STATUS", text(R.id.callator_debug_account_status));
        assertEquals("Endpoint: UNKNOWN STATUS", text(R.id.callator_debug_endpoint));
        assertEquals("Subscriber ID: ID N/A", text(R.id.callator_debug_subscriber_id));
        assertEquals("Subscriber UUID: ID N/A", text(R.id.callator_debug_subscriber_uuid));
        assertEquals("Ads: 0", text(R.id.callator_debug_count_ads));
        assertEquals("Deferred campaigns: 0", text(R.id.callator_debug_count_ads_deferred));
        assertEquals("", text(R.id.callator_debug_device_info_app_id));
        assertEquals("", text(R.id.callator_debug_device_info_config_ver));
        assertEquals("", text(R.id.callator_debug_configuration_info));

        appInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // A second screen with the flag set but no App-ID metadata shows "N/A" in place of an
        // empty field.
        show();
        assertEquals("N/A", text(R.id.callator_debug_device_info_app_id));
    }

    @Test
    public void getAdShowsASyncedAd() {
        Accounts.sync("{'campaignId':4,'type':'image','triggers':[{'type':1}]}");
        show();
        host.findViewById(R.id.callator_debug_get_ad).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CallatorAdActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(4, started.getIntExtra(CallatorAdActivity.EXTRA_CAMPAIGN_ID, -1));
    }

    @Test
    public void sendReportMailsTheReportOrOffersTheMailApp() {
        show();
        // With no app able to handle an html SEND intent, the button opens a market page for a
        // mail app.
        host.findViewById(R.id.callator_debug_send_report).performClick();
        Intent market = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.google.android.gm", market.getDataString());

        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        // Once a handler for html SEND is registered, the same button wraps the report mail in a
        // chooser.
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/html"), mailApp);
        host.findViewById(R.id.callator_debug_send_report).performClick();
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{host.getString(R.string.callator_debug_report_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The mail body is the report text, which begins with the same unknown-state lines that
        // the screen shows.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Account status: UNKNOWN STATUS\nSubscriber ID: ID N/A\n"));
    }
}
