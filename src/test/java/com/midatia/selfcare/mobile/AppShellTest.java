package com.midatia.selfcare.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.PersistableBundle;

import androidx.test.platform.app.InstrumentationRegistry;

import com.callator.mobile.sdk.CallatorService;
import com.callator.mobile.ws.SubscriberWs;
import com.midatia.selfcare.mobile.midatia_mobile_app.MainActivity;
import com.swrve.sdk.SwrveNotificationConfig;
import com.swrve.sdk.SwrveSDK;
import com.swrve.sdk.SwrveUtils;
import com.swrve.sdk.config.SwrveStack;
import com.swrve.sdk.messaging.SwrveBaseCampaign.SwrveTimezoneType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    private MainActivity activity;

    @Before
    public void start() {
        // setup() runs the activity through create, start and resume, so the channel handler is
        // registered before any call.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Without this, the static sync log would carry this test's requests into the next one,
        // and the check for exactly one start sync would fail.
        SubscriberWs.reset();
        CallatorService.setHostApplication(null);
    }

    /**
     * Arguments come as alternating key and value pairs; an odd count throws
     * ArrayIndexOutOfBoundsException and a non-String key throws ClassCastException.
     */
    private BinaryMessenger.Reply call(String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        // deliver gives null when no handler is registered on this channel, in which case the next
        // line throws NullPointerException.
        BinaryMessenger.Reply reply = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger()
                .deliver("samples.flutter.dev/callator", new MethodCall(method, arguments));
        // Fails when the handler returns without calling success, error or notImplemented on the
        // reply.
        assertTrue(reply.isAnswered());
        return reply;
    }

    private static Map<String, String> map(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    @Test
    public void startSyncsThenCreatesSwrveWithItsNotificationConfig() {
        assertEquals(1, SubscriberWs.getSyncRequests().size());
        SwrveNotificationConfig notifications = SwrveSDK.getConfig().getNotificationConfig();
        assertEquals("123", notifications.getDefaultNotificationChannel().getId());
        assertEquals("#3949AB", notifications.getAccentColorHex());
        assertEquals(MainActivity.class, notifications.getActivityClass());
        assertEquals(R.drawable.ic_notification, notifications.getIconDrawableId());
        assertEquals(SwrveStack.EU, SwrveSDK.getConfig().getSelectedStack());
    }

    @Test
    public void eventIsSentWithItsPayload() {
        call("event", "name", "purchase", "payload", map("item", "bundle"));
        List<Map.Entry<String, Map<String, String>>> events = SwrveSDK.getEvents();
        assertEquals(1, events.size());
        assertEquals("purchase", events.get(0).getKey());
        assertEquals(map("item", "bundle"), events.get(0).getValue());
    }

    @Test
    public void identifySendsTheEventOnlyWhenItSucceeds() {
        call("identify", "external_id", "user-1", "name", "login", "payload", map("k", "v"));
        assertEquals("user-1", SwrveSDK.getExternalUserId());
        assertEquals(1, SwrveSDK.getEvents().size());

        call("identify", "external_id", "", "name", "login", "payload", map("k", "v"));
        assertEquals(1, SwrveSDK.getEvents().size());
    }

    @Test
    public void userUpdateIsHeld() {
        call("userUpdate", "properties", map("first_name", "Ana"));
        assertEquals(map("first_name", "Ana"), SwrveSDK.getUserUpdates().get(0));
    }

    @Test
    public void swrveEventIdentifiesSendsTwiceAndUpdatesTheUser() {
        call("swrve_event", "external_id", "user-2", "name", "open", "payload", map("a", "b"),
                "properties", map("tier", "gold"));
        assertEquals("user-2", SwrveSDK.getExternalUserId());
        // One call gives two events, while the properties arrive as a single user update.
        assertEquals(2, SwrveSDK.getEvents().size());
        assertEquals(map("tier", "gold"), SwrveSDK.getUserUpdates().get(0));
    }

    @Test
    public void madmechannelAnswersTheClientIdsAndHandsThemToTheSdk() {
        BinaryMessenger.Reply reply = call("madmechannel", "token", "push-token-1");
        Map<String, String> expected = new HashMap<>();
        expected.put("subscriber-type", "dummy_value");
        expected.put("selectedMarketCode", "dummy_value");
        expected.put("uuid6", "dummy_value");
        expected.put("ctr-type", "Fiji");
        assertEquals(expected, CallatorService.getHostApplication().onSupplyClientIds());
        // The reply is the map's string form, not the map itself.
        assertEquals("{subscriber-type=dummy_value, selectedMarketCode=dummy_value, uuid6=dummy_value, ctr-type=Fiji}",
                reply.getResult());

        CallatorService.update();
        // Index 1, because index 0 is the sync made when the activity started.
        String sync = SubscriberWs.getSyncRequests().get(1);
        assertTrue(sync, sync.contains("\"pushToken\":\"push-token-1\""));
        assertTrue(sync, sync.contains("\"ctr-type\":\"Fiji\""));
    }

    @Test
    public void otherMethodsAreNotImplemented() {
        BinaryMessenger.Reply reply = call("unknown");
        assertTrue(reply.isNotImplemented());
        assertNull(reply.getResult());
    }

    @Test
    public void persistentOnCreateShowsTheToast() {
        // get() without setup() leaves onCreate uncalled, so the two-argument onCreate overload
        // with a PersistableBundle is the first one run.
        Activity created = Robolectric.buildActivity(MainActivity.class).get();
        InstrumentationRegistry.getInstrumentation().callActivityOnCreate(created, null, new PersistableBundle());
        // The expected toast text ends with a space.
        assertEquals("on create ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void parsesGlobalAndLocalIsoDates() throws Exception {
        // GLOBAL reads the zone from the text (Z is UTC); LOCAL reads a time without a zone in the
        // system default zone; GLOBAL given no zone throws.
        assertEquals(Date.from(java.time.Instant.parse("2024-03-01T10:00:00Z")),
                SwrveUtils.parseIso8601Date("2024-03-01T10:00:00Z", SwrveTimezoneType.GLOBAL));
        assertEquals(Date.from(LocalDateTime.parse("2024-03-01T10:00:00").atZone(ZoneId.systemDefault()).toInstant()),
                SwrveUtils.parseIso8601Date("2024-03-01T10:00:00", SwrveTimezoneType.LOCAL));
        assertThrows(Exception.class,
                () -> SwrveUtils.parseIso8601Date("2024-03-01T10:00:00", SwrveTimezoneType.GLOBAL));
    }
}
