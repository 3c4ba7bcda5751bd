package com.callator.mobile.sdk.model.survey.ui;

/**
 * How a survey looks. Colours are "#rrggbb", sizes "12dp", "12sp", "12px" or "12".
 */
public class SurveyTheme {

    public Integer question_number_visibility;
    public String question_title_color;
    public String question_title_font_size;
    /** left, center or right. */
    public String question_text_alignment;

    public String edittext_outline_corner_radius;
    public String edittext_padding;
    public String edittext_text_color;
    public String edittext_background_color;
    public String edittext_outline_color;
    public String edittext_outline_width;
    public String edittext_outline_focused_width;
    public String edittext_text_hl_color;
    public String edittext_background_hl_color;
    public String edittext_outline_hl_color;
    public String edittext_outline_hl_width;
    public String edittext_outline_hl_focused_width;

    /** Checkbox options. */
    public OptionTheme checkbox;
    /** Radio options. */
    public OptionTheme radio;
    /** Radio options that submit the survey, in the "action" presentation. */
    public OptionTheme radio_action_auto_submit;
    /** Radio options that open a URL, in the "action" presentation. */
    public OptionTheme radio_action_redirect;

    public static class OptionTheme {
        public String text_size;
        public String text_color;
        public String color;
        public String color_activated;
        public String checked_text_color;
        public String unchecked_text_color;
        /** 1: options shown as tiles. */
        public Integer tile_enabled;
        public String tile_checked_text_color;
        public String tile_unchecked_text_color;
        public String tile_checked_background;
        public String tile_unchecked_background;
        public String tile_border_radius;
        public String tile_outline_color;
    }
}
