/*
 * Builds the view for a checkbox question and sizes its options once they are laid out. It
 * inflates a container holding an option group, gives both generated ids, and builds one set of
 * style overrides from the tile-enabled integer resource and the theme. The inherited option
 * builder fills the group with rows of two checkboxes, and any "other" text field is set up. After
 * the first layout pass every checkbox gets a common width and height.
 */
package com.callator.mobile.sdk.fragments.survey.controls;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.callator.mobile.sdk.fragments.survey.CallatorStylesOverrides;
import com.callator.mobile.sdk.fragments.survey.SurveyUiHelper;
import com.callator.mobile.sdk.model.survey.ui.SurveyQuestion;
import com.callator.sdk.R;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link QuestionUi} for checkbox question.
 */
public class CheckBoxUi extends CommentableLayoutQuestionUi {

    @Override
    public UiData createUi(SurveyQuestion question, final Context context, LayoutInflater inflater,
                                 SurveyUiHelper surveyUiHelper, ViewGroup parent) {
        // View container
        final ViewGroup container = (ViewGroup) inflater.inflate(R.layout.callator_survey_question_container_checkbox, parent, false);
        final ViewGroup group = container.findViewById(R.id.callator_survey_q_c_group);
        // Runs after the lookup above because it replaces the layout's ids; the group stays
        // reachable through the local reference.
        container.setId(surveyUiHelper.generateViewId());
        group.setId(surveyUiHelper.generateViewId());

        int optionLayoutResId = R.layout.callator_survey_question_row_checkbox;
        int optionItemLayoutResId = R.layout.callator_survey_question_item_checkbox;
        // Passed into the overrides, and addOptionButtons applies tile styling only when this
        // value is 1.
        final int tileEnabled = context.getResources().getInteger(R.integer.callator_checkbox_tile_enabled);

        // create options
        CallatorStylesOverrides overridesTiles = new CallatorStylesOverrides(tileEnabled);
        overridesTiles.setStylesOverrides(CallatorStylesOverrides.CHECKBOX, surveyUiHelper.getTheme(), surveyUiHelper.getDisplayMetrics());

        Map<Integer, CallatorStylesOverrides> overridesMap = new HashMap<>();
        // Only the default key is filled, so options with a redirect or auto-submit fall back to
        // these same overrides.
        overridesMap.put(OVERRIDES_DEFAULT, overridesTiles);

        addOptionButtons(context, question, inflater, surveyUiHelper, group, optionLayoutResId, optionItemLayoutResId, overridesMap);

        // setup "other" field (if present)
        View[] additionalViewsOfUi = setupTextOptionIfNecessary(question, context, surveyUiHelper, container, group);

        // calculate height and width using properties of all checkboxes in the group
        ViewTreeObserver vto = group.getViewTreeObserver();
        if (vto.isAlive()) {
            // Measured sizes exist only after layout, so the resize waits for a global layout
            // callback. The listener removes itself on the first call, so the resize runs once.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                ViewTreeObserver obs = group.getViewTreeObserver();
                //noinspection deprecation
                obs.removeGlobalOnLayoutListener(this);
                adjustHeightAndWidth(context, group);
                }
            });
        }

        return new UiData(this, question, container, additionalViewsOfUi);
    }

    /**
     * Calculate height and width for all items in a {@link CheckBoxUi} group.
     *
     * Call this method only after the items of the group have been laid out.
     */
    private void adjustHeightAndWidth(Context context, ViewGroup group) {
        // Height becomes that of the tallest row. Width starts at the first row's first checkbox
        // and, whenever a later one is narrower, drops to that width minus 20 px. For example,
        // widths 300 then 280 give 260, and heights 100 then 120 give 120.
        int size = group.getChildCount();
        Integer width = null;
        Integer height = null;
        for (int i = 0; i < size; i++) {
            LinearLayout linearLayout = (LinearLayout) group.getChildAt(i);
            if (linearLayout != null) {
                int currentHeight = linearLayout.getMeasuredHeight();
                // Each row built by addOptionButtons holds at least one button, so index 0 exists.
                int currentWidth = linearLayout.getChildAt(0).getMeasuredWidth();
                if(height == null) height = currentHeight;
                if(currentHeight > height) height = currentHeight;
                if(width == null) width = currentWidth;
                if(width > currentWidth) width = currentWidth - 20;
            }
        }

        for (int i = 0; i < size; i++) {
            LinearLayout linearLayout = (LinearLayout) group.getChildAt(i);
            int count = linearLayout.getChildCount();
            for (int j = 0; j < count; j++) {
                // The item layout must inflate an AppCompatCheckBox, or this cast fails.
                AppCompatCheckBox checkBox = (AppCompatCheckBox) linearLayout.getChildAt(j);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height, 0.0f);
                Integer margins = context.getResources().getDimensionPixelOffset(R.dimen.callator_tile_standard_margin_half);
                // The first column takes a half margin on its right and the second takes one on
                // its left, so together the two halves form the gap between the pair.
                if(j==0) layoutParams.setMargins(0, 0, margins, 0);
                if(j==1) layoutParams.setMargins(margins, 0, 0, 0);
                checkBox.setLayoutParams(layoutParams);
            }
            // A row with one checkbox, such as the last row when the option count is odd, is
            // centred.
            if(count < 2) linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }
}
