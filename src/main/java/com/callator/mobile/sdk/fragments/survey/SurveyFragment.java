/*
 * Shows a survey ad and submits its answers. onCreate parses the ad from the ARG_AD JSON.
 * onCreateView has a SurveyUiHelper build the questions and wires both the submit button and the
 * helper's auto-submit action to submit. submit validates the answers, posts them through
 * SubscriberWs and closes the host activity.
 */
package com.callator.mobile.sdk.fragments.survey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.callator.mobile.model.Ad;
import com.callator.mobile.sdk.activities.CallatorAdActivity;
import com.callator.mobile.ws.SubscriberWs;
import com.callator.sdk.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Shows a survey ad's questions with a submit button; a valid submit sends the answers to the ad
 * server and closes the ad.
 */
public class SurveyFragment extends Fragment {

    private Ad mAd;
    private SurveyUiHelper mUiHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAd = new Gson().fromJson(requireArguments().getString(CallatorAdActivity.ARG_AD), Ad.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.callator_survey, container, false);
        // The Runnable lets an auto-submit option run the same submit path as the button.
        mUiHelper = new SurveyUiHelper(requireContext(), inflater, mAd.getSurvey(), new Runnable() {
            @Override
            public void run() {
                submit();
            }
        });
        mUiHelper.createUi(view.findViewById(R.id.callator_survey_questions));
        view.findViewById(R.id.callator_survey_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return view;
    }

    /**
     * Needs mUiHelper, which exists only after onCreateView.
     */
    private void submit() {
        // On failure the helper has already highlighted the bad questions, and the screen stays
        // open.
        if (!mUiHelper.validate()) {
            return;
        }
        Gson gson = new Gson();
        // Sends a body like {"campaignId": 12, "questions": [...]}, where the questions list has
        // one entry for each visible question.
        JsonObject response = new JsonObject();
        response.addProperty("campaignId", mAd.getCampaignId());
        response.add("questions", gson.toJsonTree(mUiHelper.getAnswers()));
        SubscriberWs.submitSurvey(gson.toJson(response));
        // The activity may already be gone; the survey is sent either way.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
