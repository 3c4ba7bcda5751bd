/*
 * Maps each survey question to its control and builds the shared title and separator views.
 * createQuestion upper-cases the question type and looks it up in QuestionType, whose constants
 * each hold one QuestionUi instance reused for every question of that type. Unknown types fall
 * back to UNSUPPORTED. createTitle writes the title with an optional number prefix, then applies
 * the theme's colour, size and alignment. Context, inflater, theme and display metrics are fixed
 * at construction from the SurveyUiHelper.
 */
package com.callator.mobile.sdk.fragments.survey.controls;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callator.mobile.obfclss.Logger;
import com.callator.mobile.sdk.fragments.survey.SurveyUiHelper;
import com.callator.mobile.sdk.model.survey.ui.SurveyQuestion;
import com.callator.mobile.sdk.model.survey.ui.SurveyTheme;
import com.callator.mobile.sdk.model.survey.ui.utils.UiThemeHelper;
import com.callator.sdk.R;

import java.util.Locale;

/**
 * Helper to create UI for the question and question title
 */
public class QuestionUiHelper {

    /**
     * Constant names must match the upper-cased type strings; each QuestionUi is a single shared
     * instance, so per-question state has to live in UiData or the views, not in QuestionUi
     * fields.
     */
    enum QuestionType {
        CHECKBOX(new CheckBoxUi()),
        DROPDOWN(new DropdownUi()),
        RADIO(new RadioUi()),
        SLIDER(new SliderUi()),
        NPS(new NpsUi()),
        RATING(new RatingUi()),
        TEXT(new TextUi()),

        UNSUPPORTED(new UnsupportedUi());

        private final QuestionUi mQuestionUi;

        QuestionType(QuestionUi questionUi) {
            mQuestionUi = questionUi;
        }

        public QuestionUi getQuestionUi() {
            return mQuestionUi;
        }
    }

    /**
     * Prefix passed to updateTextView when the number is not shown.
     */
    public static final String HIDE_NUMBER = "";

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;

    private final DisplayMetrics mDisplayMetrics;

    private final SurveyUiHelper mSurveyUiHelper;

    private final SurveyTheme mSurveyTheme;

    public QuestionUiHelper(Context context, LayoutInflater layoutInflater, SurveyUiHelper uiHelper) {
        mContext = context;
        mLayoutInflater = layoutInflater;
        mSurveyUiHelper = uiHelper;
        // The theme may be null; createTitle checks it before use.
        mSurveyTheme = uiHelper.getTheme();
        mDisplayMetrics = uiHelper.getDisplayMetrics();
    }

    private CharSequence span(String text, boolean isBold) {
        return SurveyUiHelper.getSpannedText(text, isBold);
    }

    private void updateTextView(TextView textView, String number, String questionTitle) {
        textView.setText(span(number + questionTitle, true));
    }

    public QuestionUi.UiData createQuestion(SurveyQuestion question, ViewGroup parent) {

        QuestionType questionType;
        try {
            // Locale.US keeps upper-casing independent of the device locale; a type with no
            // matching constant throws IllegalArgumentException and the question is rendered as
            // UNSUPPORTED.
            questionType = QuestionType.valueOf(question.type.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            Logger.logException(e);
            questionType = QuestionType.UNSUPPORTED;
        }

        final QuestionUi questionUi = questionType.getQuestionUi();

        return questionUi.createUi(question, mContext, mLayoutInflater, mSurveyUiHelper, parent);
    }

    public View createQuestionSeparator(ViewGroup parent) {
        View separator = mLayoutInflater.inflate(R.layout.callator_survey_question_separator,
                parent, false);

        // Each separator gets its own generated id.
        separator.setId(mSurveyUiHelper.generateViewId());

        return separator;
    }

    public View createTitle(SurveyQuestion question, int number, ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.callator_survey_question_title, parent, false);
        view.setId(mSurveyUiHelper.generateViewId());

        TextView titleView = view.findViewById(android.R.id.text2);

        // number is zero-based: 0 gives the prefix "1. ".
        int index = number + 1; // numbering starts at 1
        String prefix = String.format(Locale.US, "%d. ", index);

        // leave number out by default
        String initText = HIDE_NUMBER;

        // Resource default: only the value 1 shows the number; the theme below can override this
        // choice.
        int defaultNumberPreference = mContext.getResources().getInteger(R.integer.callator_survey_question_number_visibility);
        if (defaultNumberPreference == 1) {
            initText = prefix;
        }

        updateTextView(titleView, initText, question.title);

        // check theme
        if (mSurveyTheme != null){

            // A non-null theme setting replaces the resource choice, again with only 1 showing the
            // number.
            if(mSurveyTheme.question_number_visibility != null){
                String numberPrefix = HIDE_NUMBER;
                if (mSurveyTheme.question_number_visibility == 1) {
                    numberPrefix = prefix;
                }
                updateTextView(titleView, numberPrefix, question.title);
            }

            String value = mSurveyTheme.question_title_color;
            if(value != null) {
                int color = UiThemeHelper.getColor(value);
                titleView.setTextColor(color);
            }

            value = mSurveyTheme.question_title_font_size;
            if(value != null) {
                // Converted to pixels and set with COMPLEX_UNIT_PX, so the size is not scaled
                // again.
                float pixels = UiThemeHelper.getPixelDimension(value, mDisplayMetrics);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels);
            }

            value = mSurveyTheme.question_text_alignment;
            if(value != null) {
                // Gravity goes to both the root and the text view; the casts require the title
                // layout's root to be a LinearLayout.
                int gravity = UiThemeHelper.getGravityValue(value);
                ((LinearLayout) view).setGravity(gravity);
                ((LinearLayout) view).setOrientation(LinearLayout.HORIZONTAL);
                titleView.setGravity(gravity);
            }
        }

        return view;
    }
}
