/*
 * Builds a 0 to 100 seek bar for a slider question and reads its progress back as the answer. Each
 * progress change is passed to the survey helper's onClick, while touch start and stop are
 * ignored. Because the bar always holds a number, it always yields an answer and never blocks a
 * required check.
 */
package com.callator.mobile.sdk.fragments.survey.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.callator.mobile.sdk.fragments.survey.SurveyUiHelper;
import com.callator.mobile.sdk.model.survey.response.SurveyResponseQuestion;
import com.callator.mobile.sdk.model.survey.ui.SurveyQuestion;

/**
 * {@link QuestionUi} for a slider question: a value from 0 to 100.
 */
public class SliderUi extends QuestionUi {

    @Override
    UiData createUi(SurveyQuestion question, Context context, LayoutInflater layoutInflater,
                    final SurveyUiHelper uiHelper, ViewGroup parent) {
        SeekBar seekBar = new SeekBar(context);
        seekBar.setId(uiHelper.generateViewId());
        // With setMax(100) and the default minimum of 0, getProgress stays within 0..100.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                uiHelper.onClick(bar);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        return new UiData(this, question, seekBar, seekBar);
    }

    @Override
    protected void addAnswersIfAny(SurveyResponseQuestion question, UiData uiData) {
        // Unlike a rating, 0 is recorded as an answer, so a bar left untouched sends 0.
        addValueOnlyAnswer(question, ((SeekBar) uiData.getFirstHandledView()).getProgress());
    }

    /** A slider always has a value. */
    @Override
    protected boolean hasValidRequiredSelection(UiData uiData) {
        return true;
    }
}
