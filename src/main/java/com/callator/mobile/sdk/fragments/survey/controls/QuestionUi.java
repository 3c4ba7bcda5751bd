/*
 * Base class for every survey question control. A subclass builds the views for one SurveyQuestion
 * in createUi and returns a UiData that ties those views to the question and to the QuestionUi
 * that made them. Callers then work through the UiData, whose methods forward to the owning
 * QuestionUi. Per-type behaviour such as answers, validation and highlighting stays in subclasses,
 * while display and required rule ids, the required flag, numbering and visibility are shared
 * here. setHighlightOnEditText styles text fields from resources and the theme, and hides the soft
 * keyboard when a field loses focus.
 */
package com.callator.mobile.sdk.fragments.survey.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.callator.mobile.obfclss.Logger;
import com.callator.mobile.sdk.fragments.survey.SurveyUiHelper;
import com.callator.mobile.sdk.model.survey.response.SurveyResponseQuestion;
import com.callator.mobile.sdk.model.survey.ui.SurveyOptions;
import com.callator.mobile.sdk.model.survey.ui.SurveyQuestion;
import com.callator.mobile.sdk.model.survey.ui.SurveyQuestionOption;
import com.callator.mobile.sdk.model.survey.ui.SurveyTheme;
import com.callator.mobile.sdk.model.survey.ui.utils.UiThemeHelper;
import com.callator.sdk.R;

import java.util.ArrayList;
import java.util.Locale;

public abstract class QuestionUi {

    private static final String TAG = "QuestionUi";

    /**
     * Handle for one rendered question: fixed links to its QuestionUi, question and root view,
     * plus page, visibility, related views and title container that callers set after creation.
     */
    public static class UiData {

        /**
         * Page index the question is placed on; stays -1 until setPage is called.
         */
        private int mPage = -1;

        /**
         * Starts true and only setVisibility changes it; the flag is stored before the views are
         * toggled, so isVisible reports the request even when no root view exists.
         */
        private boolean mIsVisible = true;

        final QuestionUi mQuestionUi;

        final SurveyQuestion mQuestion;

        final View mView;

        /**
         * Extra views that setVisibility shows and hides together with mView; null until
         * setRelatedViews is called.
         */
        private View[] mRelatedViews;

        /**
         * Title container (holds the question number)
         */
        private ViewGroup mTitleViewGroup;

        /**
         * Views the subclass chose to expose for this question; null when built with the
         * three-argument constructor.
         */
        final View[] mHandledViews;

        UiData(QuestionUi questionUi, SurveyQuestion question, View view) {
            mQuestionUi = questionUi;
            mQuestion = question;
            mView = view;
            mHandledViews = null;
        }

        UiData(QuestionUi questionUi, SurveyQuestion question, View view, View... handledViews) {
            mQuestionUi = questionUi;
            mQuestion = question;
            mView = view;
            mHandledViews = handledViews;
        }

        public void addAnswersIfAny(SurveyResponseQuestion question) {
            mQuestionUi.addAnswersIfAny(question, this);
        }

        public String getDisplayRuleId() {
            return mQuestionUi.getDisplayRuleId(this);
        }

        /**
         * Precondition: the UiData was built with at least one handled view, otherwise this throws
         * (null array or empty varargs).
         */
        public View getFirstHandledView() {
            return mHandledViews[0];
        }

        public View[] getHandledViews() {
            return mHandledViews;
        }

        public int getPage() {
            return mPage;
        }

        public SurveyQuestion getQuestion() {
            return mQuestion;
        }

        public View[] getRelatedViews() {
            return mRelatedViews;
        }

        public boolean getRequiredOverride(UiData uiData) {
            return mQuestionUi.getRequiredOverride(this);
        }

        public String getRequiredRuleId() {
            return mQuestionUi.getRequiredRuleId(this);
        }

        public ViewGroup getTitleViewGroup() {
            return mTitleViewGroup;
        }

        public View getView() {
            return mView;
        }

        /**
         * With advancedMode false every question counts as valid; only when it is true does the
         * subclass's required-selection check run.
         */
        public boolean hasValidSelection(boolean advancedMode) {
            return mQuestionUi.hasValidSelection(this, advancedMode);
        }

        public void highlight(Context context, SurveyTheme theme) {
            mQuestionUi.highlight(context, this, theme);
        }

        public Boolean isRequiredByFlag() {
            return mQuestionUi.isRequiredByFlag(this);
        }

        public boolean isVisible() {
            return mIsVisible;
        }

        public void removeHighlight(Context context, SurveyTheme theme) {
            mQuestionUi.removeHighlight(context, this, theme);
        }

        public void setPage(int page) {
            mPage = page;
        }

        public void setRelatedViews(View[] relatedViews) {
            mRelatedViews = relatedViews;
        }

        public void setTitleNumber(int question) {
            mQuestionUi.setTitleNumber(this, question);
        }

        public void setTitleViewGroup(ViewGroup viewGroup) {
            mTitleViewGroup = viewGroup;
        }

        /**
         * The stored flag and the on-screen state change together, so isVisible and the views stay
         * in step.
         */
        public void setVisibility(boolean visible) {
            mIsVisible = visible;
            mQuestionUi.setVisibility(this, visible);
        }

    }

    /**
     * To be implemented by specific question types to fill in the answer (if available).
     * @param question target {@link SurveyResponseQuestion}.
     * @param uiData UI of this question
     */
    protected abstract void addAnswersIfAny(SurveyResponseQuestion question, UiData uiData);

    /**
     * Create UI for question.
     * @param parent container
     */
    abstract UiData createUi(SurveyQuestion question, Context context,
                         LayoutInflater layoutInflater, SurveyUiHelper uiHelper,
                         ViewGroup parent);

    /**
     * Null when the question has no options; otherwise the display rule id, which may itself be
     * null.
     */
    String getDisplayRuleId(UiData uiData) {
        SurveyOptions options = uiData.mQuestion.options;
        return options == null ? null : options.displayRule;
    }

    /**
     * Subclasses return true to force the question to be required; the base never does.
     */
    protected boolean getRequiredOverride(UiData uiData) {
        // no override
        return false;
    }

    String getRequiredRuleId(UiData uiData) {
        SurveyOptions options = uiData.mQuestion.options;
        return options == null ? null : options.requiredRule;
    }

    /**
     * Check if the question has been answered.
     * @return <code>boolean</code>
     */
    protected abstract boolean hasValidRequiredSelection(UiData uiData);

    /**
     * Check if the question has valid selection
     * @param checkAdvancedContent whether the required selection is checked at all
     * @return <code>boolean</code>
     */
    boolean hasValidSelection(UiData uiData, boolean checkAdvancedContent) {
        if (!checkAdvancedContent) {
            return true;
        }else {
            return hasValidRequiredSelection(uiData);
        }
    }

    protected void highlight(Context context, UiData uiData, SurveyTheme theme) {
        // do nothing
    }

    /**
     * Boolean.TRUE.equals treats a null required flag as false, so the boxed result is never null.
     */
    Boolean isRequiredByFlag(UiData uiData) {
        SurveyOptions options = uiData.mQuestion.options;
        return options != null && Boolean.TRUE.equals(options.required);
    }

    /**
     * Apply the highlighted or the regular style to a question text field
     * @param valid {@code true} for the highlighted style
     */
    protected void setHighlightOnEditText(final Context context, UiData uiData, boolean valid,
                                          EditText editText, SurveyTheme theme) {
        Logger.log(TAG, String.format(Locale.US, "setHighlightOnEditText(%s, %b)",
                uiData.getQuestion().id, valid));

        // Resource styling is applied first and the theme values below override it piece by piece,
        // so a null theme leaves the resource look in place.
        editText.setBackgroundResource(valid
                ? R.drawable.callator_survey_edittext_background_hl
                : R.drawable.callator_survey_edittext_background);
        editText.setTextColor(ContextCompat.getColor(context,
                valid
                        ? R.color.callator_survey_edittext_text_hl_color
                        : R.color.callator_survey_edittext_text_color));

        if (theme != null) {
            // Update drawable (StateListDrawable has two GradientDrawable entries -
            // the first for focused and the second for regular state)
            Drawable[] drawables = ((DrawableContainer.DrawableContainerState)
                    ((StateListDrawable) editText.getBackground()).getConstantState()).getChildren();
            // The children come from the background just set, so it must be a StateListDrawable of
            // GradientDrawables; any other background resource makes these casts throw
            // ClassCastException.
            GradientDrawable focusedDrawable = (GradientDrawable) drawables[0];
            GradientDrawable regularDrawable = (GradientDrawable) drawables[1];

            // The corner radius is a dimension string converted with the display metrics and
            // applied to both states, whatever valid is.
            String value = theme.edittext_outline_corner_radius;
            if( value!= null) {
                float pixels = UiThemeHelper.getPixelDimension(value, context.getResources().getDisplayMetrics());
                focusedDrawable.setCornerRadius(pixels);
                regularDrawable.setCornerRadius(pixels);
            }

            // Highlighted branch reads the theme's hl keys; each key is optional and a missing one
            // keeps the resource value set above.
            if (valid) {
                value = theme.edittext_text_hl_color;
                if (value != null) {
                    editText.setTextColor(UiThemeHelper.getColor(value));
                }

                value = theme.edittext_background_hl_color;
                if (value != null) {
                    focusedDrawable.setColor(UiThemeHelper.getColor(value));
                    regularDrawable.setColor(UiThemeHelper.getColor(theme.edittext_background_hl_color));
                }

                value = theme.edittext_outline_hl_focused_width;
                if (value != null) {
                    // The focused state takes its own stroke width key, while both states use the
                    // same highlighted outline colour key.
                    focusedDrawable.setStroke(UiThemeHelper.getPixelDimension(
                            value, context.getResources().getDisplayMetrics()),
                            UiThemeHelper.getColor(theme.edittext_outline_hl_color));
                }
                value = theme.edittext_outline_hl_width;
                if (value != null) {
                    regularDrawable.setStroke(UiThemeHelper.getPixelDimension(value, context.getResources().
                            getDisplayMetrics()), UiThemeHelper.getColor(theme.edittext_outline_hl_color));
                }
            } else {
                // Regular branch mirrors the highlighted one with the plain theme keys.
                value = theme.edittext_text_color;
                if (value != null) {
                    editText.setTextColor(UiThemeHelper.getColor(value));
                }
                value = theme.edittext_background_color;
                if (value != null) {
                    focusedDrawable.setColor(UiThemeHelper.getColor(value));
                    regularDrawable.setColor(UiThemeHelper.getColor(theme.edittext_background_color));
                }
                value = theme.edittext_outline_focused_width;
                if (value != null) {
                    focusedDrawable.setStroke(UiThemeHelper.getPixelDimension(
                            value, context.getResources().getDisplayMetrics()),
                            UiThemeHelper.getColor(theme.edittext_outline_color));
                }
                value = theme.edittext_outline_width;
                if (value != null) {
                    regularDrawable.setStroke(UiThemeHelper.getPixelDimension(value, context.getResources().
                            getDisplayMetrics()), UiThemeHelper.getColor(theme.edittext_outline_color));
                }
            }

            // One padding value is applied to all four sides, independent of valid.
            value = theme.edittext_padding;
            if (value != null) {
                int px = UiThemeHelper.getPixelDimension(value, context.getResources().
                        getDisplayMetrics());
                editText.setPadding(px, px, px, px);
            }
        }

        // add focus change listener to hide the keyboard when the field loses focus
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Each call installs a new listener that replaces the previous one, so toggling the
            // highlight repeatedly does not stack listeners.
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Only losing focus hides the keyboard; gaining focus leaves it to the system.
                if (!hasFocus) {
                    hideSoftKeyboard(context, view);
                }
            }
        });
    }

    private void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags of 0 hide the keyboard whether it was shown implicitly or explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected void removeHighlight(Context context, UiData uiData, SurveyTheme theme) {
        // do nothing
    }

    /**
     * Records the chosen option by id with no value; index must be a valid position in
     * questionOptions or get throws.
     */
    protected void addIdOnlyAnswer(SurveyResponseQuestion question,
                                   ArrayList<SurveyQuestionOption> questionOptions,
                                   int index) {
        question.addAnswer(questionOptions.get(index).id, null);
    }

    /**
     * Counterpart of addIdOnlyAnswer: records a value with a null option id.
     */
    protected void addValueOnlyAnswer(SurveyResponseQuestion question, Object value) {
        question.addAnswer(null, value);
    }

    /**
     * Writes a bold "N. " prefix into text1 of the title container, using number as given (3 gives
     * "3. "); it does nothing if no title container was set or it has no text1.
     */
    void setTitleNumber(UiData uiData, int number) {
        ViewGroup titleViewGroup = uiData.getTitleViewGroup();
        if (titleViewGroup != null) {
            TextView textView1 = titleViewGroup.findViewById(android.R.id.text1);
            if (textView1 != null) {
                String text = String.format(Locale.US, "%d. ", number);
                textView1.setText(SurveyUiHelper.getSpannedText(text, true));
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so hidden questions take no layout space; related views follow
     * the same state.
     */
    void setVisibility(UiData uiData, boolean visible) {
        View view = uiData.getView();
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        View[] relatedViews = uiData.getRelatedViews();
        if (relatedViews != null) {
            for (View relatedView : relatedViews) {
                relatedView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

}
