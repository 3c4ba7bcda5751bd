/*
 * Shows an image ad and handles its lifetime. onCreate parses the ad from the ARG_AD JSON and
 * derives two flags: whether clicks are allowed and whether the ad is shown from the gallery.
 * After the view exists, the overlay text and the delivered image file are set, and the auto-close
 * timer starts. Touches open the click URL. Subclasses can change behaviour through the protected
 * hooks isOverlaySupported, doClickFromTouch, startTimeoutOnShowAd and notifyCloseMeRequest.
 */
package com.callator.mobile.sdk.fragments.ad;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.callator.mobile.model.Ad;
import com.callator.mobile.obfclss.Logger;
import com.callator.mobile.sdk.activities.CallatorAdActivity;
import com.callator.mobile.service.AdDeliveryHelper;
import com.callator.sdk.R;
import com.google.gson.Gson;

import java.io.File;

/**
 * Image Ad fragment - shows the ad's image, closes after the ad's timeout and opens the ad's click
 * URL on a touch.
 */
public class ImageAdFragment extends Fragment implements View.OnTouchListener {

    private static final String TAG = "ImageAdFragment";
    /** Argument: shown from the ad gallery, where the ad neither closes nor skips by itself. */
    public static final String ARG_SHOWN_FROM_GALLERY = "shown_from_gallery";

    /**
     * Parsed in onCreate; every later step reads it, so it must be set before the view is built.
     */
    protected Ad mAd;
    protected File mImageFile;
    protected boolean mIsAdClickEnabled;
    protected boolean mIsShownFromCallatorGalleryActivity;
    /**
     * Holds the pending auto-close; onDestroy clears it.
     */
    private final Handler timeoutHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        mAd = new Gson().fromJson(args.getString(CallatorAdActivity.ARG_AD), Ad.class);
        // A null or empty click URL disables clicking, and then no touch listener is attached at
        // all.
        mIsAdClickEnabled = mAd.getClickUrl() != null && !mAd.getClickUrl().isEmpty();
        mIsShownFromCallatorGalleryActivity = args.getBoolean(ARG_SHOWN_FROM_GALLERY, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.callator_ad, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The UI is set up before the timer starts, so the timer counts from when the content is
        // in place.
        initUi();
        startTimeoutOnShowAd();
    }

    protected void initUi() {
        mImageFile = new AdDeliveryHelper(requireContext())
                .getResourceFile(mAd.getCampaignId(), AdDeliveryHelper.ResourceKey.IMAGE_FILE_KEY);
        // Both setups look up views with requireView, so they can only run once the view exists.
        setupOverlayIfNeeded();
        setupImage();
    }

    /**
     * Hook that returns true here, so the overlay shows whenever the ad has text.
     */
    protected boolean isOverlaySupported() {
        return true;
    }

    /**
     * Hook that returns true here; when a subclass returns false, touches are consumed but no URL
     * is opened.
     */
    protected boolean doClickFromTouch() {
        return true;
    }

    protected void setupOverlayIfNeeded() {
        String text = mAd.getOverlayText();
        if (isOverlaySupported() && text != null && !text.isEmpty()) {
            TextView overlay = requireView().findViewById(R.id.callator_overlay_text);
            overlay.setText(text);
            overlay.setVisibility(View.VISIBLE);
        }
    }

    /** Shows the delivered image, touchable when the ad has a click URL. */
    protected void setupImage() {
        ImageView imageView = requireView().findViewById(R.id.callator_image_ad);
        // When the file is null or missing, the view stays visible but shows no bitmap.
        if (mImageFile != null && mImageFile.exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(mImageFile.getPath()));
        }
        imageView.setVisibility(View.VISIBLE);
        if (mIsAdClickEnabled) {
            imageView.setOnTouchListener(this);
        }
    }

    protected void startTimeoutOnShowAd() {
        startTimeout();
    }

    /** Closes the ad after its timeout, unless shown from the gallery or it has none. */
    protected void startTimeout() {
        Integer timeout = mAd.getTimeout();
        // A null, zero or negative timeout means no auto-close, and so does a gallery showing.
        if (timeout == null || timeout <= 0 || mIsShownFromCallatorGalleryActivity) {
            return;
        }
        // The timeout is in seconds: a value of 5 posts the close for 5 × 1000 = 5000 ms. The long
        // multiplier keeps large values from overflowing int.
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyCloseMeRequest();
            }
        }, timeout * 1000L);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger lift opens the URL. Every event returns true, so the image consumes the
        // whole touch sequence.
        if (event.getAction() != MotionEvent.ACTION_UP || !mIsAdClickEnabled || !doClickFromTouch()) {
            return true;
        }
        Logger.log(TAG, "onTouch: opening " + mAd.getClickUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAd.getClickUrl()));
        // Needed because the activity is started from a context that may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        requireContext().startActivity(intent);
        return true;
    }

    /** Asks the ad screen to close. */
    protected void notifyCloseMeRequest() {
        FragmentActivity activity = getActivity();
        // The fragment may already be detached when the timer fires, which leaves no activity to
        // finish.
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        // Drops a pending close so it cannot finish the activity after this fragment is gone.
        timeoutHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
