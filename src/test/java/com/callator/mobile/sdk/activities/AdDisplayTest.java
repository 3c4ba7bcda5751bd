/*
 * Robolectric tests that sync campaign JSON through Accounts.sync, ask MainActivity to show an ad,
 * and then drive the started CallatorAdActivity with a simulated clock, touches and media player
 * callbacks. setUp clears the FileProvider root cache and builds a fresh resumed MainActivity, and
 * tearDown calls SubscriberWs.reset so state from one test's syncs does not reach the next.
 * shown() turns the main activity's next started intent into a running ad screen, while adScreen
 * starts one directly by campaign id. player() fakes a prepared MediaPlayer at a chosen position,
 * idle() advances the main looper clock so timeouts fire, and playbackResults() reads back the
 * playback broadcasts the ad screen sent.
 */
package com.callator.mobile.sdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.callator.mobile.Accounts;
import com.callator.mobile.sdk.CallatorService;
import com.callator.mobile.ws.SubscriberWs;
import com.callator.sdk.R;
import com.midatia.selfcare.mobile.midatia_mobile_app.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdDisplayTest {

    /**
     * Trigger of type 1, which the showNextAdIfAvailable and showExitSurveyIfAvailable cases use;
     * the voicemail case uses type 2 triggers instead.
     */
    private static final String APP_TRIGGER = "'triggers':[{'type':1}]";
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots for the process; each Robolectric test has its own files dir
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection has to open it, and get(null) then reads
        // the static value.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // setup() runs create, start and resume, so every test begins with a resumed main
        // activity.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The survey and debug tests read values held by SubscriberWs, so it is reset after every
        // test here as well.
        SubscriberWs.reset();
    }

    /**
     * The text in more is inserted before the closing brace of resources, so callers must close
     * resources themselves. For example, videoAd(3, "}") yields resources holding only video_file,
     * while a leading ",'image_file':...'}" adds an image and can be followed by top-level fields.
     */
    private static String videoAd(int campaignId, String more) throws Exception {
        return "{'campaignId':" + campaignId + ",'type':'video','tags':['PROMO','SUMMER']," + APP_TRIGGER
                + ",'resources':{'video_file':'" + Accounts.file("video") + "'" + more + "}";
    }

    /** The ad screen that the main activity started, or null. */
    private ActivityController<CallatorAdActivity> shown() {
        // getNextStartedActivity removes the intent it returns, so a second call to shown() with
        // nothing new started returns null.
        Intent intent = shadowOf(main).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // The same intent is passed to the ad screen so that its extras, such as the campaign id,
        // reach it.
        assertEquals(CallatorAdActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CallatorAdActivity.class, intent).setup();
    }

    /**
     * Starts the ad screen for an exact campaign id and skips MainActivity's choice of ad. This
     * lets a test open campaigns that would not be next in line.
     */
    private static ActivityController<CallatorAdActivity> adScreen(int campaignId) {
        return Robolectric.buildActivity(CallatorAdActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CallatorAdActivity.class).putExtra(CallatorAdActivity.EXTRA_CAMPAIGN_ID, campaignId)).setup();
    }

    private static List<String> playbackResults() {
        List<String> results = new ArrayList<>();
        // Each matching broadcast becomes "result:tags". For a campaign tagged PROMO and SUMMER, a
        // skip reads "skipped:PROMO, SUMMER".
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.callator.VIDEO_PLAYBACK_RESULT".equals(intent.getAction())) {
                results.add(intent.getStringExtra("playback_result") + ":" + intent.getStringExtra("tags"));
            }
        }
        return results;
    }

    private static MediaPlayer player(int duration, int position) throws Exception {
        // Registers a duration for the data source "video" so that prepare() succeeds and the
        // player reports that length. For example, player(10500, 9200) is 10.5 s long and stands
        // 1.3 s before the end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("video"), new ShadowMediaPlayer.MediaInfo(duration, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource("video");
        player.prepare();
        shadowOf(player).setCurrentPosition(position);
        return player;
    }

    private static void idle(long millis) {
        // Moves the main looper clock forward by the given time and runs every task due by then.
        // The timeout checks therefore add up successive calls, such as 4900 plus 100.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void imageAdShowsItsImageOpensItsUrlAndClosesAfterItsTimeout() {
        Accounts.sync("{'campaignId':1,'type':'image'," + APP_TRIGGER + ",'resources':{'image_file':'" + Accounts.image()
                + "'},'clickUrl':'https://shop.example/offer','timeout':5,'overlayText':'Half price'}");
        main.showNextAdIfAvailable();
        CallatorAdActivity ad = shown().get();

        ImageView image = ad.findViewById(R.id.callator_image_ad);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The image that Accounts.image() provides is 24 px wide, so this width shows that the
        // synced file itself was loaded.
        assertEquals(24, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals("Half price", ((TextView) ad.findViewById(R.id.callator_overlay_text)).getText().toString());

        // An ACTION_UP at (1,1) counts as a tap on the image. The tap must open clickUrl in a VIEW
        // intent.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent opened = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://shop.example/offer", opened.getDataString());

        // timeout is 5 seconds, so the screen is still open after 4900 ms and finishing once the
        // clock reaches 5000 ms.
        idle(4900);
        assertFalse(ad.isFinishing());
        idle(100);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void videoAdPlaysSkipsMutesAndCountsDown() throws Exception {
        Accounts.sync(videoAd(2, ",'image_file':'" + Accounts.image() + "'},'videoSkipTimeout':3,"
                + "'muteButtonContentColor':'#FF0000','muteButtonBackgroundColor':'#000000','muteButtonFontSize':'14sp',"
                + "'timeDisplayAvailable':true"));
        main.showNextAdIfAvailable();
        ActivityController<CallatorAdActivity> controller = shown();
        CallatorAdActivity ad = controller.get();

        VideoView video = ad.findViewById(R.id.callator_video_ad);
        // The URI is built from the campaign id and the resource key (2 and video_file), which is
        // why setUp clears the FileProvider roots.
        assertEquals("content://com.midatia.selfcare.mobile.callator.files/callator/2/video_file",
                shadowOf(video).getVideoURIString());
        View skip = ad.findViewById(R.id.callator_skip);
        // videoSkipTimeout is 3, so the skip button stays hidden until the clock reaches 3000 ms.
        idle(2900);
        assertEquals(View.GONE, skip.getVisibility());
        idle(100);
        assertEquals(View.VISIBLE, skip.getVisibility());

        MediaPlayer player = player(10500, 9200);
        // The test calls the prepared listener itself, handing over the fake player, so the screen
        // applies its audio and countdown setup to that player.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        Button mute = ad.findViewById(R.id.callator_btn_mute);
        Button unmute = ad.findViewById(R.id.callator_btn_unmute);
        // The video starts muted with left volume 0, and the unmute button is the one shown.
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0);
        assertEquals(View.VISIBLE, unmute.getVisibility());
        assertEquals(View.GONE, mute.getVisibility());
        assertEquals(Color.RED, unmute.getCurrentTextColor());
        assertEquals(Color.BLACK, ((ColorDrawable) mute.getBackground()).getColor());
        DisplayMetrics metrics = ad.getResources().getDisplayMetrics();
        // The expected size rounds 14 × scaledDensity to a whole number and then multiplies it by
        // density. When both factors are 1, it is 14.
        assertEquals(Math.round(14 * metrics.scaledDensity) * metrics.density, mute.getTextSize(), 0.01);
        unmute.performClick();
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0);
        assertEquals(View.VISIBLE, mute.getVisibility());
        assertEquals(View.GONE, unmute.getVisibility());

        TextView time = ad.findViewById(R.id.callator_time_display);
        // The expected values fit rounding milliseconds up to whole seconds. The full 10500 ms
        // shows as 11, and after a tick the remaining 10500 − 9200 = 1300 ms shows as 2.
        assertEquals("11", time.getText().toString());
        idle(200);
        assertEquals("2", time.getText().toString());

        skip.performClick();
        assertTrue(ad.isFinishing());
        // Destroying after a skip must add no second result, so exactly one "skipped" broadcast is
        // expected.
        controller.pause().stop().destroy();
        assertEquals(List.of("skipped:PROMO, SUMMER"), playbackResults());
    }

    @Test
    public void videoCompletionShowsTheImageOrClosesAndLeavingEarlyAborts() throws Exception {
        // Campaign 2 has a closing image, while 3 and 4 have only a video. None of them sets
        // videoSkipTimeout.
        Accounts.sync(videoAd(2, ",'image_file':'" + Accounts.image() + "'}"), videoAd(3, "}"), videoAd(4, "}"));

        CallatorAdActivity withImage = adScreen(2).get();
        View skip = withImage.findViewById(R.id.callator_skip);
        // With no videoSkipTimeout, the skip button appears at 5000 ms here, not at 3000 ms.
        idle(4900);
        assertEquals(View.GONE, skip.getVisibility());
        idle(100);
        assertEquals(View.VISIBLE, skip.getVisibility());
        VideoView video = withImage.findViewById(R.id.callator_video_ad);
        // Completing a video that has an image hides the video container and shows the image, and
        // the screen stays open.
        shadowOf(video).getOnCompletionListener().onCompletion(player(1000, 1000));
        assertEquals(View.VISIBLE, withImage.findViewById(R.id.callator_image_ad).getVisibility());
        assertEquals(View.GONE, withImage.findViewById(R.id.callator_video_ad_parent).getVisibility());
        assertFalse(withImage.isFinishing());

        CallatorAdActivity withoutImage = adScreen(3).get();
        VideoView video3 = withoutImage.findViewById(R.id.callator_video_ad);
        // Without an image, completion finishes the screen.
        shadowOf(video3).getOnCompletionListener().onCompletion(player(1000, 1000));
        assertTrue(withoutImage.isFinishing());

        // Campaign 4 is destroyed before its video completes, which yields the "aborted" result
        // after the two "completed" ones.
        adScreen(4).pause().stop().destroy();
        assertEquals(List.of("completed:PROMO, SUMMER", "completed:PROMO, SUMMER", "aborted:PROMO, SUMMER"),
                playbackResults());
    }

    @Test
    public void voicemailAdNeedsItsNumberAndCallLength() {
        // Campaign 5 needs calls to 171 of at least 60000 ms. Because it is shown while campaign
        // 7, which needs 60001, is not, the call checked is to 171 and lasts exactly 60000 ms.
        Accounts.sync("{'campaignId':5,'type':'image','triggers':[{'type':2,'phoneNumber':'171','minCallDuration':60000}]}");
        main.showNextVoicemailAdIfAvailable();
        assertEquals(5, shadowOf(main).getNextStartedActivity().getIntExtra(CallatorAdActivity.EXTRA_CAMPAIGN_ID, -1));

        // Neither campaign qualifies: 6 has the wrong number and 7 asks for one millisecond more
        // than the call lasted.
        Accounts.sync("{'campaignId':6,'type':'image','triggers':[{'type':2,'phoneNumber':'999'}]}",
                "{'campaignId':7,'type':'image','triggers':[{'type':2,'phoneNumber':'171','minCallDuration':60001}]}");
        main.showNextVoicemailAdIfAvailable();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void exitSurveyPicksTheTaggedAd() {
        // Campaign 8 comes first but lacks the APP_SURVEY_EXIT tag, so the exit survey must choose
        // campaign 9.
        Accounts.sync("{'campaignId':8,'type':'image','tags':['PROMO']," + APP_TRIGGER + "}",
                "{'campaignId':9,'type':'survey','tags':['APP_SURVEY_EXIT','Q4']," + APP_TRIGGER + "}");
        main.showExitSurveyIfAvailable();
        assertEquals(9, shadowOf(main).getNextStartedActivity().getIntExtra(CallatorAdActivity.EXTRA_CAMPAIGN_ID, -1));
    }

    @Test
    public void nothingIsShownOnceTodaysMaximumIsReached() {
        Accounts.sync("{'campaignId':1,'type':'image'," + APP_TRIGGER + "}");
        // Each of the three shows must start an ad. After CallatorService.viewAd, none starts.
        for (int i = 0; i < 3; i++) {
            main.showNextAdIfAvailable();
            assertTrue(shadowOf(main).getNextStartedActivity() != null);
        }
        CallatorService.viewAd(main);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
