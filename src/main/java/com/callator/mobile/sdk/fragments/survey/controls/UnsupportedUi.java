package com.callator.mobile.sdk.fragments.survey.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Space;

import com.callator.mobile.sdk.fragments.survey.SurveyUiHelper;
import com.callator.mobile.sdk.model.survey.response.SurveyResponseQuestion;
import com.callator.mobile.sdk.model.survey.ui.SurveyQuestion;

/**
 * {@link QuestionUi} for a question type this SDK does not know: only its title shows, it takes no
 * answer and is always valid.
 */
public class UnsupportedUi extends QuestionUi {

    @Override
    UiData createUi(SurveyQuestion question, Context context, LayoutInflater layoutInflater,
                    SurveyUiHelper uiHelper, ViewGroup parent) {
        Space space = new Space(context);
        space.setId(uiHelper.generateViewId());
        return new UiData(this, question, space);
    }

    @Override
    protected void addAnswersIfAny(SurveyResponseQuestion question, UiData uiData) {
    }

    @Override
    protected boolean hasValidRequiredSelection(UiData uiData) {
        return true;
    }
}
