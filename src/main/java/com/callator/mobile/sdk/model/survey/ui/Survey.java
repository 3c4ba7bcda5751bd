package com.callator.mobile.sdk.model.survey.ui;

import java.util.ArrayList;

/**
 * A survey as an ad delivers it: its questions, the rules that show them or make them required,
 * and its theme.
 */
public class Survey {
    public ArrayList<SurveyQuestion> questions;
    public ArrayList<SurveyRule> rules;
    public SurveyTheme theme;
}
