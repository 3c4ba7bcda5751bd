/*
 * Renders a single-choice question as rows of radio buttons and enforces single selection across
 * rows by hand. createUi inflates the container and builds style overrides, with extra auto-submit
 * and redirect styles when presentation is "action". It then adds the option buttons and an
 * optional text option, and after the first layout pass resizes every button to a common size.
 * onClick walks every row of the group, unchecks all other buttons, and resolves the clicked
 * option from the button's Integer tag. It passes that option to the SurveyUiHelper stored as the
 * group's tag. One RadioUi instance listens on all buttons, so per-question state is read from the
 * views.
 */
package com.callator.mobile.sdk.fragments.survey.controls;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.callator.mobile.sdk.fragments.survey.CallatorStylesOverrides;
import com.callator.mobile.sdk.fragments.survey.SurveyUiHelper;
import com.callator.mobile.sdk.model.survey.ui.SurveyQuestion;
import com.callator.mobile.sdk.model.survey.ui.SurveyQuestionOption;
import com.callator.sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RadioUi extends CommentableLayoutQuestionUi implements View.OnClickListener {

    /**
     * Runs after layout so measured sizes exist; every child of the group must be a LinearLayout
     * row whose children are AppCompatRadioButtons, or the casts throw.
     */
    private void adjustHeightAndWidth(final Context context, ViewGroup radioGroup) {
        int i, j;
        Integer buttonRowsCount = radioGroup.getChildCount();
        Integer visibleChildHeight = null;
        Integer visibleChildWidth = null;

        LinearLayout linearRow;//row

        //Loop to find maximum height and width of the button in entire radio group
        for (i = 0; i < buttonRowsCount; i++) {
            linearRow = (LinearLayout) radioGroup.getChildAt(i);
            if (linearRow != null) {
                Integer buttonHeight = linearRow.getMeasuredHeight();
                Integer buttonWidth = linearRow.getChildAt(0).getMeasuredWidth();
                if (visibleChildHeight == null) {
                    visibleChildHeight = buttonHeight;
                }
                if (visibleChildWidth == null) {
                    visibleChildWidth = buttonWidth;
                }
                // Height: the tallest row wins, so every button ends up as tall as the tallest
                // row.
                if (buttonHeight > visibleChildHeight) {
                    visibleChildHeight = buttonHeight;
                }
                if (visibleChildWidth > buttonWidth) {
                    buttonWidth = buttonWidth - 20;
                    visibleChildWidth = buttonWidth;
                }
            }
        }
        //Loop over buttons and set values of height and width to them
        for (i = 0; i < buttonRowsCount; i++) {
            linearRow = (LinearLayout) radioGroup.getChildAt(i);

            Integer rowItemsCount = linearRow.getChildCount();

            for (j = 0; j < rowItemsCount; j++) {
                final AppCompatRadioButton radioButton = (AppCompatRadioButton) linearRow.getChildAt(j);

                // Weight 0 keeps the fixed size; the first button in a row gets a half margin on
                // its right and the second a half margin on its left, while any later position
                // gets no margin.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(visibleChildWidth, visibleChildHeight, 0.0f);
                Integer margin = context.getResources().getDimensionPixelOffset(R.dimen.callator_tile_standard_margin_half);
                if (j == 0) {
                    params.setMargins(0, 0, margin, 0);
                }
                if (j == 1) {
                    params.setMargins(margin, 0, 0, 0);
                }
                radioButton.setLayoutParams(params);
            }
            //if there is only one button present then center that button horizontally
            if (rowItemsCount < 2) {
                linearRow.setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }
    }

    @Override
    public UiData createUi(final SurveyQuestion question, final Context context, LayoutInflater layoutInflater,
                           SurveyUiHelper uiHelper, ViewGroup parent) {

        ViewGroup questionContainer =
                (ViewGroup) layoutInflater.inflate(R.layout.callator_survey_question_container_radio,
                        parent, false);

        final ViewGroup optionGroup = questionContainer.findViewById(R.id.callator_survey_q_c_group);
        // The helper is kept as the group's tag so the shared onClick can reach it from a button's
        // grandparent.
        optionGroup.setTag(uiHelper);

        questionContainer.setId(uiHelper.generateViewId());
        optionGroup.setId(uiHelper.generateViewId());

        int rowLayoutId = R.layout.callator_survey_question_row_radio;
        int itemLayoutId = R.layout.callator_survey_question_item_radio;

        // Overrides are keyed by the OVERRIDES_* constants; the default entry is always present,
        // the two action entries only for the "action" presentation.
        final Map<Integer, CallatorStylesOverrides> styles = new HashMap<>();

        CallatorStylesOverrides defaultStyle = new CallatorStylesOverrides(context.getResources().
                getInteger(R.integer.callator_radio_tile_enabled));
        defaultStyle.setStylesOverrides(CallatorStylesOverrides.RADIO,
                uiHelper.getTheme(),
                uiHelper.getDisplayMetrics());
        styles.put(OVERRIDES_DEFAULT, defaultStyle);

        //set the auto-submit & redirect styles
        if ("action".equals(question.options.presentation)) {
            CallatorStylesOverrides autoSubmitStyle = new CallatorStylesOverrides(context.getResources().
                    getInteger(R.integer.callator_radio_tile_enabled));
            autoSubmitStyle.setStylesOverrides(CallatorStylesOverrides.RADIO_ACTION_AUTO_SUBMIT,
                    uiHelper.getTheme(),
                    uiHelper.getDisplayMetrics());
            styles.put(OVERRIDES_AUTO_SUBMIT, autoSubmitStyle);

            CallatorStylesOverrides redirectStyle = new CallatorStylesOverrides(context.getResources().
                    getInteger(R.integer.callator_radio_tile_enabled));
            redirectStyle.setStylesOverrides(CallatorStylesOverrides.RADIO_ACTION_REDIRECT,
                    uiHelper.getTheme(),
                    uiHelper.getDisplayMetrics());
            styles.put(OVERRIDES_REDIRECT, redirectStyle);
        }

        addOptionButtons(context, question, layoutInflater, uiHelper, optionGroup,
                rowLayoutId, itemLayoutId, styles);

        // These views become the handled views of the returned UiData.
        final View[] setupViews = setupTextOptionIfNecessary(question, context, uiHelper, questionContainer, optionGroup);

        ViewTreeObserver viewTreeObserver = optionGroup.getViewTreeObserver();
        // Only a live observer accepts listeners; sizing must wait for a layout pass because
        // measured sizes are zero before it.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removed before resizing, because setLayoutParams triggers another
                            // layout pass that would otherwise call this listener again.
                            optionGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            adjustHeightAndWidth(context, optionGroup);
                        }
                    });
        }
        return new UiData(this, question, questionContainer, setupViews);
    }

    @Override
    public void onClick(View view) {
        // Button, then row, then option group, whose tag is the SurveyUiHelper set in createUi.
        ViewGroup row = (ViewGroup) view.getParent();
        ViewGroup container = (ViewGroup) row.getParent();

        SurveyUiHelper uiHelper = (SurveyUiHelper) container.getTag();

        Integer childCount = container.getChildCount();
        SurveyQuestionOption clicked = null;

        // iterate via all rows in this group
        for (int rowIndex = 0; rowIndex < childCount; rowIndex++) {
            ViewGroup currentRow = (ViewGroup) container.getChildAt(rowIndex);

            // iterate via all items in this row
            Integer currentRowItemCount = currentRow.getChildCount();
            for (int rowItem = 0; rowItem < currentRowItemCount; rowItem++) {
                CompoundButton button = (CompoundButton) currentRow.getChildAt(rowItem);
                if (button == view) {
                    // the question's UiData is found by the group's parent container
                    ViewGroup delegateContainer = (ViewGroup) container.getParent();
                    // Null when the helper knows no question for this container, which leaves
                    // clicked null.
                    UiData uiData = uiHelper.findUiDataByMainView(delegateContainer);
                    if (uiData != null) {
                        ArrayList<SurveyQuestionOption> options = uiData.getQuestion().questionOptions;

                        // The tag holds the option's index into questionOptions; a missing or
                        // non-Integer tag leaves clicked null.
                        Object optionIndexObj = button.getTag();
                        if (optionIndexObj instanceof Integer) {
                            Integer optionIndex = (Integer) optionIndexObj;

                            clicked = options.get(optionIndex);
                        }
                    }
                } else {
                    if (button.isChecked()) {
                        // be sure to uncheck any other checked radio
                        if (button != view) {
                            button.setChecked(false);
                        }
                    }
                }
            }
        }

        // With a resolved option the helper is told which option was picked; otherwise it gets the
        // generic click.
        if (clicked != null) {
            uiHelper.onQuestionOptionClicked(view, clicked);
        } else {
            uiHelper.onClick(view);
        }
    }

    @Override
    protected void setOnClickListener(SurveyUiHelper uiHelper, CompoundButton button) {
        button.setOnClickListener(this);
    }

}
