/*
 * Builds a dropdown question as a Spinner filled with the question's option texts, in their order.
 * Each selection is passed to SurveyUiHelper.onClick so the survey's rules are evaluated again.
 * The selected position, when there is one, is the answer and is also what counts as valid.
 */
package com.callator.mobile.sdk.fragments.survey.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.callator.mobile.sdk.fragments.survey.SurveyUiHelper;
import com.callator.mobile.sdk.model.survey.response.SurveyResponseQuestion;
import com.callator.mobile.sdk.model.survey.ui.SurveyQuestion;
import com.callator.mobile.sdk.model.survey.ui.SurveyQuestionOption;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link QuestionUi} for a dropdown question: one of its options.
 */
public class DropdownUi extends QuestionUi {

    @Override
    UiData createUi(SurveyQuestion question, Context context, LayoutInflater layoutInflater,
                    final SurveyUiHelper uiHelper, ViewGroup parent) {
        // A question with no options gives an empty list and so an empty spinner.
        List<String> texts = new ArrayList<>();
        if (question.questionOptions != null) {
            for (SurveyQuestionOption option : question.questionOptions) {
                texts.add(option.text);
            }
        }
        Spinner spinner = new Spinner(context, Spinner.MODE_DROPDOWN);
        spinner.setId(uiHelper.generateViewId());
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, texts));
        // Routing selections to onClick makes a new choice re-run the display rules.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                uiHelper.onClick(adapterView);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // The spinner is both the question's main view and its only handled view.
        return new UiData(this, question, spinner, spinner);
    }

    /**
     * A spinner's position is AdapterView.INVALID_POSITION when nothing is selected.
     */
    private static int getPosition(UiData uiData) {
        return ((Spinner) uiData.getFirstHandledView()).getSelectedItemPosition();
    }

    @Override
    protected void addAnswersIfAny(SurveyResponseQuestion question, UiData uiData) {
        if (getPosition(uiData) != AdapterView.INVALID_POSITION) {
            // The position is an index into questionOptions, which has the same order as the texts
            // in the adapter.
            addIdOnlyAnswer(question, uiData.getQuestion().questionOptions, getPosition(uiData));
        }
    }

    @Override
    protected boolean hasValidRequiredSelection(UiData uiData) {
        // Required means some item is selected.
        return getPosition(uiData) != AdapterView.INVALID_POSITION;
    }
}
