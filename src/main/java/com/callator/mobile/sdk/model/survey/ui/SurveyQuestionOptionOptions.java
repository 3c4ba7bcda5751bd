package com.callator.mobile.sdk.model.survey.ui;

public class SurveyQuestionOptionOptions {
    /** URL opened when the option is clicked. */
    public String redirect;
    /** The survey is submitted when the option is clicked. */
    public Boolean autoSubmit;
}
