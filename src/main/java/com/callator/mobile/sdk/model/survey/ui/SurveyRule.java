package com.callator.mobile.sdk.model.survey.ui;

import java.util.ArrayList;

/**
 * A rule on the answers: an option of a question checked, a question's value matching an
 * expression, or a composite of rules joined by "and" or "or".
 */
public class SurveyRule {
    public String id;
    public String question;
    public String questionOption;
    /** =, !=, &lt;, &lt;=, &gt; or &gt;=, against value. */
    public String expression;
    public String value;
    public Boolean composite;
    public ArrayList<SurveyRule> rules;
    public String andOr;

    @Override
    public String toString() {
        return "SurveyRule{id=" + id + ", question=" + question + ", questionOption=" + questionOption
                + ", expression=" + expression + ", value=" + value + ", composite=" + composite
                + ", andOr=" + andOr + ", rules=" + rules + "}";
    }
}
