package com.callator.mobile.sdk.model.survey.ui;

import java.util.ArrayList;

public class SurveyQuestion {
    public String id;
    /** checkbox, dropdown, radio, slider, nps, rating or text. */
    public String type;
    public String title;
    public SurveyOptions options;
    public ArrayList<SurveyQuestionOption> questionOptions;
}
