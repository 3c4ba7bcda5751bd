package com.callator.mobile.sdk.fragments.survey.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.callator.mobile.sdk.fragments.survey.SurveyUiHelper;
import com.callator.mobile.sdk.model.survey.response.SurveyResponseQuestion;
import com.callator.mobile.sdk.model.survey.ui.SurveyQuestion;
import com.callator.mobile.sdk.model.survey.ui.SurveyTheme;
import com.callator.sdk.R;

/**
 * {@link QuestionUi} whose question may have an optional "other" comment field below its options.
 */
public abstract class CommentableQuestionUi extends QuestionUi {

    /**
     * Adds the comment field to the container when the question has one.
     * @return the option group, then the comment field if added
     */
    protected View[] setupTextOptionIfNecessary(SurveyQuestion question, Context context,
                                                SurveyUiHelper uiHelper, ViewGroup container, ViewGroup group) {
        if (question.options == null || question.options.comment == null) {
            return new View[]{group};
        }
        EditText comment = new EditText(context);
        comment.setId(uiHelper.generateViewId());
        comment.setHint(question.options.comment);
        comment.setBackgroundResource(R.drawable.callator_survey_edittext_background);
        container.addView(comment);
        return new View[]{group, comment};
    }

    /** Adds the comment's text, when there is one, as a value. */
    protected void addCommentAnswerIfAny(SurveyResponseQuestion question, UiData uiData) {
        View[] views = uiData.getHandledViews();
        if (views != null && views.length > 1) {
            String text = ((EditText) views[1]).getText().toString().trim();
            if (!text.isEmpty()) {
                addValueOnlyAnswer(question, text);
            }
        }
    }

    /** The comment is optional, so it never makes a selection invalid. */
    @Override
    protected boolean hasValidRequiredSelection(UiData uiData) {
        return true;
    }

    @Override
    protected void highlight(Context context, UiData uiData, SurveyTheme theme) {
        uiData.getView().setBackgroundResource(R.drawable.callator_survey_edittext_background_hl);
    }

    @Override
    protected void removeHighlight(Context context, UiData uiData, SurveyTheme theme) {
        uiData.getView().setBackground(null);
    }
}
