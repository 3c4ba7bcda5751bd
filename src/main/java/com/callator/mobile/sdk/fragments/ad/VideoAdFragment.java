/*
 * Plays a campaign's downloaded video ad in a VideoView with a delayed skip button, an optional
 * mute/unmute toggle and an optional countdown of remaining seconds. When the video ends, it shows
 * the inherited static image and starts its timeout, or asks to be closed if there is no image.
 * initUi looks up the video and image files by campaign id and then calls setupVideoPlayer to wire
 * the listeners. The prepared callback stores the MediaPlayer that the mute and countdown code
 * share. Skipped, completed or aborted is broadcast as the playback result, at most once per
 * fragment.
 */
package com.callator.mobile.sdk.fragments.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;

import com.callator.mobile.obfclss.AdHotKeyHelper;
import com.callator.mobile.obfclss.Logger;
import com.callator.mobile.sdk.CallatorService;
import com.callator.mobile.sdk.model.survey.ui.utils.UiThemeHelper;
import com.callator.mobile.service.AdDeliveryHelper;
import com.callator.sdk.R;

import java.io.File;
import java.util.Locale;

/**
 * Video Ad fragment - plays the ad's video and afterwards shows its image, if present.
 */
public class VideoAdFragment extends ImageAdFragment implements View.OnTouchListener {

    /**
     * Log tag built from the fully qualified class name.
     */
    private static final String TAG = VideoAdFragment.class.getName();

    /**
     * Video file looked up in initUi; setupVideoPlayer does nothing when it is null or does not
     * exist on disk.
     */
    private File videoFile = null;
    /**
     * Skip delay in seconds; a negative value means no skip button is scheduled.
     */
    private int skipButtonDelay = -1;

    private boolean skipButtonShown = false;
    private View skipButton = null;
    /**
     * Guard that lets sendPlaybackResult broadcast only once, so whichever of skipped, completed
     * or aborted comes first wins.
     */
    private boolean resultSent = false;
    private Handler skipHandler = null;
    /**
     * Broadcast context set in initUi; sendPlaybackResult is silently skipped while it is still
     * null.
     */
    private Context context;
    /**
     * Player captured in onPrepared; it stays null until preparation, so mute, unmute and the
     * countdown do nothing before then.
     */
    private MediaPlayer mediaPlayer = null;
    private boolean muted = false;
    private Button muteButton = null;
    private Button unmuteButton = null;

    private boolean timeDisplayAvailable = false;
    private TextView timeDisplay = null;
    /**
     * Total video length in milliseconds, read from the player once the countdown starts.
     */
    private int duration = 0;
    private Runnable timeUpdateTask = null;
    private Handler timeUpdateHandler = null;

    /**
     * If we enabled time display, then stop its updates
     */
    private void stopTimeDisplay() {
        // Removes every pending countdown tick, so the self-reposting task stops rescheduling
        // itself.
        if (timeUpdateHandler != null) {
            timeUpdateHandler.removeCallbacksAndMessages(null);
        }
        if (timeDisplay != null) {
            timeDisplay.setVisibility(View.GONE);
        }
    }

    /**
     * Hides / resets all controls and stops all current actions.
     */
    private void resetControls() {
        // Clears the pending skip callback before hiding controls, so a late callback cannot show
        // the skip button again.
        cancelSkipTimeout();
        hideMuteButtons();
        stopTimeDisplay();
    }

    /**
     * Setups mute button.
     */
    private void setupMuteButton() {
        // Without custom text the button width is twice the icon's intrinsic width, e.g. a 24 px
        // icon gives a 48 px button.
        Drawable originalIcon = AppCompatDrawableManager.get().getDrawable(getContext(), R.drawable.callator_ic_mute_wrap);
        if (mAd.getMuteButtonText() != null) {
            muteButton.setText(mAd.getMuteButtonText());
        } else {
            muteButton.setWidth(originalIcon.getIntrinsicWidth() * 2);
            muteButton.setMinimumWidth(originalIcon.getIntrinsicWidth() * 2);
        }
        // The drawable must be set before applyMuteButtonStyle, which tints a layer inside this
        // left compound drawable.
        muteButton.setCompoundDrawablesWithIntrinsicBounds(originalIcon, null, null, null);
        applyMuteButtonStyle(muteButton);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mutes first so the muted flag is already updated when updateMuteButtons picks
                // which button to show.
                mutePlayer();
                updateMuteButtons();
            }
        });
    }

    /**
     * Setups unmute button.
     */
    private void setupUnmuteButton() {
        Drawable originalIcon = AppCompatDrawableManager.get().getDrawable(getContext(), R.drawable.callator_ic_unmute_wrap);
        if (mAd.getUnmuteButtonText() != null) {
            unmuteButton.setText(mAd.getUnmuteButtonText());
        } else {
            unmuteButton.setWidth(originalIcon.getIntrinsicWidth() * 2);
            unmuteButton.setMinimumWidth(originalIcon.getIntrinsicWidth() * 2);
        }
        unmuteButton.setCompoundDrawablesWithIntrinsicBounds(originalIcon, null, null, null);
        applyMuteButtonStyle(unmuteButton);
        unmuteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unmutes first so updateMuteButtons sees muted false and swaps in the mute
                // button.
                unmutePlayer();
                updateMuteButtons();
            }
        });
    }

    /**
     * Wires every video control and starts playback; it needs an attached activity and an existing
     * video file, otherwise nothing is shown or played.
     */
    private void setupVideoPlayer() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (videoFile != null && videoFile.exists()) {

            final VideoView videoView = activity.findViewById(R.id.callator_video_ad);

            int defaultSkipButtonDelay = getResources().getInteger(R.integer.callator_video_skip_button_after_secs);
            Integer deliverySkipButtonDelay = mAd.getVideoSkipTimeout();

            if (deliverySkipButtonDelay == null) {
                // no value from server
                deliverySkipButtonDelay = -1;
            }

            // Server value wins when zero or more; null becomes -1 and falls back to the resource
            // default, e.g. server 5 gives 5 and null gives the default.
            skipButtonDelay = deliverySkipButtonDelay >= 0 ? deliverySkipButtonDelay : defaultSkipButtonDelay;

            Logger.log(TAG, String.format(Locale.US, "mSkipButtonDelay=%d (defaultSkipButtonDelay=%d, deliverySkipButtonDelay=%d)",
                    skipButtonDelay,
                    defaultSkipButtonDelay,
                    deliverySkipButtonDelay));

            skipButton = activity.findViewById(R.id.callator_skip);

            // add tag to video view
            skipButton.setTag(videoView);

            // set onClickListener to skip button having one video view in tag
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skipped is sent before the close request so the outcome is recorded while
                    // the context is still available; the later aborted on detach is then ignored.
                    sendPlaybackResult("skipped");
                    notifyCloseMeRequest();
                }
            });

            // show the skip button after the delay, unless shown from the gallery
            if (skipButtonDelay >= 0 && !mIsShownFromCallatorGalleryActivity) {
                // Kept in a field so cancelSkipTimeout can remove this callback on completion or
                // detach.
                skipHandler = new Handler();
                skipHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (skipButton != null) {
                            skipButton.setVisibility(View.VISIBLE);
                            // Recorded so cancelSkipTimeout hides the button only if it was
                            // actually shown.
                            skipButtonShown = true;
                        }
                    }
                }, skipButtonDelay * 1000L);
            }

            // set onTouch
            if (mIsAdClickEnabled) {
                // Touch handling is attached only when ad clicks are enabled, so otherwise
                // touching the video does nothing.
                videoView.setOnTouchListener(this);
            }

            // <<< mute
            boolean muteAvailable = mAd.getMuteAvailable() == null ? true : mAd.getMuteAvailable();
            // When the ad gives no value, mute controls are available and playback starts muted.
            final boolean startsMuted = mAd.getStartsMuted() != null ? mAd.getStartsMuted() : true;
            muteButton = activity.findViewById(R.id.callator_btn_mute);
            unmuteButton = activity.findViewById(R.id.callator_btn_unmute);

            // neither mute nor unmute button should be visible by default
            // whether to set mute or unmute visible depends on current state
            // and is set up once the player is prepared.
            muteButton.setVisibility(View.GONE);
            unmuteButton.setVisibility(View.GONE);

            // setup mute buttons (if available)
            if (muteAvailable) {
                setupMuteButton();
                setupUnmuteButton();
            }
            // >>>

            timeDisplayAvailable = mAd.getTimeDisplayAvailable() == null ? false : mAd.getTimeDisplayAvailable();

            timeDisplay = activity.findViewById(R.id.callator_time_display);
            if (!timeDisplayAvailable) {
                timeDisplay.setVisibility(View.GONE);
            }

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Stores the prepared player for mutePlayer, unmutePlayer and the countdown,
                    // which all read this field.
                    VideoAdFragment.this.mediaPlayer = mediaPlayer;
                    if (startsMuted) {
                        mutePlayer();
                    } else {
                        unmutePlayer();
                    }
                    // Buttons show only after the initial mute state is applied, so the visible
                    // one matches the real volume.
                    if (mediaPlayer != null && muteAvailable) {
                        updateMuteButtons();
                    }
                    if (timeDisplayAvailable) {
                        startTimeDisplay();
                    }
                }
            });

            final View parentView = activity.findViewById(R.id.callator_video_ad_parent);
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Completed is sent before any switch to the image, and the resultSent guard
                    // then blocks the aborted result on detach.
                    sendPlaybackResult("completed");

                    onVideoCompleted(videoView, parentView);
                }
            });

            // make sure parent's visibility is visible

            parentView.setVisibility(View.VISIBLE);

            // The authority is the app package name plus a fixed suffix, and FileProvider throws
            // IllegalArgumentException if the file lies outside that provider's configured paths.
            final Uri content = FileProvider.getUriForFile(
                    activity,
                    activity.getPackageName() + ".callator.files",
                    videoFile);
            Logger.log(TAG, String.format(Locale.US, "Opening video content URI: %s", content.toString()));
            videoView.setVideoURI(content);
            videoView.start();

        }
    }

    /**
     * Updates visibility of mute/unmute buttons
     */
    private void updateMuteButtons() {
        // While muted only the unmute button is visible, and otherwise only the mute button, so
        // exactly one shows.
        if (muted) {
            unmuteButton.setVisibility(View.VISIBLE);
            muteButton.setVisibility(View.GONE);
        } else {
            muteButton.setVisibility(View.VISIBLE);
            unmuteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Unmutes player.
     */
    private void unmutePlayer() {
        // Local copy so a concurrent change of the field cannot turn into a null call between the
        // check and the use.
        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            muted = false;
            player.setVolume(1.0f, 1.0f);
        }
    }

    @Override
    protected void initUi() {
        // The broadcast context comes from CallatorService rather than the fragment.
        context = CallatorService.getContext();
        AdDeliveryHelper adDeliveryHelper = new AdDeliveryHelper(context);
        // Both files are resolved before setupVideoPlayer, which needs the video, and before
        // completion, which checks the image.
        this.videoFile = adDeliveryHelper.getResourceFile(mAd.getCampaignId(), AdDeliveryHelper.ResourceKey.VIDEO_FILE_KEY);
        this.mImageFile = adDeliveryHelper.getResourceFile(mAd.getCampaignId(), AdDeliveryHelper.ResourceKey.IMAGE_FILE_KEY);

        Logger.log(TAG, String.format(Locale.US, "mVideoFile: %s, exists: %b", videoFile == null ? "null" : videoFile.toString(), videoFile != null && videoFile.exists()));
        Logger.log(TAG, String.format(Locale.US, "mImageFile: %s, exists: %b", mImageFile == null ? "null" : mImageFile.toString(), mImageFile != null && mImageFile.exists()));

        setupOverlayIfNeeded();
        setupVideoPlayer();
    }

    @Override
    public void onDetach() {
        // Sent first; it has no effect if skipped or completed was already broadcast.
        sendPlaybackResult("aborted");

        // clears/resets all possible actions
        resetControls();

        stopVideoPlayback();

        super.onDetach();
    }

    /**
     * Tries to stop video playback
     */
    private void stopVideoPlayback() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            VideoView videoView = activity.findViewById(R.id.callator_video_ad);
            // Skips the work when the video was already hidden, e.g. after onVideoCompleted
            // switched to the image.
            if (videoView != null && videoView.getVisibility() != View.GONE) {
                if (videoView.isPlaying()) {
                    videoView.stopPlayback();
                }

                videoView.setVisibility(View.GONE);
                View parent = activity.findViewById(R.id.callator_video_ad_parent);
                parent.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean isOverlaySupported() {
        return true;
    }

    @Override
    protected boolean doClickFromTouch() {
        return true;
    }

    /**
     * Left empty so no timeout runs while the video plays; onVideoCompleted starts the timeout
     * itself when an image follows.
     */
    @Override
    protected void startTimeoutOnShowAd() {
        // noop
    }

    /**
     * Starts time display, showing the remaining duration.
     */
    private void startTimeDisplay() {
        // Needs both the view and the prepared player; otherwise no countdown starts.
        MediaPlayer player = this.mediaPlayer; // save link to prevent nullpointerexceptions
        if (timeDisplay == null || player == null) {
            return;
        }

        this.duration = player.getDuration();
        // Shows the full length at once, before the first tick 200 ms later.
        updateTimeDisplay(0);
        timeDisplay.setVisibility(View.VISIBLE);
        timeUpdateTask = new Runnable() {
            @Override
            public void run() {
                MediaPlayer player = VideoAdFragment.this.mediaPlayer; // save link to prevent nullpointerexceptions
                if (timeDisplay != null && player != null) {
                    try {
                        updateTimeDisplay(player.getCurrentPosition());
                        // Reposts only after a successful update, so an exception while reading
                        // the position stops further ticks and leaves the last value shown.
                        timeUpdateHandler.postDelayed(timeUpdateTask, 200);
                    } catch (Exception e) {
                        Logger.log(TAG, "Could not read mediaplayer position, skipping time update");
                        Logger.logException(e);
                    }
                }
            }

        };
        // Kept in a field so stopTimeDisplay can remove its pending ticks.
        timeUpdateHandler = new Handler();
        timeUpdateHandler.postDelayed(timeUpdateTask, 200);
    }

    /**
     * Mutes player.
     */
    private void mutePlayer() {
        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            // The flag changes only when a player exists, so it always matches the volume actually
            // applied.
            muted = true;
            player.setVolume(0.0f, 0.0f);
        }
    }

    /**
     * Hides (sets visibility to View.GONE) both mute and unmute buttons.
     */
    private void hideMuteButtons() {
        if (muteButton != null) {
            muteButton.setVisibility(View.GONE);
        }

        if (unmuteButton != null) {
            unmuteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Stops a pending skip-button callback and hides the button if it was already shown.
     */
    private void cancelSkipTimeout() {
        if (skipHandler != null) {
            skipHandler.removeCallbacksAndMessages(null);
        }
        if (skipButtonShown && (skipButton != null)) {
            skipButton.setVisibility(View.GONE);
        }
    }

    /**
     * Updates time display with the remaining seconds.
     */
    private void updateTimeDisplay(int position) {
        MediaPlayer mp = this.mediaPlayer; // save link to prevent nullpointerexceptions
        if (timeDisplay == null || mp == null) {
            return;
        }

        // Rounds up so the last partial second still reads 1: duration 15000 ms at position 14100
        // gives ceil(0.9) = 1, and position 0 gives 15.
        int remainingSeconds = (int) Math.ceil((this.duration - position) / 1000f);
        String durationText = String.valueOf(remainingSeconds);
        timeDisplay.setText(durationText);
    }

    /**
     * Broadcasts the playback outcome with optional extras; the first call sets resultSent, so
     * later calls return early.
     */
    private void sendPlaybackResult(String result) {
        // prevent double-sending result
        if (context == null || resultSent) {
            return;
        }
        // set as sent
        resultSent = true;

        // build result broadcast
        Intent playbackIntent = new Intent("com.callator.VIDEO_PLAYBACK_RESULT");
        playbackIntent.putExtra("playback_result", result);

        // The extra is added only when AdHotKeyHelper.isHotKeyAd accepts the ad.
        if (AdHotKeyHelper.isHotKeyAd(mAd)) {
            playbackIntent.putExtra("a_key_package", mAd.getHotKeyData());
        }

        String tags = mAd.getHumanReadableTags();
        // Tags are attached only when present and non-empty.
        if (tags != null && !tags.isEmpty()) {
            playbackIntent.putExtra("tags", tags);
        }

        Logger.log(TAG, String.format(Locale.US, "%s, %s",
                playbackIntent.toString(),
                playbackIntent.getExtras().toString()));
        context.sendBroadcast(playbackIntent);
    }

    /**
     * Handles video completion.
     */
    private void onVideoCompleted(final VideoView videoView, View parentView) {
        // The video ad has completed => hide the video and if image is available then
        // display static image.
        // Otherwise close me.
        if (mImageFile != null && mImageFile.exists()) {
            // The view and its parent are hidden before the image appears, so stopVideoPlayback on
            // detach later finds nothing to do.
            videoView.setVisibility(View.GONE);
            parentView.setVisibility(View.GONE);

            // set all controls back to their initial state
            resetControls();

            // Display image
            setupImage();

            // Start timeout
            startTimeout();
        } else {
            // Without an image there is nothing left to show, so the fragment asks to be closed.
            notifyCloseMeRequest();
        }
    }

    /**
     * Applies style to mute button.
     */
    private void applyMuteButtonStyle(Button button) {
        // Each style is applied only when the ad supplies a non-empty value; otherwise the
        // layout's defaults stay.
        if (mAd.getMuteButtonBackgroundColor() != null && !mAd.getMuteButtonBackgroundColor().isEmpty()) {
            // set mute/unmute button background color
            button.setBackgroundColor(UiThemeHelper.getColor(mAd.getMuteButtonBackgroundColor()));
        }
        if (mAd.getMuteButtonContentColor() != null && !mAd.getMuteButtonContentColor().isEmpty()) {
            // set content color by setting color of text + image
            button.setTextColor(UiThemeHelper.getColor(mAd.getMuteButtonContentColor()));

            // Assumes the left compound drawable is a LayerDrawable that contains the
            // callator_mute_icon layer. It therefore has to run after
            // setCompoundDrawablesWithIntrinsicBounds in the setup methods.
            LayerDrawable buttonDrawable = (LayerDrawable) button.getCompoundDrawables()[0];
            Drawable imageShape = buttonDrawable.findDrawableByLayerId(R.id.callator_mute_icon);
            DrawableCompat.setTint(imageShape, UiThemeHelper.getColor(mAd.getMuteButtonContentColor()));
        }
        // The size is applied in raw pixels, as converted by UiThemeHelper using the display
        // metrics.
        if (mAd.getMuteButtonFontSize() != null && !mAd.getMuteButtonFontSize().isEmpty()) {
            // set mute button font size
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    UiThemeHelper.getPixelDimension(mAd.getMuteButtonFontSize(), getResources().getDisplayMetrics()));
        }
    }

}
