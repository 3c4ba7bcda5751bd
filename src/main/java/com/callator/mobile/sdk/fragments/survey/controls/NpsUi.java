/*
 * Builds a net promoter score question as a horizontal RadioGroup of eleven buttons scored 0 to
 * 10. Each button carries its score as its tag, and each click goes to SurveyUiHelper to
 * re-evaluate the rules. The checked button's tag is both the answer and the test for a valid
 * required selection.
 */
package com.callator.mobile.sdk.fragments.survey.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.callator.mobile.sdk.fragments.survey.SurveyUiHelper;
import com.callator.mobile.sdk.model.survey.response.SurveyResponseQuestion;
import com.callator.mobile.sdk.model.survey.ui.SurveyQuestion;

/**
 * {@link QuestionUi} for a net promoter score question: one score from 0 to 10.
 */
public class NpsUi extends QuestionUi {

    @Override
    UiData createUi(SurveyQuestion question, Context context, LayoutInflater layoutInflater,
                    SurveyUiHelper uiHelper, ViewGroup parent) {
        RadioGroup group = new RadioGroup(context);
        group.setId(uiHelper.generateViewId());
        group.setOrientation(LinearLayout.HORIZONTAL);
        // Loops 0 to 10 inclusive, so eleven buttons.
        for (int score = 0; score <= 10; score++) {
            RadioButton button = new RadioButton(context);
            button.setId(uiHelper.generateViewId());
            button.setText(String.valueOf(score));
            // The Integer tag is what getScore reads back, so text and answer cannot drift apart.
            button.setTag(score);
            button.setOnClickListener(uiHelper);
            group.addView(button);
        }
        return new UiData(this, question, group, group);
    }

    private static Integer getScore(UiData uiData) {
        RadioGroup group = (RadioGroup) uiData.getFirstHandledView();
        int checkedId = group.getCheckedRadioButtonId();
        // RadioGroup reports -1 when no button is checked; for example, checking "7" yields 7.
        return checkedId == -1 ? null : (Integer) group.findViewById(checkedId).getTag();
    }

    @Override
    protected void addAnswersIfAny(SurveyResponseQuestion question, UiData uiData) {
        Integer score = getScore(uiData);
        // With nothing checked no answer is added.
        if (score != null) {
            addValueOnlyAnswer(question, score);
        }
    }

    @Override
    protected boolean hasValidRequiredSelection(UiData uiData) {
        return getScore(uiData) != null;
    }
}
