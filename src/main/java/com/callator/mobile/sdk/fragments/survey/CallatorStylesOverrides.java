/*
 * Collects one option kind's style values from a SurveyTheme into public fields that option
 * buttons read. The constructor seeds only tileEnabled. setStylesOverrides then picks the theme
 * section matching the type code and copies it in, converting text size to pixels with the given
 * display metrics. An unknown type, a null theme or a missing section leaves every field as it
 * was.
 */
package com.callator.mobile.sdk.fragments.survey;

import android.util.DisplayMetrics;

import com.callator.mobile.sdk.model.survey.ui.SurveyTheme;
import com.callator.mobile.sdk.model.survey.ui.utils.UiThemeHelper;

/**
 * The theme's styles for one kind of option button; a field left null keeps the button's own.
 */
public class CallatorStylesOverrides {

    /**
     * Type codes accepted by setStylesOverrides.
     */
    public static final int CHECKBOX = 101;
    public static final int RADIO = 102;
    public static final int RADIO_ACTION_AUTO_SUBMIT = 103;
    public static final int RADIO_ACTION_REDIRECT = 104;

    /**
     * In pixels, already converted from the theme's size.
     */
    public Float textSizeOverride;
    public String questionTextColor;
    public String color;
    public String colorActivated;
    public String checkedTextColor;
    public String uncheckedTextColor;
    /** 1: tiles; the resource's value unless the theme gives one. */
    public Integer tileEnabled;
    public String tileCheckedTextColor;
    public String tileUncheckedTextColor;
    public String tileCheckedBackground;
    public String tileUncheckedBackground;
    public String tileBorderRadius;
    public String tileOutlineColor;

    public CallatorStylesOverrides(int tileEnabled) {
        this.tileEnabled = tileEnabled;
    }

    /**
     * Takes the theme's styles for this kind of option: 101 checkbox, 102 radio, 103 radio action
     * auto-submit, 104 radio action redirect.
     */
    public void setStylesOverrides(int type, SurveyTheme theme, DisplayMetrics metrics) {
        // With no theme the constructor's tileEnabled stays and every other field stays null.
        if (theme == null) {
            return;
        }
        SurveyTheme.OptionTheme style;
        switch (type) {
            case CHECKBOX:
                style = theme.checkbox;
                break;
            case RADIO:
                style = theme.radio;
                break;
            case RADIO_ACTION_AUTO_SUBMIT:
                style = theme.radio_action_auto_submit;
                break;
            case RADIO_ACTION_REDIRECT:
                style = theme.radio_action_redirect;
                break;
            // Any code other than 101–104 selects nothing and returns below.
            default:
                style = null;
        }
        if (style == null) {
            return;
        }
        if (style.text_size != null) {
            // Converted only when given, so an earlier value survives a theme without a size.
            textSizeOverride = (float) UiThemeHelper.getPixelDimension(style.text_size, metrics);
        }
        // Unlike the size and tileEnabled, these colour fields are copied as they are, so a null
        // in the theme writes null.
        questionTextColor = style.text_color;
        color = style.color;
        colorActivated = style.color_activated;
        checkedTextColor = style.checked_text_color;
        uncheckedTextColor = style.unchecked_text_color;
        // Kept from the constructor unless the theme section sets it.
        if (style.tile_enabled != null) {
            tileEnabled = style.tile_enabled;
        }
        tileCheckedTextColor = style.tile_checked_text_color;
        tileUncheckedTextColor = style.tile_unchecked_text_color;
        tileCheckedBackground = style.tile_checked_background;
        tileUncheckedBackground = style.tile_unchecked_background;
        tileBorderRadius = style.tile_border_radius;
        tileOutlineColor = style.tile_outline_color;
    }
}
