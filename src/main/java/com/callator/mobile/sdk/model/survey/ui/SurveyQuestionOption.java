/*
 * One choice of a question: its id, shown text and click behaviour.
 */
package com.callator.mobile.sdk.model.survey.ui;

public class SurveyQuestionOption {
    public String id;
    public String text;
    public SurveyQuestionOptionOptions options;
}
