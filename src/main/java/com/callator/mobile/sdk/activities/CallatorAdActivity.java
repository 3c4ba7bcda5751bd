/*
 * Picks the fragment for one ad and hosts it. The campaign id comes from the starting intent, and
 * AdService looks the ad up. The ad's type chooses a survey, video or image fragment. The fragment
 * gets the whole ad as JSON under ARG_AD, and each ad fragment parses it back with Gson in its own
 * onCreate.
 */
package com.callator.mobile.sdk.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.callator.mobile.model.Ad;
import com.callator.mobile.obfclss.Logger;
import com.callator.mobile.sdk.fragments.ad.ImageAdFragment;
import com.callator.mobile.sdk.fragments.ad.VideoAdFragment;
import com.callator.mobile.sdk.fragments.survey.SurveyFragment;
import com.callator.mobile.service.AdService;
import com.callator.sdk.R;
import com.google.gson.Gson;

/**
 * Shows one ad: its survey, its video or its image, by the ad's type.
 */
public class CallatorAdActivity extends FragmentActivity {

    /**
     * Intent extra naming the ad's campaign; when it is absent, -1 is passed to the lookup.
     */
    public static final String EXTRA_CAMPAIGN_ID = "campaign_id";
    /** The fragments' argument holding the ad as JSON. */
    public static final String ARG_AD = "ad";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callator_activity_ad);
        // After recreation the fragment manager restores the fragment it already holds, so adding
        // a new one here would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        Ad ad = new AdService(this).getAd(getIntent().getIntExtra(EXTRA_CAMPAIGN_ID, -1));
        // When the lookup returns null there is nothing to show, so the screen closes at once.
        if (ad == null) {
            Logger.log("CallatorAdActivity", "onCreate: no such ad");
            finish();
            return;
        }
        Fragment fragment;
        if (Ad.TYPE_SURVEY.equals(ad.getType())) {
            fragment = new SurveyFragment();
        } else if (Ad.TYPE_VIDEO.equals(ad.getType())) {
            fragment = new VideoAdFragment();
        } else {
            fragment = new ImageAdFragment();
        }
        Bundle args = new Bundle();
        args.putString(ARG_AD, new Gson().toJson(ad));
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.callator_ad_container, fragment)
                .commit();
    }
}
