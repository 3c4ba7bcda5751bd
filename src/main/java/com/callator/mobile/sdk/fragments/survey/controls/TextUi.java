/*
 * Builds a free-text field for a question and reads the trimmed text back as the answer. The field
 * gets the theme's normal edit-text look when it is created. highlight and removeHighlight switch
 * it between the highlighted and normal looks through setHighlightOnEditText. Text made only of
 * whitespace counts as no answer.
 */
package com.callator.mobile.sdk.fragments.survey.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

import com.callator.mobile.sdk.fragments.survey.SurveyUiHelper;
import com.callator.mobile.sdk.model.survey.response.SurveyResponseQuestion;
import com.callator.mobile.sdk.model.survey.ui.SurveyQuestion;
import com.callator.mobile.sdk.model.survey.ui.SurveyTheme;

/**
 * {@link QuestionUi} for a free text question.
 */
public class TextUi extends QuestionUi {

    @Override
    UiData createUi(SurveyQuestion question, Context context, LayoutInflater layoutInflater,
                    SurveyUiHelper uiHelper, ViewGroup parent) {
        EditText editText = new EditText(context);
        editText.setId(uiHelper.generateViewId());
        UiData uiData = new UiData(this, question, editText, editText);
        // Applies the unhighlighted style at once, so the field matches the theme before any
        // validation highlights it.
        setHighlightOnEditText(context, uiData, false, editText, uiHelper.getTheme());
        return uiData;
    }

    private static String getText(UiData uiData) {
        // Trimming makes "   " read as empty, so no answer is added and a required field stays
        // invalid; " yes " is sent as "yes".
        return ((EditText) uiData.getFirstHandledView()).getText().toString().trim();
    }

    @Override
    protected void addAnswersIfAny(SurveyResponseQuestion question, UiData uiData) {
        String text = getText(uiData);
        if (!text.isEmpty()) {
            addValueOnlyAnswer(question, text);
        }
    }

    @Override
    protected boolean hasValidRequiredSelection(UiData uiData) {
        return !getText(uiData).isEmpty();
    }

    @Override
    protected void highlight(Context context, UiData uiData, SurveyTheme theme) {
        // Both overrides call the same helper with only the flag flipped, so the highlighted and
        // normal looks come from the same theme.
        setHighlightOnEditText(context, uiData, true, (EditText) uiData.getFirstHandledView(), theme);
    }

    @Override
    protected void removeHighlight(Context context, UiData uiData, SurveyTheme theme) {
        setHighlightOnEditText(context, uiData, false, (EditText) uiData.getFirstHandledView(), theme);
    }
}
