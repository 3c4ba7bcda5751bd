/*
 * Builds the rating control of a survey question as a five-star bar and reads it back when answers
 * are collected. createUi makes the bar and reports every rating change to the survey helper.
 * addAnswersIfAny and hasValidRequiredSelection both read the rounded star count, where zero means
 * no star was chosen.
 */
package com.callator.mobile.sdk.fragments.survey.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.callator.mobile.sdk.fragments.survey.SurveyUiHelper;
import com.callator.mobile.sdk.model.survey.response.SurveyResponseQuestion;
import com.callator.mobile.sdk.model.survey.ui.SurveyQuestion;

/**
 * {@link QuestionUi} for a rating question: one to five stars.
 */
public class RatingUi extends QuestionUi {

    @Override
    UiData createUi(SurveyQuestion question, Context context, LayoutInflater layoutInflater,
                    final SurveyUiHelper uiHelper, ViewGroup parent) {
        RatingBar ratingBar = new RatingBar(context);
        ratingBar.setId(uiHelper.generateViewId());
        ratingBar.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ratingBar.setNumStars(5);
        // Whole-star steps keep getRating exact: three stars reads as 3.0, and Math.round gives 3.
        ratingBar.setStepSize(1);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                // fromUser is not checked, so a rating set from code also reaches onClick.
                uiHelper.onClick(bar);
            }
        });
        return new UiData(this, question, ratingBar, ratingBar);
    }

    private static int getRating(UiData uiData) {
        // The cast relies on the RatingBar passed to UiData in createUi being what
        // getFirstHandledView returns.
        return Math.round(((RatingBar) uiData.getFirstHandledView()).getRating());
    }

    @Override
    protected void addAnswersIfAny(SurveyResponseQuestion question, UiData uiData) {
        // A bar with no star gives 0, so nothing is recorded and a required rating stays unmet.
        if (getRating(uiData) > 0) {
            addValueOnlyAnswer(question, getRating(uiData));
        }
    }

    @Override
    protected boolean hasValidRequiredSelection(UiData uiData) {
        return getRating(uiData) > 0;
    }
}
