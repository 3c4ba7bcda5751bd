package com.callator.mobile.sdk.model.survey.ui;

public class SurveyOptions {
    /** Id of the rule that shows the question; none: always shown. */
    public String displayRule;
    /** Id of the rule that makes the question required. */
    public String requiredRule;
    public Boolean required;
    /** "action" presents radio options as actions (auto-submit, redirect). */
    public String presentation;
    /** Hint of the "other" comment field; none: no comment field. */
    public String comment;
}
