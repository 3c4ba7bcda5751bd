/*
 * Owns a survey's question views and their rule state. createUi builds a title, a control and a
 * separator for each question through QuestionUiHelper and records the UiData both in order and by
 * question id. evaluateRules runs after the build and again on every click routed here. It asks
 * SurveyUiRuleHelper for the rule results, shows or hides each question and renumbers the visible
 * ones. validate and getAnswers look only at visible questions. validate uses the rule results
 * from the latest evaluation.
 */
package com.callator.mobile.sdk.fragments.survey;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callator.mobile.obfclss.Logger;
import com.callator.mobile.sdk.fragments.survey.controls.QuestionUi;
import com.callator.mobile.sdk.fragments.survey.controls.QuestionUiHelper;
import com.callator.mobile.sdk.model.survey.response.SurveyResponseQuestion;
import com.callator.mobile.sdk.model.survey.ui.Survey;
import com.callator.mobile.sdk.model.survey.ui.SurveyQuestion;
import com.callator.mobile.sdk.model.survey.ui.SurveyQuestionOption;
import com.callator.mobile.sdk.model.survey.ui.SurveyTheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds a survey's questions, shows and hides them by its rules after each click, numbers the
 * visible ones, validates them and collects their answers.
 */
public class SurveyUiHelper implements View.OnClickListener {

    private static final String TAG = "SurveyUiHelper";

    private final Context mContext;
    private final Survey mSurvey;
    private final Runnable mSubmitAction;
    private final QuestionUiHelper mQuestionUiHelper;
    /**
     * Questions in survey order; numbering, validation and answers all follow this order.
     */
    private final ArrayList<QuestionUi.UiData> mUiData = new ArrayList<>();
    /**
     * Lookup by question id that the rule helper uses; a duplicate id keeps only the last
     * question.
     */
    private final HashMap<String, QuestionUi.UiData> mUiDataByQuestionId = new HashMap<>();
    /**
     * Replaced, not cleared, by each evaluation; validate reads it for required rules.
     */
    private HashMap<String, Boolean> mRuleResults = new HashMap<>();

    /**
     * @param submitAction run when an option submits the survey
     */
    public SurveyUiHelper(Context context, LayoutInflater inflater, Survey survey, Runnable submitAction) {
        mContext = context;
        mSurvey = survey;
        mSubmitAction = submitAction;
        mQuestionUiHelper = new QuestionUiHelper(context, inflater, this);
    }

    public static Spanned getSpannedText(String text, boolean isBold) {
        // Null text becomes an empty span, so callers need no null check.
        SpannableString spanned = new SpannableString(text == null ? "" : text);
        if (isBold) {
            spanned.setSpan(new StyleSpan(Typeface.BOLD), 0, spanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanned;
    }

    public SurveyTheme getTheme() {
        return mSurvey.theme;
    }

    public DisplayMetrics getDisplayMetrics() {
        return mContext.getResources().getDisplayMetrics();
    }

    public int generateViewId() {
        return View.generateViewId();
    }

    /** Adds each question, with its title and separator, to parent. */
    public void createUi(ViewGroup parent) {
        if (mSurvey.questions == null) {
            return;
        }
        for (int i = 0; i < mSurvey.questions.size(); i++) {
            SurveyQuestion question = mSurvey.questions.get(i);
            // The title is built from the survey index, but evaluateRules later renumbers it by
            // visible position.
            View title = mQuestionUiHelper.createTitle(question, i, parent);
            QuestionUi.UiData uiData = mQuestionUiHelper.createQuestion(question, parent);
            View separator = mQuestionUiHelper.createQuestionSeparator(parent);
            parent.addView(title);
            parent.addView(uiData.getView());
            parent.addView(separator);
            // The title is cast to ViewGroup, so createTitle must return one.
            uiData.setTitleViewGroup((ViewGroup) title);
            uiData.setRelatedViews(new View[]{title, separator});
            mUiData.add(uiData);
            mUiDataByQuestionId.put(question.id, uiData);
        }
        // Applies the rules once so the first screen already shows the right questions.
        evaluateRules();
    }

    /** Shows the questions whose display rule holds (or that have none) and numbers them. */
    private void evaluateRules() {
        HashMap<String, Boolean> results = new HashMap<>();
        new SurveyUiRuleHelper().evaluateRules(mSurvey.rules, mUiDataByQuestionId, results);
        mRuleResults = results;
        int number = 1;
        for (QuestionUi.UiData uiData : mUiData) {
            String displayRuleId = uiData.getDisplayRuleId();
            // A question whose rule has no result counts as hidden, just like a rule that is
            // false.
            boolean visible = displayRuleId == null || Boolean.TRUE.equals(results.get(displayRuleId));
            uiData.setVisibility(visible);
            if (visible) {
                // Only visible questions are numbered: with three questions and the second hidden,
                // the first is 1 and the third is 2.
                uiData.setTitleNumber(number++);
            }
        }
    }

    /**
     * Matches by identity; returns null when no question uses that view.
     */
    public QuestionUi.UiData findUiDataByMainView(View view) {
        for (QuestionUi.UiData uiData : mUiData) {
            if (uiData.getView() == view) {
                return uiData;
            }
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        evaluateRules();
    }

    /** An option was clicked: a redirect option opens its URL, an auto-submit one submits. */
    public void onQuestionOptionClicked(View view, SurveyQuestionOption option) {
        // Rules are evaluated before any redirect or submit, so the submit validates against the
        // updated visibility.
        evaluateRules();
        if (option.options == null) {
            return;
        }
        // A non-empty redirect wins over autoSubmit; such an option never submits.
        if (option.options.redirect != null && !option.options.redirect.isEmpty()) {
            Logger.log(TAG, "onQuestionOptionClicked: redirect to " + option.options.redirect);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(option.options.redirect));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else if (Boolean.TRUE.equals(option.options.autoSubmit)) {
            mSubmitAction.run();
        }
    }

    /**
     * Checks each visible question that is required (by flag or by its required rule) and
     * highlights those without a valid answer.
     * @return true when all are valid
     */
    public boolean validate() {
        boolean valid = true;
        for (QuestionUi.UiData uiData : mUiData) {
            if (!uiData.isVisible()) {
                continue;
            }
            String requiredRuleId = uiData.getRequiredRuleId();
            // A question is required by its flag, by the UiData's override, or by a required rule
            // whose latest result is true.
            boolean required = uiData.isRequiredByFlag() || uiData.getRequiredOverride(uiData)
                    || (requiredRuleId != null && Boolean.TRUE.equals(mRuleResults.get(requiredRuleId)));
            if (uiData.hasValidSelection(required)) {
                uiData.removeHighlight(mContext, getTheme());
            } else {
                // The loop does not stop at the first failure, so every invalid visible question
                // gets highlighted.
                uiData.highlight(mContext, getTheme());
                valid = false;
            }
        }
        return valid;
    }

    /** The answers of the visible questions. */
    public List<SurveyResponseQuestion> getAnswers() {
        List<SurveyResponseQuestion> answers = new ArrayList<>();
        for (QuestionUi.UiData uiData : mUiData) {
            if (uiData.isVisible()) {
                // Each visible question gets an entry even when it adds no answers.
                SurveyResponseQuestion question = new SurveyResponseQuestion(uiData.getQuestion().id);
                uiData.addAnswersIfAny(question);
                answers.add(question);
            }
        }
        return answers;
    }
}
