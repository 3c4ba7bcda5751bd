package com.callator.mobile.sdk.fragments.survey.controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.callator.mobile.sdk.fragments.survey.CallatorStylesOverrides;
import com.callator.mobile.sdk.fragments.survey.SurveyUiHelper;
import com.callator.mobile.sdk.model.survey.response.SurveyResponseQuestion;
import com.callator.mobile.sdk.model.survey.ui.SurveyQuestion;
import com.callator.mobile.sdk.model.survey.ui.SurveyQuestionOption;
import com.callator.mobile.sdk.model.survey.ui.SurveyQuestionOptionOptions;
import com.callator.mobile.sdk.model.survey.ui.utils.UiThemeHelper;
import com.callator.sdk.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * {@link QuestionUi} for commentable questions that are rendered using {@link ViewGroup}
 * containers and represented by {@link CompoundButton} controls.
 *
 * @see CommentableQuestionUi
 * @see QuestionUi
 */
public abstract class CommentableLayoutQuestionUi extends CommentableQuestionUi {

    /**
     * Two buttons per row. CheckBoxUi's margin logic for child 0 and child 1 also assumes two
     * columns.
     */
    private static final int COLUMN_COUNT = 2;

    /**
     * Keys into the overrides map passed to addOptionButtons. Only the default key is required.
     */
    protected static final int OVERRIDES_DEFAULT = 0;
    protected static final int OVERRIDES_AUTO_SUBMIT = 1;
    protected static final int OVERRIDES_REDIRECT = 2;

    /**
     * Kept between loop iterations so the second option of a pair is added to the row created for
     * the first. Reset at the start of addOptionButtons.
     */
    private ViewGroup row;

    /**
     * Given a pair of colors for checked and unchecked states, returns corresponding
     * colour state list (see the linked class for the explanation of its functioning).
     *
     * @param uncheckedColor a color string used as unchecked button color.
     * @param checkedColor a color string used as checked button color.
     * @return ColorStateList or null
     */

    private ColorStateList getColorStateList(String uncheckedColor, String checkedColor) {
        // The unchecked state, matched as "not checked", comes first. Both colors are required;
        // otherwise null is returned and the caller keeps the button's existing colors.
        int[][] states = new int[][] {
                new int[]{ - android.R.attr.state_checked}, // unchecked
                new int[]{ android.R.attr.state_checked},
        };

        if(uncheckedColor != null && checkedColor != null){
            int[] colors = new int[]{
                    UiThemeHelper.getColor(uncheckedColor),
                    UiThemeHelper.getColor(checkedColor)
            };
            return new ColorStateList(states, colors);
        }
        return null;
    }

    /**
     * Gets the checked and unchecked gradient drawables of the view's state list background.
     *
     * @return array with the drawable at index 0 and the drawable at index 1 of the state list.
     */
    private GradientDrawable[] getGradientDrawableArrayFromViewBackground(View myView) {
        // The view's background must be a StateListDrawable with at least two GradientDrawable
        // children, or the casts fail. The index meaning follows the order of the states in the
        // drawable resource. mutate() gives this view its own state, which other tiles don't share.
        GradientDrawable[] gradientDrawables = new GradientDrawable[2];
        StateListDrawable stateListDrawable = (StateListDrawable) myView.getBackground().mutate();
        DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) stateListDrawable.getConstantState();
        Drawable[] children = drawableContainerState.getChildren();
        gradientDrawables[0] = (GradientDrawable) children[0]; // index for checked state = 0
        gradientDrawables[1] = (GradientDrawable) children[1]; // index for unchecked state = 1
        return gradientDrawables;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void addAnswersIfAny(SurveyResponseQuestion q, QuestionUi.UiData uiData) {
        // Walks rows and buttons and records each checked button by its Integer tag, which is the
        // option's position in questionOptions set by addOptionButtons.
        SurveyQuestion question = uiData.getQuestion();
        final ArrayList<SurveyQuestionOption> options = question.questionOptions;
        final ViewGroup container = (ViewGroup)uiData.getFirstHandledView();

        final int numOfRows = container.getChildCount();
        for(int i=0; i < numOfRows; i++){
            ViewGroup rowView = (ViewGroup)container.getChildAt(i);
            final int numOfButtonsInRow = rowView.getChildCount();
            for(int j=0; j < numOfButtonsInRow; j++){
                CompoundButton button = (CompoundButton)rowView.getChildAt(j);
                if(button.isChecked()){
                    Object tag = button.getTag();
                    if(tag instanceof Integer){
                        // add option
                        addIdOnlyAnswer(q, options, (Integer)tag);
                    }
                }
            }
        }
        // add comment if any
        if(q.isAnswered()){
            addCommentAnswerIfAny(q, uiData);
        }
    }

    /**
     * Adds one button per option, two per row, styled from the overrides chosen for that option.
     */
    protected void addOptionButtons(final Context context, final SurveyQuestion q, LayoutInflater inflater,
                                    SurveyUiHelper surveyUiHelper, ViewGroup group, int optionLayoutResId, int optionItemLayoutResId,
                                    Map<Integer, CallatorStylesOverrides> overridesHashMap){
        row = null;
        int i = 0;
        for(final SurveyQuestionOption o: q.questionOptions){

            // get redirect URL and check if autoSubmit is true
            final SurveyQuestionOptionOptions options = o.options;
            final boolean redirect = ((options != null) && (!TextUtils.isEmpty(options.redirect)));
            // A null autoSubmit counts as false.
            final boolean autoSubmit = ((options != null) && (options.autoSubmit != null && options.autoSubmit));

            // get correct overrides object
            CallatorStylesOverrides overrides = overridesHashMap.get(OVERRIDES_DEFAULT); // start with default
            // Redirect takes precedence over autoSubmit. A missing specific entry falls back to
            // the default, and a null default leaves the button unstyled.
            if(redirect){
                // get "redirect" overrides if a) applicable, b) present (overrides - default)
                CallatorStylesOverrides redirectOverrides = overridesHashMap.get(OVERRIDES_REDIRECT);
                overrides = redirectOverrides != null ? redirectOverrides: overrides;
            }else if(autoSubmit){
                // if - not "redirect" but - autoSubmit is true, then get autoSubmit overrides
                // (not default or redirect overrides)
                CallatorStylesOverrides autoSubmitOverrides = overridesHashMap.get(OVERRIDES_AUTO_SUBMIT);
                overrides = autoSubmitOverrides != null ? autoSubmitOverrides: overrides;
            }

            // calculate row position (0:0, 1:0; 2:1, 3:1; 4:2, ...)
            final int columnIndex = i%COLUMN_COUNT;
            if(columnIndex == 0){
                // every COLUMN_COUNT options -> create new row
                row = (ViewGroup)inflater.inflate(optionLayoutResId, group, false);
                row.setId(surveyUiHelper.generateViewId());
                group.addView(row);
            }

            // Add checkbox/radio button

            final CompoundButton button = (CompoundButton) inflater.inflate(optionItemLayoutResId, row, false);
            button.setId(surveyUiHelper.generateViewId());
            final Spanned text = SurveyUiHelper.getSpannedText(o.text, false);
            button.setText(text);
            if(overrides != null) {
                // text size
                if(overrides.textSizeOverride != null){
                    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, overrides.textSizeOverride);
                }
                // text color
                if(overrides.questionTextColor != null) {
                    button.setTextColor(UiThemeHelper.getColor(overrides.questionTextColor));
                }

                // checkbox or radio button's colour when unchecked and when checked
                ColorStateList colorStateList = getColorStateList(overrides.color, overrides.colorActivated);
                if(colorStateList != null) {
                    if (button instanceof AppCompatCheckBox)
                        ((AppCompatCheckBox) button).setSupportButtonTintList(colorStateList);
                    if (button instanceof AppCompatRadioButton)
                        ((AppCompatRadioButton) button).setSupportButtonTintList(colorStateList);
                }

                // Zero width with weight 1 splits each row evenly between its buttons.
                button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

                // set properties in case of tile styling enabled
                if(overrides.tileEnabled != null && overrides.tileEnabled == 1){
                    button.setButtonDrawable(android.R.color.transparent);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                    Integer margin = context.getResources().getDimensionPixelOffset(R.dimen.callator_tile_standard_margin);
                    layoutParams.setMargins(margin, 0, margin, 0);
                    button.setLayoutParams(layoutParams);

                    // resetting so that the android:button attribute in the xml is not used in case of tiles
                    button.setButtonDrawable(null);
                    button.setGravity(Gravity.CENTER);
                    Integer padding = context.getResources().getDimensionPixelOffset(R.dimen.callator_tile_standard_padding);
                    button.setPadding(padding, padding, padding, padding);
                    ColorStateList colorStateListTileText = null;

                    // set text color for checked and unchecked states
                    if(overrides.tileUncheckedTextColor != null && overrides.tileCheckedTextColor != null){
                        colorStateListTileText = getColorStateList(overrides.tileUncheckedTextColor, overrides.tileCheckedTextColor);
                    } else {
                        // Without both tile text colors, a type-specific default color resource is
                        // used. A button of another type keeps its current text color.
                        if (button instanceof AppCompatCheckBox) {
                            colorStateListTileText = context.getResources().getColorStateList(R.color.callator_checkbox_tile_text_drawable);
                        }
                        if (button instanceof AppCompatRadioButton) {
                            colorStateListTileText = context.getResources().getColorStateList(R.color.callator_radio_tile_text_drawable);
                        }
                    }
                    if(colorStateListTileText != null)
                        button.setTextColor(colorStateListTileText);

                    // set background defined using Shape Drawables
                    if(button instanceof AppCompatCheckBox)
                        button.setBackground(context.getDrawable((R.drawable.callator_checkbox_tile)));

                    if(button instanceof AppCompatRadioButton)
                        button.setBackground(context.getDrawable((R.drawable.callator_radio_tile)));

                    // Must follow setBackground so the tile drawable, not the inflated one, is
                    // edited.
                    GradientDrawable[] gradientDrawables = getGradientDrawableArrayFromViewBackground(button);
                    // set background colour for unchecked and checked
                    if(overrides.tileCheckedBackground != null && overrides.tileUncheckedBackground != null){
                        // android:state="checked" at idx 0
                        gradientDrawables[0].setColor(
                                UiThemeHelper.getColor(overrides.tileCheckedBackground));
                        // android:state="unchecked" at idx 1
                        gradientDrawables[1].setColor(
                                UiThemeHelper.getColor(overrides.tileUncheckedBackground));
                    }

                    // set corner radius for checked and unchecked
                    if(overrides.tileBorderRadius != null) {
                        int tileBorderRadius = UiThemeHelper.getPixelDimension(overrides.tileBorderRadius,
                                surveyUiHelper.getDisplayMetrics());
                        // A non-positive radius leaves the drawable's own radius in place.
                        if(tileBorderRadius > 0){
                            gradientDrawables[0].setCornerRadius(tileBorderRadius);
                            gradientDrawables[1].setCornerRadius(tileBorderRadius);
                        }
                    }

                    // set Outline color for checked and unchecked
                    if(overrides.tileOutlineColor != null) {
                        // Stroke width is 1 pixel, the same for both states.
                        gradientDrawables[0].setStroke(1, UiThemeHelper.getColor(overrides.tileOutlineColor));
                        gradientDrawables[1].setStroke(1, UiThemeHelper.getColor(overrides.tileOutlineColor));
                    }
                } else {
                    if(overrides.uncheckedTextColor != null && overrides.checkedTextColor != null){
                        ColorStateList colorStateListText = getColorStateList(overrides.uncheckedTextColor, overrides.checkedTextColor);
                        if(colorStateListText != null)
                            button.setTextColor(colorStateListText);
                    }
                    button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                }
            }

            // set on click listener (by default, the "this" survey ui helper is registered)
            setOnClickListener(surveyUiHelper, button);

            button.setTag(i++); // attach option position marker
            row.addView(button);
        }
    }

    /**
     * True only if the superclass check passes and at least one button in any row is checked.
     */
    @Override
    protected boolean hasValidRequiredSelection(QuestionUi.UiData uiData) {

        boolean hasValidRequiredSelection = false;
        if(super.hasValidRequiredSelection(uiData)){
            hasValidRequiredSelection = false;
            final ViewGroup container = (ViewGroup)uiData.getFirstHandledView();

            final int numOfRows = container.getChildCount();
            for(int i=0; i < numOfRows; i++){
                ViewGroup rowView = (ViewGroup)container.getChildAt(i);
                final int numOfButtonsInRow = rowView.getChildCount();
                for(int j=0; j < numOfButtonsInRow; j++){
                    CompoundButton button = (CompoundButton)rowView.getChildAt(j);
                    if(button.isChecked()){
                        hasValidRequiredSelection = true;
                        // Leaves only the inner loop. Later rows are still scanned, but the result
                        // stays true.
                        break;
                    }
                }
            }
        }
        return hasValidRequiredSelection;
    }

    /**
     * Allows subclasses to override the {@link View.OnClickListener} registered for the button,
     * which is by default pointing to "this" survey UI helper.
     */
    protected void setOnClickListener(SurveyUiHelper surveyUiHelper, CompoundButton button){
        button.setOnClickListener(surveyUiHelper);
    }
}
